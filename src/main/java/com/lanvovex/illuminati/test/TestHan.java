/*
 * Every luals value has the same length as duil, so endsWith works as an equality test, and
 * getSccect returns true only for type 2.
 */
package com.lanvovex.illuminati.test;

public class TestHan {
	
	
	public boolean getSccect(int type){
	    
	    String luals = "000000"; 
	    String duil = "010000";
	    if(type == 1){luals =  "100000";}
	    if(type == 2){luals =  "010000";}
	    if(type == 3){luals =  "001000";}
	    if(type == 4){luals =  "000100";}
	    if(type == 5){luals =  "000010";}
	    if(type == 6){luals =  "000001";}
	    return luals.endsWith(duil);
    }
}
