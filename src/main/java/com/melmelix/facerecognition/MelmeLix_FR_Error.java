/*
 * Holds a numeric status code, zero until mCode is changed.
 */
package com.melmelix.facerecognition;

public class MelmeLix_FR_Error {
	int mCode = 0;

	public int getCode(){
		return mCode;
	}
}
