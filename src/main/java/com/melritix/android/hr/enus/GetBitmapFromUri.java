package com.melritix.android.hr.enus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Decodes a content URI in two passes: a bounds-only read, then a decode with a power-of-two
 * inSampleSize.
 */
public class GetBitmapFromUri {
	
	private static final String TAG = "GetBitmapFromUri";
	
	/**
	 * Returns null when the URI cannot be read or decoded, or when memory runs out.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context con) {
		
		Bitmap bitmap = null;
		try {
			
			// get InputStream of uri bitmap
			// ** about getContentResolver() ****************************************
			//    Return a ContentResolver instance for your application's package
			// **********************************************************************
			InputStream in = con.getContentResolver().openInputStream(uri);
			// ** first get the output of picture size **********************************
			BitmapFactory.Options o = new BitmapFactory.Options();
			
			// ** The point of this option *****************************
			//    If set, decode methods will always return null
			//    (i.e. no bitmap will be created and returned)
			// *********************************************************
			o.inJustDecodeBounds = true;
			// *********************************************
			
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(in, null, o);
			// The bounds pass uses up the stream, so the URI is opened again for the real decode.
			in.close();

			// Both sizes are -1 when the data cannot be decoded as an image.
			if (o.outWidth == -1 || o.outHeight == -1)
				bitmap = null;

			else {
				// set target pixel below 480 * 480
				int maxPixel = 480;
				int pixelSize = 1;
				
				// choose long side as original size
				if (o.outHeight > o.outWidth)
					pixelSize = o.outHeight;
				else
					pixelSize = o.outWidth;
				
				double imageRatio = 1.0;
				// change big size pixel to small one
				if (pixelSize > maxPixel) {
					// Integer division: 1500 / 480 = 3, so the sample size is 2 and the decoded
					// long side is about 750.
					imageRatio = pixelSize / maxPixel;
				}
				
				// ***********************************************************
				//  Power-of-two values. Use not power-of-two value
				//  will round down to nearest power-of-two
				// ***********************************************************
				// will useful with BitmapFactory
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getPowerOfTwoForSampleRatio(imageRatio);
				options.inDither = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// ***********************************************************

				try (InputStream inPress = con.getContentResolver()
						.openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(inPress, null, options);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			bitmap = null;
		} catch (OutOfMemoryError oom) {
			// out of memory while decoding: return no bitmap
			bitmap = null;
		}

		return bitmap;
	}
	
	/**
	 * Same two-pass decode, with the caller's limit and RGB_565 (2 bytes per pixel instead of 4).
	 * A maxPixel of 0 throws in the division and the method returns null.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context con, int maxPixel) {
		Bitmap bitmap = null;
		try {
			InputStream in = con.getContentResolver().openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			if (o.outWidth == -1 || o.outHeight == -1)
				bitmap = null;

			else {
				// set target pixel below maxPixel * maxPixel
				int pixelSize = 1;
				
				// choose long side as original size
				if (o.outHeight > o.outWidth)
					pixelSize = o.outHeight;
				else
					pixelSize = o.outWidth;
				
				double imageRatio = 1.0;
				// change big size pixel to small one
				if (pixelSize > maxPixel) {
					imageRatio = pixelSize / maxPixel;
				}
				
				// ***********************************************************
				//  Power-of-two values. Use not power-of-two value
				//  will round down to nearest power-of-two
				// ***********************************************************
				// will useful with BitmapFactory
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getPowerOfTwoForSampleRatio(imageRatio);
				options.inDither = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// ***********************************************************

				try (InputStream inPress = con.getContentResolver()
						.openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(inPress, null, options);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			bitmap = null;
		} catch (OutOfMemoryError oom) {
			// out of memory while decoding: return no bitmap
			bitmap = null;
		}

		return bitmap;
	}
	
	private static int getPowerOfTwoForSampleRatio(double ratio){
		
		// Rounds down to a power of two: 3 gives 2, 5 gives 4. A ratio below 1 floors to 0, which
		// maps to 1 (no scaling).
		int k = Integer.highestOneBit((int)Math.floor(ratio));
		
		if
		(k==0)
			return 1;
		
		else
			return k;
	}
	
	/**
	 * Returns false when the URI cannot be opened or has no decodable bounds. The second decode's
	 * bitmap is discarded.
	 */
	public static boolean checkUriBitmapExist(Uri uri, Context con){
		
		boolean isExist = true;
		
		try {

			InputStream in = con.getContentResolver().openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			if (o.outWidth == -1 || o.outHeight == -1)
				isExist = false;
			else {
				// set target pixel below 720 * 720
				int pixelSize = 1;
				
				// choose long side as original size
				if (o.outHeight > o.outWidth)
					pixelSize = o.outHeight;
				else
					pixelSize = o.outWidth;
				
				double imageRatio = 1.0;
				// change big size pixel to small one
				if (pixelSize > 720) {
					// Same integer division as above, with the limit fixed at 720.
					imageRatio = pixelSize / 720;
				}
				
				// will useful with BitmapFactory
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getPowerOfTwoForSampleRatio(imageRatio);
				options.inDither = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// ***********************************************************

				try (InputStream inPress = con.getContentResolver()
						.openInputStream(uri)) {
					BitmapFactory.decodeStream(inPress, null, options);
				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			isExist = false;
		} catch (OutOfMemoryError oom) {
			// out of memory while decoding: the image is not usable
			isExist = false;
		}

		return isExist;
	}
}
