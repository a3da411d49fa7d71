/*
 * Robolectric tests of the card detail screen against the local test server. A known card fills in
 * from the server, keeps a note typed before the reload and saves it as pending; an unknown card
 * stays in its preparing state, and up-navigation returns to the list. The test thread drives the
 * main looper by hand while the screen's request thread talks to the server, so each wait polls
 * until that thread or the views show it is done.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CardDetailTest extends AppTestBase {

    /**
     * Stores the card as pending with no note, then starts the detail screen for it through
     * create, start and resume.
     */
    CardDetailActivity open(String targetId, String type) {
        CardListTest.collect(context, targetId, null, type);
        return Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("target_id", targetId)).setup().get();
    }

    static String text(CardDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailFillsInFromTheServerAndSavesTheNote() throws Exception {
        signIn(context);
        CardDetailActivity detail = open("2001", "EX");
        // Before the server answers, the preparing hint shows, and the type "EX" alone sets the
        // identity text.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dataPreparingHint).getVisibility());
        assertEquals(context.getString(R.string.card_exhibitor), text(detail, R.id.identity));

        // Polls up to 500 times for the request thread to exist and end, running only main-thread
        // work that is already due between checks.
        for (int i = 0; i < 500 && (detail.request == null || detail.request.isAlive()); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the clock stays before the reload
            Thread.sleep(20);
        }
        ((TextView) detail.findViewById(R.id.noteInput)).setText("met at the booth");
        waitFor(() -> "Bob Martin".equals(text(detail, R.id.userName)));
        assertEquals("Bright Lamps Co.", text(detail, R.id.organization));
        assertEquals("bob@lamps.example", text(detail, R.id.email));
        assertEquals("US", text(detail, R.id.country));
        assertEquals(View.GONE, detail.findViewById(R.id.dataPreparingHint).getVisibility());
        assertEquals("met at the booth", text(detail, R.id.noteInput));

        // Every card is set back to status 0, so the single pending card counted below comes from
        // the save.
        CallDBSQLMethod.UpdateDataBaseData(context, CardListTest.status(0), Constant.DB_NAME_CARD_COLLECTION, null);
        // The save shows a toast, stores the note, marks the card pending, starts the list and
        // finishes this screen.
        detail.findViewById(R.id.toolbar_text_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.card_save), ShadowToast.getTextOfLatestToast());
        assertEquals("met at the booth", CallDBSQLMethod.getCardData(context, "2001").getNote());
        assertEquals(1, CallDBSQLMethod.getPendingCardList(context).size());
        assertEquals(CardCollectionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownCardStaysPreparingAndLeavesToTheList() throws Exception {
        signIn(context);
        CardDetailActivity detail = open("9999", "BG");
        assertEquals(context.getString(R.string.card_visitor), text(detail, R.id.identity));
        waitFor(() -> detail.request != null && !detail.request.isAlive());
        // The server knows no card 9999, so the stored name becomes the preparing text.
        assertEquals(context.getString(R.string.data_preparing), CallDBSQLMethod.getCardData(context, "9999").getName());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dataPreparingHint).getVisibility());

        detail.onSupportNavigateUp();
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(CardCollectionActivity.class.getName(), up.getComponent().getClassName());
        // The list intent carries the card's type under "Type".
        assertEquals("BG", up.getStringExtra("Type"));

        // A target id with no stored row still opens the screen, and typing a note there stores
        // nothing.
        CardDetailActivity noRow = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("target_id", "5555")).setup().get();
        ((TextView) noRow.findViewById(R.id.noteInput)).setText("typed on a card with no row");
        assertEquals(null, CallDBSQLMethod.getCardData(context, "5555"));

        CardDetailActivity noTarget = Robolectric.buildActivity(CardDetailActivity.class).setup().get();
        // Without a target id, the screen starts the list and finishes at once.
        assertEquals(CardCollectionActivity.class.getName(), shadowOf(noTarget).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noTarget.isFinishing());
    }
}
