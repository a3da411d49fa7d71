/*
 * Decodes a drawable resource into a full-size bitmap through BitmapFactory with default options;
 * an undecodable resource gives null.
 */
package com.melritix.android.hr.enus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GetRecyclableBitmap {

    /**
     * Decodes a drawable resource into a bitmap.
     */
    public static Bitmap img_catch(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
