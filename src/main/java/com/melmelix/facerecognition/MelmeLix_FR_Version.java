/*
 * Version text and feature level; toString returns null until mVersion is set.
 */
package com.melmelix.facerecognition;

public class MelmeLix_FR_Version {
	String mVersion = null;

	long lFeatureLevel = 0;
	
	public String toString(){
		return mVersion;
	}
	
	public long getFeatureLevel(){
		return lFeatureLevel;
	}
}
