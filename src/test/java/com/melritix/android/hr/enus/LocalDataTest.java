/*
 * Checks reads of local data. Cards come back in the order they were added, a missing card gives
 * null, and with nobody signed in GetVisitorDataTask hands null to its callback.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocalDataTest extends AppTestBase {

    @Test
    public void cardsComeInTheOrderAddedAndAbsentOnesAsNull() throws Exception {
        // An empty card table gives null, not an empty list.
        assertNull(CallDBSQLMethod.getCardListData(context));
        CardListTest.collect(context, "2003", null, "BG");
        CardListTest.collect(context, "2001", null, "EX");
        List<String> ids = new ArrayList<>();
        for (CardObject card : CallDBSQLMethod.getCardListData(context)) {
            ids.add(card.getId());
        }
        assertEquals("[2003, 2001]", ids.toString());
        assertNull(CallDBSQLMethod.getCardData(context, "2002"));

        final List<VisitorObject> handedOn = new ArrayList<>();
        new GetVisitorDataTask(context, handedOn::add).execute();
        waitFor(() -> !handedOn.isEmpty());
        assertNull(handedOn.get(0));
    }
}
