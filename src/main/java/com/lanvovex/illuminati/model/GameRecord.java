/*
 * Holds a level completion record as four Strings: passTimes and the identifiers pid, kno and qno.
 * These are the same four fields that AnswerRight and AnswerWrong carry, without any reward or
 * result data.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 游戏  通关纪录
 *
 */


public class GameRecord  implements Serializable{
		

		private String passTimes;
		
		private String pid;
		
		private String kno;
		
		private String qno;

		public String getPassTimes() {
			return passTimes;
		}

		public void setPassTimes(String passTimes) {
			this.passTimes = passTimes;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getKno() {
			return kno;
		}

		public void setKno(String kno) {
			this.kno = kno;
		}

		public String getQno() {
			return qno;
		}

		public void setQno(String qno) {
			this.qno = qno;
		}

}
