/*
 * Checks the bank picker list. Without extras it pages head banks twenty at a time and ends with a
 * "No more results" row. With bank_type "1" it lists branches, and tapping one finishes the screen
 * with that branch's code and name as the result. In the expected row strings, each text of a row
 * is followed by "|".
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elritix.taiwanlodge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostBankSearchActivityTest {

    @Test
    public void pagesHeadOrBranchBanksByTwentyAndHandsTheTappedOneBack() {
        server();
        HostBankSearchActivity heads = Robolectric.buildActivity(HostBankSearchActivity.class).setup().get();
        RecyclerView list = heads.findViewById(R.id.base_recycler_view);
        // An item count of 21 is the first page of twenty banks plus one extra row.
        assertTrue(waitFor(() -> row(list, 0) != null && list.getAdapter().getItemCount() == 21, 20000));
        assertEquals("Bank of Taiwan|004|", texts(row(list, 0)));
        // Each poll scrolls to the last item so the list asks for more. It stops once row 23 is
        // the end row, after 23 banks in all.
        assertTrue("second page, then the end", waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(row(list, 23)).contains("No more results");
        }, 20000));
        assertEquals("Chunghwa Post|700|", texts(row(list, 22)));

        HostBankSearchActivity branches = Robolectric.buildActivity(HostBankSearchActivity.class,
                new Intent().putExtra("bank_type", "1")).setup().get();
        RecyclerView blist = branches.findViewById(R.id.base_recycler_view);
        // The branch list fits one page: five branches, then the end row at index 5.
        assertTrue(waitFor(() -> texts(row(blist, 5)).contains("No more results"), 20000));
        assertEquals("Bank of Taiwan Hualien|0040059|", texts(row(blist, 1)));
        // Tapping a row sets the result and finishes at once. bank_code and bank_name carry that
        // row's code and name.
        row(blist, 1).performClick();
        Intent back = shadowOf(branches).getResultIntent();
        assertTrue(branches.isFinishing());
        assertEquals("0040059", back.getStringExtra("bank_code"));
        assertEquals("Bank of Taiwan Hualien", back.getStringExtra("bank_name"));
    }
}
