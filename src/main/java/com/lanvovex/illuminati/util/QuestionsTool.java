/*
 * Serves quiz questions at random from a local SQLite database for the current level, without
 * repeats. getQuestions derives a level key from the game record. It loads that level's question
 * IDs into a per-level cache, shuffles them and takes the first ID. It then loads that question's
 * full row and removes the ID from the list. Once a level's list is empty, the next call reloads
 * it from the database, so a question repeats only after every matching one has been served.
 */
package com.lanvovex.illuminati.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.model.Questions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionsTool {
	@SuppressWarnings("serial")
	private final Map<String, List<Integer>> qIdListByLevelMap = new HashMap<String, List<Integer>>();
	@SuppressWarnings("serial")
	private final Map<String, List<Integer>> qIdListTmpMap = new HashMap<String, List<Integer>>();
	/**
	 * The helper is built with whatever activity is current when the singleton is first created.
	 */
	private final DBHelper db=new DBHelper(MyApp.getInstance().getCurrentActivity());
	
	private static QuestionsTool questionsTool;
	
	public QuestionsTool() {
		// Runs before any query, because every read below goes through this helper.
		db.copyBigDataBase();
	}

	/**
	 * Creates the shared instance on the first call; later calls return the same object with its
	 * caches.
	 */
	public static QuestionsTool getInstance() {
		if (questionsTool == null) {
			questionsTool = new QuestionsTool();
		}
		return questionsTool;
	}

	private void initAllQuestionsID() {
		String curKno=getCurKno();
		List<Integer> qIdListByLevel = qIdListByLevelMap.get(curKno);
		
		// Queries only when the level has no cached list or serving has emptied it; only rows with
		// STATUS "1" are taken.
		if (qIdListByLevel == null || qIdListByLevel.size() <= 0) {
			SQLiteDatabase sld = db.getReadableDatabase();
			Cursor cursor =sld.rawQuery("select QID from question where QLEVEL=? and STATUS=?",new String[]{curKno,"1"});
			qIdListByLevel = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				qIdListByLevel.add(cursor.getInt(0));
			}
			qIdListByLevelMap.put(curKno, qIdListByLevel);
			cursor.close();
			sld.close();
		}

		// Stores the same list object as the cache entry, so serving drains both.
		qIdListTmpMap.put(curKno, qIdListByLevel);
	}

	/**
	 * Joins question with question_kind on KIND_ID to read one question along with its subject. If
	 * several rows match, the last one wins; null is returned when none matches. Numeric columns
	 * are read as ints and stored in the model as strings.
	 */
	private Questions getQuestionsByID(Integer qid) throws IOException {
		Questions quest = null;
		SQLiteDatabase sld = db.getReadableDatabase();
		Cursor cursor =sld.rawQuery("select A.QID,A.CONTENT,A.ANSWER_NUM," +
				"A.ANSWER1,A.ANSWER2,A.ANSWER3,A.ANSWER4,A.ANSWER5,A.ANSWER6, " +
				"A.CORRECT,A.KIND_ID,A.QLEVEL,B.SUBJECT  " +
				"from question as A,question_kind as B where A.KIND_ID=B.KIND_ID and QID=?",new String[]{qid.toString()});
		while ((cursor.moveToNext())) {
			quest=new Questions();
			String qids =cursor.getString(0);
			quest.setQid(Integer.parseInt(qids));
			String content =cursor.getString(1);
			quest.setContent(content);
			int answer_num =cursor.getInt(2);
			quest.setAnswer_num(String.valueOf(answer_num));
			String answer1 =cursor.getString(3);
			quest.setAnswer1(answer1);
			String answer2 =cursor.getString(4);
			quest.setAnswer2(answer2);
			String answer3 =cursor.getString(5);
			quest.setAnswer3(answer3);
			String answer4 =cursor.getString(6);
			quest.setAnswer4(answer4);
			String answer5 =cursor.getString(7);
			quest.setAnswer5(answer5);
			String answer6 =cursor.getString(8);
			quest.setAnswer6(answer6);
			String correct =cursor.getString(9);
			quest.setCorrect(correct);
			int kind_id =cursor.getInt(10);
			quest.setKind_id(String.valueOf(kind_id));
			int qlevel =cursor.getInt(11);
			quest.setQlevel(String.valueOf(qlevel));
			quest.setSubject(cursor.getInt(12)+"");
		}
		cursor.close();
		sld.close();
		return quest;
	}

	/**
	 * Precondition: the current level must have at least one matching row. Otherwise the reloaded
	 * list is empty and get(0) throws.
	 */
	public Questions getQuestions() {
		Questions questions = null;
		String curKno=getCurKno();
		List<Integer> qIdListTmp = qIdListTmpMap.get(curKno);
		
		if (qIdListTmp == null || qIdListTmp.size() <= 0) {
			initAllQuestionsID();
			qIdListTmp = qIdListTmpMap.get(curKno);
		}
		// Shuffling and then taking index 0 picks a random remaining ID. For example, [4, 9, 12]
		// shuffled to [12, 4, 9] serves 12 and leaves [4, 9].
		Collections.shuffle(qIdListTmp);
		Integer qid = qIdListTmp.get(0);
		
		try {
			questions = getQuestionsByID(qid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Because qid is an Integer, remove(Object) removes it by value, not by index.
		qIdListTmp.remove(qid);
		qIdListTmpMap.put(curKno, qIdListTmp);
		
		return questions;
	}
	
	/**
	 * The level key is pid - 1 + kno, both parsed from the game record's strings. For example, pid
	 * "2" and kno "3" give "4", which is matched against QLEVEL.
	 */
	private String getCurKno(){
		GameRecord gameRecord = MyApp.getInstance().getGameRecord();
		int curKno = (Integer.parseInt(gameRecord.getPid())-1)+Integer.parseInt(gameRecord.getKno());
		return curKno+"";
	}
	

	@SuppressWarnings("unused")
	private Questions getSubject(Integer kind_id) throws IOException {
		Questions quest = null;
		SQLiteDatabase sld = db.getReadableDatabase();
		Cursor cursor =sld.rawQuery("select SUBJECT  from question_kind where KIND_ID=?",new String[]{kind_id.toString()});
		while ((cursor.moveToNext())) {
			quest=new Questions();
			String subject =cursor.getString(0);
			quest.setSubject(subject);
		}
		cursor.close();
		sld.close();
		return quest;
	}
}
