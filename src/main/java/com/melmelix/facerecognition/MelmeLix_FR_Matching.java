package com.melmelix.facerecognition;

public class MelmeLix_FR_Matching {
	/**
	 * Stays 0.0 until MelmeLix_FR_FacePairMatching runs with a non-zero handle.
	 */
	float mScore = 0.0f;
	
	public float getScore(){
		return mScore;
	}

}
