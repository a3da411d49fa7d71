/*
 * Wraps one Android Camera kept in a static field, so every instance shares the same device
 * handle, opened when an instance is constructed. Callers register preview and autofocus
 * callbacks. These are stored in fields so rotateCamera can attach them again after restarting the
 * preview. releaseCamera frees the device and clears the shared handle, and the next
 * getCameraInstance call opens it again.
 */
package com.melritix.android.hr.enus;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

public class CameraMgr {

	public static Camera mCamera = null;
	public SurfaceHolder surfaceHolder = null;
	public Camera.PreviewCallback previewCallback = null;
	public Camera.AutoFocusCallback autoFocusCallback = null;

	public CameraMgr(){
		mCamera = getCameraInstance();
	}
	
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
	    // Opens the camera only when no handle is held yet. On failure the exception is logged and
	    // the current value, which may be null, is returned.
	    try {
	    	if(mCamera == null){
	    		mCamera = Camera.open(); // attempt to get a Camera instance
	    	}
	    }
	    catch (Exception e){
	        // Camera is not available (in use or does not exist)
	    	Log.d("CameraMgr","cannot open camera, because:"+e.getMessage().toString());
	    }
	    return mCamera; // returns null if camera is unavailable
	}
	
	public void setPreviewCallback(Camera.PreviewCallback callback){
		// Stored so rotateCamera can attach the same callback again after restarting the preview.
		previewCallback = callback;
		mCamera.setPreviewCallback(callback);
	}
	
	public void doPreview(){
		mCamera.startPreview();
	}
	
	public void setAutoFocusCallback(Camera.AutoFocusCallback callback){
		autoFocusCallback = callback;
		mCamera.autoFocus(autoFocusCallback);
	}
	
	public void doAutoFocus() {
		Log.d("CameraMgr","in doAutoFocus; autoFocusCallback == null : "+(autoFocusCallback == null));
		Camera.Parameters p = mCamera.getParameters();
        List<String> focusModes = p.getSupportedFocusModes();
        // Autofocus is requested only when the supported modes include FOCUS_MODE_AUTO, and any
        // exception from the request is swallowed.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            // Autofocus mode is supported
            try{
            	mCamera.autoFocus(autoFocusCallback);
            }catch(Exception e){
            }
        }	
	}
	
	public Camera getCamera(){
		return mCamera;
	}

	public void rotateCamera() {
		try {
			// Stopping is tried on its own so that a failure here is only logged and does not
			// prevent the restart below.
			mCamera.stopPreview();
		} catch (Exception e) {
			 Log.d("CameraMgr","stop camera error");
		}
		
		try {
            // The preview is turned 90 degrees, then the stored callbacks are attached again
            // before the preview and autofocus restart.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e){
            Log.d("CameraMgr","Error starting camera preview: " + e.getMessage());
        }
	}

	public void releaseCamera(){
		mCamera.release();
		// Clearing the static handle makes the next getCameraInstance call open the camera anew.
		mCamera = null;
	}
	
	public void stopPreview(){
		mCamera.stopPreview();
	}
}
