/*
 * Wraps a native face-recognition library: it loads two native libraries, keeps the engine handle
 * returned at initialisation, and passes it to feature extraction, pair matching and version
 * queries. Every method returns one shared error object. A zero handle makes the extraction,
 * matching, version and uninitialise calls report code 5, so MelmeLix_FR_InitialEngine must run
 * first. Uninitialising resets the handle to zero.
 */
package com.melmelix.facerecognition;

import android.graphics.Rect;

public class MelmeLix_FR_Engine {
	private final String TAG = this.getClass().toString();
	
    /**
     * Pixel-format codes for the format argument of MelmeLix_FR_ExtractFRFeature.
     */
    public static final int CP_PAF_NV21		= 2050;
    public static final int CP_PAF_BGR24	= 513;	

    /**
     * Orientation codes for the ori argument; they run 1 to 12 in listed order, not angle order,
     * so 270 is 3 and 180 is 4.
     */
    public static final int MELMELIX_FR_FOC_0   = 0x00000001;
    public static final int MELMELIX_FR_FOC_90  = 0x00000002;
    public static final int MELMELIX_FR_FOC_270 = 0x00000003;
    public static final int MELMELIX_FR_FOC_180 = 0x00000004;
    public static final int MELMELIX_FR_FOC_30  = 0x00000005;
    public static final int MELMELIX_FR_FOC_60  = 0x00000006;
    public static final int MELMELIX_FR_FOC_120 = 0x00000007;
    public static final int MELMELIX_FR_FOC_150 = 0x00000008;
    public static final int MELMELIX_FR_FOC_210 = 0x00000009;
    public static final int MELMELIX_FR_FOC_240 = 0x0000000A;
    public static final int MELMELIX_FR_FOC_300 = 0x0000000B;
    public static final int MELMELIX_FR_FOC_330 = 0x0000000C;
    
    static{
        System.loadLibrary("mpbase");
        System.loadLibrary("MelmeLix_FREngine");
    }
    
    /**
     * Zero means no engine; uninitialise, extraction, matching and version calls check it.
     */
    private long handle = 0;
	/**
	 * The same instance is returned by every method, so the next call on this engine overwrites a
	 * result already returned; read mCode before calling again.
	 */
	private MelmeLix_FR_Error error = new MelmeLix_FR_Error();
    
    private  native long FR_Init(byte[] activationCode, int codeSize,  MelmeLix_FR_Error e);
    private  native int FR_UnInit(long handle);
    private  native int FR_Registe(long handle, byte[] data, int width, int height,int format, Rect rect,int ori, byte[] feature,MelmeLix_FR_Error e);
    private  native float FR_Recognize(long handle, byte[] feature1,byte[] feature2,MelmeLix_FR_Error e);
    private  native int FR_Version(long handle, MelmeLix_FR_Version version);

    public MelmeLix_FR_Error MelmeLix_FR_InitialEngine(byte[] activationCode, int codeSize)
    {
    	handle = FR_Init(activationCode,codeSize, this.error);
        return this.error;
    }
    
    public MelmeLix_FR_Error MelmeLix_FR_UninitialEngine()
    {
        if(handle!=0){
            this.error.mCode = FR_UnInit(handle);
            // Resetting to zero makes a second uninitialise report 5 instead of passing the
            // released handle to native code again.
            handle = 0;
        }else{
            this.error.mCode = 5;
        }
        return this.error;
    }

    public MelmeLix_FR_Error MelmeLix_FR_ExtractFRFeature(byte[] data, int width, int height,int format,Rect rect, int ori, MelmeLix_FR_Face feature) {
    	// Argument checks run before the handle check, so bad input reports 2 even with no engine.
    	// The buffer needs at least FEATURE_SIZE bytes.
    	if(feature==null || data==null){
    		this.error.mCode = 2;
        }else if(feature.getFeatureData() == null){
        	this.error.mCode = 2;
        }else if(feature.getFeatureData().length < MelmeLix_FR_Face.FEATURE_SIZE){
        	this.error.mCode = 2;
        }else if(handle != 0){
        	// The native return value is not kept; the status reaches the caller only through the
        	// error object passed in, and the feature bytes are written into the face's own array.
        	FR_Registe(handle,data,width,height,format, rect,ori,feature.getFeatureData(), this.error);
        }else{
        	this.error.mCode = 5;
        }
		return this.error;
    }
    
    public MelmeLix_FR_Error MelmeLix_FR_FacePairMatching(MelmeLix_FR_Face ref,MelmeLix_FR_Face input,MelmeLix_FR_Matching score) {
        // Only these three objects are null-checked; their feature arrays go to native code
        // unchecked.
        if(ref == null ||input == null || score == null){
            this.error.mCode = 2;
        }else if(handle != 0){
            // The score changes only on this branch; on codes 2 and 5 it keeps its earlier value.
            score.mScore = FR_Recognize(handle,ref.getFeatureData(),input.getFeatureData(),this.error);
        }else{
            this.error.mCode = 5;
        }

        return this.error;
    }
    
    public MelmeLix_FR_Error MelmeLix_FR_GetVersion(MelmeLix_FR_Version version) {
        if(handle != 0){
            this.error.mCode =FR_Version(handle,version);
        }else{
            this.error.mCode = 5;
        }
        return this.error;
    }
	
}
