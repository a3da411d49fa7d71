package com.melritix.android.hr.enus;

import android.graphics.Bitmap;

public class ScaleBitmap {

    /**
     * Fits the bitmap within maxWidth x maxHeight, keeping its proportions. A bitmap that already
     * fits is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bmp, int maxWidth, int maxHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bmp;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bmp, Math.round(width * scale), Math.round(height * scale), true);
    }
}
