/*
 * Tests the history screen in both of its tabs. The first test reaches the screen from the main
 * screen's tab 2 and checks the list is empty with the no-result text. It then opens the lodge
 * screen for three uids and reopens the history with the same intent, expecting one row per
 * distinct lodge. The second test signs in, switches to the collected tab and waits for the
 * fragment tagged "h" to fill. It checks that tapping a row starts the lodge screen with that
 * lodge's uid.
 */
package com.elritix.taiwanlodge.search.collection;

import android.content.*;
import android.support.v4.app.ListFragment;
import android.widget.*;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.room.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static com.elritix.taiwanlodge.TestSupport.nextStarted;
import static com.elritix.taiwanlodge.TestSupport.server;
import static com.elritix.taiwanlodge.TestSupport.signIn;
import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    /**
     * Builds a new activity on each call, so the list shows what is stored at that moment. The
     * wait, capped at 5000 ms, covers an adapter that is set after setup() returns.
     */
    private ListView open(Intent intent) {
        MyHistory_Activity act = Robolectric.buildActivity(MyHistory_Activity.class, intent).setup().get();
        ListView list = act.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null, 5000);
        return list;
    }

    @Test
    public void lodgesOpenedInTheLodgeScreenAreListedOnceEach() {
        server();
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        main.changeTab(2);
        main.findViewById(R.id.v2_my_collect).performClick();
        // The intent started by the click is kept and used for both opens, so each sees the same
        // extras.
        Intent history = nextStarted();
        assertEquals(MyHistory_Activity.class.getName(), history.getComponent().getClassName());
        ListView list = open(history);
        // Nothing has been opened yet, so the list starts with no rows and shows the no-result
        // empty view.
        assertEquals(0, list.getCount());
        assertEquals(main.getString(R.string.noresult), ((TextView) list.getEmptyView()).getText().toString());

        // Uid 2001 comes twice. A count of 2 below shows that a repeat visit adds no second row,
        // with 2001 still ahead of 2002.
        for (String uid : new String[]{"2001", "2002", "2001"}) {
            Robolectric.buildActivity(HomestayDetailNew_Activity.class,
                    HomestayDetailNew_Activity.HomeStayNewIntent(main, uid, "Lodge " + uid)).setup();
        }
        list = open(history);
        // The adapter count includes footer views, so they are subtracted to get the lodge rows
        // alone.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Lodge 2001", ((com.elritix.cachebean.homestay.StayBean) list.getAdapter().getItem(0)).getName());
        assertEquals("Lodge 2002", ((com.elritix.cachebean.homestay.StayBean) list.getAdapter().getItem(1)).getName());
        // Once there are rows, the empty view is either absent or not visible.
        assertTrue(list.getEmptyView() == null || list.getEmptyView().getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void collectedTabListsTheGuestsLodgesAndATapOpensOne() {
        server();
        signIn("guest@lodge.example", "guest123");
        MyHistory_Activity act = Robolectric.buildActivity(MyHistory_Activity.class).setup().get();
        ((RadioGroup) act.findViewById(R.id.collection_group)).check(R.id.havestay);
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        ListFragment[] f = new ListFragment[1];
        assertTrue(waitFor(() -> (f[0] = (ListFragment) act.getSupportFragmentManager().findFragmentByTag("h")) != null
                && f[0].getListAdapter() != null, 15000));
        assertEquals(2, f[0].getListAdapter().getCount());
        // The view for position 1 is built and clicked directly, so no layout pass is needed;
        // lodge 2003 is the second collected lodge.
        f[0].getListAdapter().getView(1, null, f[0].getListView()).performClick();
        assertEquals("2003", nextStarted().getStringExtra(BundleKey.HOMESTAYUID));
        // Signs out so the signed-in state does not carry into other tests.
        com.elritix.taiwanlodge.userinfo.LoginManager.LoginOut(act);
    }
}
