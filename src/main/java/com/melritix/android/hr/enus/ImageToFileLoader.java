package com.melritix.android.hr.enus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture in a view and keeps it as path + fileName. A kept file is shown as it is;
 * otherwise the picture is read from its URL off the main thread and kept first.
 */
public class ImageToFileLoader {

    private static final String TAG = "ImageToFileLoader";
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * loadingView is not used: every caller passes null.
     */
    public void DisplayImage(final String imageUrl, final ImageView imageView, final View loadingView, final String path, final String fileName) {
        final File file = new File(path + fileName);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e(TAG, imageUrl + ": " + e);
                }
                if (bitmap != null) {
                    FilesMkdir.mkdirsImagePathFile(bitmap, path, fileName);
                    final Bitmap shown = bitmap;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(shown);
                        }
                    });
                }
            }
        });
    }
}
