/*
 * Holds one face's feature bytes. The no-argument constructor allocates FEATURE_SIZE (1028) bytes.
 * The array constructor and setter share the caller's array, while the copy constructor and clone
 * copy it.
 */
package com.melmelix.facerecognition;

public class MelmeLix_FR_Face {

	public static final int FEATURE_SIZE = 1028;
	byte[] mFeatureData;

	public MelmeLix_FR_Face(){
		mFeatureData = new byte[MelmeLix_FR_Face.FEATURE_SIZE];
	}
	public MelmeLix_FR_Face(byte[] featureData) {
		this.mFeatureData = featureData;
	}
	public MelmeLix_FR_Face(MelmeLix_FR_Face source){
		this.mFeatureData = source.getFeatureData().clone();
	}

	public byte[] getFeatureData() {
		return this.mFeatureData;
	}

	public void setFeatureData(byte[] data){
		this.mFeatureData = data;
	}

	public MelmeLix_FR_Face clone(){
		return new MelmeLix_FR_Face(this);
	}
}
