/*
 * Resizes a bitmap with ScaleBitmap.getResizedBitmap using 1920 for both limits, creates the
 * directory if it is absent, and writes a PNG to path + fileName. It returns true only when
 * compression succeeds.
 */
package com.melritix.android.hr.enus;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FilesMkdir {

    static final String TAG = "FilesMkdir";

    public static boolean mkdirsImagePathFile(Bitmap bmp, String path, String fileName) {

        // resize bitmap
        Bitmap resizeBmp = ScaleBitmap.getResizedBitmap(bmp, 1920, 1920);

        boolean isExist = false;

        File file = new File(path);
        if (!file.exists())
            isExist = file.mkdirs();

        try {
            // path and fileName are joined directly, so path must end with a separator. For
            // example, "/a/b/" + "x.png" gives "/a/b/x.png".
            FileOutputStream out = new FileOutputStream(path + fileName);
            isExist = resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // The result of mkdirs is overwritten above, so only the write outcome decides the
            // return value.
            isExist = false;
        }
        return isExist;
    }
}
