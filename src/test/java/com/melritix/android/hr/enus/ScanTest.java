/*
 * Checks the badge scanner. With a visitor signed in, CaptureActivity takes scanned text, plain or
 * AES-encrypted, stores a new card and opens its detail. It reports a duplicate, rejects text that
 * is not a badge and keeps scanning, and finishes when nobody is signed in. Results are fed to the
 * activity's private barcode callback by reflection instead of a camera, and stored rows are read
 * back from the card collection table.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends AppTestBase {

    /**
     * Badge text is the id, a fixed field and the booth number, then empty @-separated fields;
     * 2001 and EX-A01 give 2001@HR2018@EX-A01 followed by the empty fields.
     */
    static String badge(String id, String boothNo) {
        return id + "@HR2018@" + boothNo + "@@@@@@@@@@@@@@";
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding, as SecurityUtils.DecryptAES decrypts, and appends the IV
     * in clear, so the last 16 characters of the result are the IV.
     */
    static String encrypted(String text) throws Exception {
        String iv = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_AES_KEY_32_CHARS_XXX".getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP) + iv;
    }

    /**
     * Starts with the data extra set to true, then waits until the visitor has been read or the
     * activity has given up.
     */
    static CaptureActivity openScanner() throws Exception {
        final CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("data", true)).setup().get();
        waitFor(() -> scanner.mVisitor != null || scanner.isFinishing());
        return scanner;
    }

    static void scan(CaptureActivity scanner, String text) throws Exception {
        while (shadowOf(scanner).getNextStartedActivity() != null) {
            // only what this scan starts is looked at
        }
        deliver(scanner, text);
        // Each outcome tested here ends in a toast, so a toast marks the scan as handled.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    static void deliver(CaptureActivity scanner, String text) throws Exception {
        // callback is private to CaptureActivity, so it is read by reflection and called as the
        // scanner library would call it.
        Field field = CaptureActivity.class.getDeclaredField("callback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(scanner)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /**
     * Reads user_id, status and Type for one target_id, or null when no row exists.
     */
    String[] row(String targetId) {
        try (Cursor c = CallDBSQLMethod.getDatabase(context).rawQuery(
                "SELECT user_id, status, Type FROM db_name_card_collection WHERE target_id = ?", new String[]{targetId})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    @Test
    public void scanningANewEncryptedBadgeStoresTheCardAndOpensItsDetail() throws Exception {
        signIn(context);
        CaptureActivity scanner = openScanner();
        scan(scanner, encrypted(badge("2001", "EX-A01")));

        assertEquals(context.getString(R.string.add_to_contact_info), ShadowToast.getTextOfLatestToast());
        // The row must hold the signed-in visitor 1001, status 1 and type EX. Booth EX-A01 gives
        // EX here, and B-12 gives BG below.
        assertEquals("[1001, 1, EX]", java.util.Arrays.toString(row("2001")));
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("target_id"));
        // After starting the detail screen, the scanner must finish.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannerTellsNewDuplicateAndForeignCodesApart() throws Exception {
        signIn(context);
        // A plain, unencrypted badge is accepted too.
        scan(openScanner(), badge("2002", "B-12"));
        assertEquals("[1001, 1, BG]", java.util.Arrays.toString(row("2002")));

        ShadowToast.reset();
        CaptureActivity again = openScanner();
        // The same badge again, now encrypted, must be reported as a duplicate and still open that
        // card's detail.
        scan(again, encrypted(badge("2002", "B-12")));
        assertEquals(context.getString(R.string.duplicate_collection), ShadowToast.getTextOfLatestToast());
        assertEquals("2002", shadowOf(again).getNextStartedActivity().getStringExtra("target_id"));

        ShadowToast.reset();
        CaptureActivity scanner = openScanner();
        // Text that is not a badge must give a toast while the scanner stays open and becomes
        // ready to scan again.
        scan(scanner, "https://not.a.badge/@@");
        assertEquals(context.getString(R.string.no_match_card), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        waitFor(() -> scanner.scanningAvailable);

        // Back from the scanner must go to the card collection screen.
        scanner.onBackPressed();
        assertEquals(CardCollectionActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadgeSeenBeforeTheVisitorIsReadIsTakenOnceItIs() throws Exception {
        signIn(context);
        List<Runnable> visitorRead = new ArrayList<>();
        // AsyncTask work is held in a list instead of run, so the visitor read stays pending.
        ShadowPausedAsyncTask.overrideExecutor(visitorRead::add);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A badge delivered before the visitor is read must store nothing.
        deliver(scanner, badge("2003", "B-1"));
        assertNull(row("2003"));

        // Running the held read and then the main looper delivers the visitor, after which the
        // same badge is stored.
        visitorRead.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        scan(scanner, badge("2003", "B-1"));
        assertEquals("[1001, 1, BG]", java.util.Arrays.toString(row("2003")));
    }

    @Test
    public void scannerWithoutASignedInVisitorFinishes() throws Exception {
        // No signIn here, so the visitor read gives null.
        CaptureActivity scanner = openScanner();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }
}
