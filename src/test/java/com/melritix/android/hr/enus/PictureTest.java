/*
 * Covers picture handling: the camera manager's preview, focus, rotation and release on
 * Robolectric's shadow camera, downsampling of pictures read from a Uri, and saving bitmaps as PNG
 * files at most 1920 wide. The last test loads a picture into a view through the card detail
 * screen, which must also keep it as a file. Native graphics mode makes bitmaps really encode and
 * decode, so sizes and MIME types can be checked.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTestBase {

    /**
     * Writes a blank width x height ARGB PNG to a temp file, giving real image bytes of a known
     * size.
     */
    File picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cameraOpensPreviewsFocusesRotatesAndIsReleased() {
        // Registers one camera with the shadow so that getCamera has a device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraMgr cameraMgr = new CameraMgr();
        Camera camera = cameraMgr.getCamera();
        assertNotNull(camera);
        // One-element arrays let the lambdas record what the callbacks received.
        final byte[][] frame = new byte[1][];
        final boolean[] focused = new boolean[1];
        cameraMgr.setPreviewCallback((data, c) -> frame[0] = data);
        cameraMgr.doPreview();
        // The shadow calls the preview callback as a frame would: three bytes go in and the same
        // three must arrive.
        shadowOf(camera).invokePreviewCallback(new byte[]{1, 2, 3});
        assertEquals(3, frame[0].length);
        cameraMgr.setAutoFocusCallback((success, c) -> focused[0] = success);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(focused[0]);

        cameraMgr.rotateCamera();
        // After rotateCamera the display orientation must be 90 and the preview still running.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());
        cameraMgr.stopPreview();
        assertFalse(shadowOf(camera).isPreviewing());
        cameraMgr.releaseCamera();
        assertTrue(shadowOf(camera).isReleased());
        // Release must also clear the static mCamera that CameraMgr keeps.
        assertNull(CameraMgr.mCamera);
    }

    @Test
    public void pictureFromUriIsDownSampledAndANonImageGivesNothing() throws Exception {
        Uri uri = Uri.fromFile(picture(1500, 1000));
        // From a 1500x1000 picture the default call must give 750 wide and the call with 200 must
        // give 375, so the third argument leads to stronger downsampling.
        assertEquals(750, GetBitmapFromUri.getBitmapFromUri(uri, context).getWidth());
        assertEquals(375, GetBitmapFromUri.getBitmapFromUri(uri, context, 200).getWidth());
        assertTrue(GetBitmapFromUri.checkUriBitmapExist(uri, context));

        File text = File.createTempFile("note", ".txt");
        Files.writeString(text.toPath(), "not a picture");
        // Text bytes that do not decode must give null, and the existence check must give false.
        assertNull(GetBitmapFromUri.getBitmapFromUri(Uri.fromFile(text), context));
        assertFalse(GetBitmapFromUri.checkUriBitmapExist(Uri.fromFile(text), context));
    }

    @Test
    public void savedPictureIsAPngOfAtMost1920AndAnUnwritablePathFails() throws Exception {
        String path = Files.createTempDirectory("pictures") + "/saved/";
        Bitmap wide = Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888);
        // The saved/ folder does not exist yet, so the call must create it. A 3000x1000 bitmap
        // that keeps its 3:1 proportion at width 1920 becomes 1920x640.
        assertTrue(FilesMkdir.mkdirsImagePathFile(wide, path, "wide.png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, giving the size and type without decoding
        // pixels.
        BitmapFactory.decodeFile(path + "wide.png", bounds);
        assertEquals("image/png 1920x640", bounds.outMimeType + " " + bounds.outWidth + "x" + bounds.outHeight);

        // A folder that cannot be made must make the save return false.
        assertFalse(FilesMkdir.mkdirsImagePathFile(wide, "/proc/no-such-folder/", "wide.png"));
    }

    @Test
    public void detailLoadsAPictureIntoTheViewAndKeepsIt() throws Exception {
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("target_id", "2001")).setup().get();
        ImageView view = new ImageView(detail);
        String path = Files.createTempDirectory("images") + "/";
        // The picture is given as a file Uri string, and it is kept under path + "card.png".
        detail.loadImageToFile(view, Uri.fromFile(picture(40, 30)).toString(), path, "card.png");
        // The load finishes off the main thread and is posted back, so the looper is run until the
        // view has a drawable.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertTrue(new File(path + "card.png").exists());
    }
}
