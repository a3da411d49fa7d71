/*
 * Robolectric tests of the card list screen. They cover the empty state and its add entry that
 * opens the scanner, and a refresh that picks up names changed on the server. They also cover
 * export, which sends pending cards and has the server write the collection to an outbox file.
 * Cards go straight into the local table as the scanner would store them, and the visitor signs in
 * through AppTestBase.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CardListTest extends AppTestBase {

    /** A card as the scanner stores it: changed here, not yet sent. */
    static void collect(Context context, String targetId, String note, String type) {
        // Status 1 marks the card pending. The literal keys must equal the card table's column
        // names, or the insert returns -1 and stores nothing.
        ContentValues cv = status(1);
        cv.put("target_id", targetId);
        cv.put("user_id", VISITOR_ID);
        cv.put("Type", type);
        cv.put("note", note);
        CallDBSQLMethod.InsertDataBaseData(context, Constant.DB_NAME_CARD_COLLECTION, cv);
    }

    /**
     * A one-column values set; passed to UpdateDataBaseData, it changes only the status.
     */
    static ContentValues status(int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        return cv;
    }

    static String shownName(CardCollectionActivity list, int position) {
        ListView listView = list.findViewById(R.id.cardListView);
        // Asks the adapter for a fresh view of that position, so the text reflects the adapter's
        // current data rather than what is on screen.
        View item = listView.getAdapter().getView(position, null, listView);
        return ((TextView) item.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listShowsNoCardThenTheAddEntryOpensTheScanner() throws Exception {
        signIn(context);
        CardCollectionActivity list = Robolectric.buildActivity(CardCollectionActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.cardListView);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noCardCollection).getVisibility());
        // With no card, the adapter still holds one entry, the add entry clicked below.
        assertEquals(1, listView.getAdapter().getCount());

        shadowOf(listView).performItemClick(0);
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is opened with the "data" extra set to true.
        assertTrue(scan.getBooleanExtra("data", false));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertEquals(context.getString(R.string.scanner_hint), ((TextView) scanner.findViewById(R.id.statusView)).getText().toString());
        assertTrue(scanner.findViewById(R.id.toolbar).getLayoutParams().height > 0);
    }

    @Test
    public void listRefreshShowsTheServersChangedName() throws Exception {
        signIn(context);
        collect(context, "2001", "lamps", "BG");
        collect(context, "2003", null, "BG");
        // On the server, visitor 1001 holds only card 2001, and that person's name is changed, so
        // the list must take the new name from the server.
        server.collections.put("1001", new java.util.LinkedHashMap<>(Map.of("2001", new String[]{"lamps", "BG"})));
        server.people.get("2001")[0] = "Robert Martin";

        CardCollectionActivity list = Robolectric.buildActivity(CardCollectionActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.noCardCollection).getVisibility());
        waitFor(() -> "Robert Martin".equals(shownName(list, 0)));
        // Card 2003 is unknown to the server and keeps the preparing text.
        assertEquals(context.getString(R.string.data_preparing), shownName(list, 1));

        shadowOf((ListView) list.findViewById(R.id.cardListView)).performItemClick(1);
        // Positions follow the stored order, so position 1 is card 2003.
        assertEquals("2003", shadowOf(list).getNextStartedActivity().getStringExtra("target_id"));
    }

    @Test
    public void exportSendsPendingCardsAndMailsTheCollection() throws Exception {
        signIn(context);
        collect(context, "2001", "call back", "BG");
        collect(context, "2002", "samples", "BG");
        CardCollectionActivity list = Robolectric.buildActivity(CardCollectionActivity.class).setup().get();
        synchronized (server) { // the server answers under this lock: held, it is slow, as on a phone network
            // The tap and a main-looper pass happen while the server is held, so the export starts
            // before any request can be answered.
            list.findViewById(R.id.collectBtn).performClick();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The success toast ends with the visitor's email in parentheses.
        assertEquals(context.getString(R.string.card_output_success) + "(alice@visitor.example)", ShadowToast.getTextOfLatestToast());
        // One line per card in stored order (name, company, email, country and note,
        // tab-separated), so both pending notes must reach the file.
        assertEquals("Bob Martin\tBright Lamps Co.\tbob@lamps.example\tUS\tcall back\n"
                        + "Carla Rossi\tRossi Housewares\tcarla@housewares.example\tIT\tsamples\n",
                Files.readString(outbox.resolve("alice@visitor.example.txt")));
    }

    @Test
    public void exportWithoutCardsOrServerTellsWhy() throws Exception {
        signIn(context);
        CardCollectionActivity list = Robolectric.buildActivity(CardCollectionActivity.class).setup().get();
        View outputBtn = list.findViewById(R.id.collectBtn);
        outputBtn.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.no_card_for_output), ShadowToast.getTextOfLatestToast());
        list.updateThread.join(); // the first tap's sending ends before the card is stored and the server stops

        // A stored card with an empty note; with the server stopped, the export that follows
        // fails.
        collect(context, "2001", "", "BG");
        server.stop();
        list = Robolectric.buildActivity(CardCollectionActivity.class).setup().get();
        ShadowToast.reset();
        list.findViewById(R.id.collectBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
        // The failed sending leaves the card pending.
        assertEquals(1, CallDBSQLMethod.getPendingCardList(context).size());
        // The api.server property still points at the stopped server, so even this outside URL is
        // rewritten to it and the GET gives null.
        assertNull(InternetHandler.sendGetDataToInternetWithNoExtras("https://api.example/taitra/api/card", null, context));
    }
}
