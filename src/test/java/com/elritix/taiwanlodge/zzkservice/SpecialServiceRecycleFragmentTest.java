/*
 * Checks the service list fragment for a signed-in guest. The fragment is created with
 * newInstance(true), given a list url, and added to a blank activity. It then yields five rows: a
 * header, three lodges and a footer. Each lodge row is a group whose service views come before the
 * lodge view. Taps start the service and lodge screens. Ticking the like box twice collects and
 * then drops a lodge, and each change is confirmed by a toast and by the server's collection count
 * for user 1001.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elritix.taiwanlodge.BundleKey;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elritix.taiwanlodge.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpecialServiceRecycleFragmentTest {

    /**
     * Reads a TextView's text by id inside a given row view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the count straight from the server with a blocking call, independent of what the list
     * shows.
     */
    private static int collections() {
        return UserRestService.API_Factory.create().getUserProfile(1001).toBlocking().first().getData().getCollections();
    }

    @Test
    public void listsTheLodgesWithTheirServicesAndASignedInTickChangesTheCollections() {
        server();
        signIn("guest@lodge.example", "guest123");
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpecialServiceRecycleFragment fragment = SpecialServiceRecycleFragment.newInstance(true);
        fragment.setRequestUrl("https://api.lodge.example/j/service/list?pageSize=10");
        // commitNow() creates the fragment's view at once, so getView() on the next line is not
        // null.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.base_recycler_view);
        // Five items means a header, three lodges and a footer; the list loads asynchronously, so
        // this waits up to 20000 ms.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5, 20000)); // header, 3 lodges, footer
        // Gives the list time to lay out, so findViewByPosition returns views.
        run(300);
        assertTrue(list.getLayoutManager().findViewByPosition(0) instanceof SpecialServiceHeaderView);
        ViewGroup taipei = (ViewGroup) list.getLayoutManager().findViewByPosition(1); // two services, then the lodge
        assertEquals("Airport pick-up|NT$600", text(taipei.getChildAt(0), R.id.special_service_item_name) + "|"
                + text(taipei.getChildAt(0), R.id.special_service_item_price));
        taipei.getChildAt(1).performClick();
        assertEquals("72", nextStarted().getStringExtra("SERVICE_ID"));
        View lodge = taipei.getChildAt(2);
        assertEquals("Sample Lodge Taipei|Taipei", text(lodge, R.id.special_service_fragment_lodge_name) + "|"
                + text(lodge, R.id.special_service_fragment_lodge_loc));
        // This lodge is already in the guest's collection when the list loads.
        assertTrue(((CheckBox) lodge.findViewById(R.id.special_service_fragment_lodge_like)).isChecked());
        lodge.performClick();
        assertEquals("2001", nextStarted().getStringExtra(BundleKey.HOMESTAYUID));

        list.scrollToPosition(2);
        run(300);
        // In row 2 the like box is looked up in child 1.
        View hualien = ((ViewGroup) list.getLayoutManager().findViewByPosition(2)).getChildAt(1);
        CheckBox like = hualien.findViewById(R.id.special_service_fragment_lodge_like);
        // The click goes to the box's container, not to the CheckBox itself.
        hualien.findViewById(R.id.special_service_fragment_lodge_like_container).performClick();
        assertTrue(waitFor(() -> act.getString(R.string.collect_succ).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(like.isChecked());
        // The count goes from 2 to 3 after collecting, and back to 2 after the second click
        // cancels it.
        assertEquals(3, collections());
        hualien.findViewById(R.id.special_service_fragment_lodge_like_container).performClick();
        assertTrue(waitFor(() -> act.getString(R.string.cancel_collect_succ).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, collections());

        list.scrollToPosition(4);
        run(300);
        // Position 4 is the footer, which shows the end-of-results text.
        assertEquals(act.getString(R.string.search_lodge_result_end_txt),
                text(list.getLayoutManager().findViewByPosition(4), R.id.widget_footer_text));
        // Signs out so later tests start signed out.
        LoginManager.LoginOut(act);
    }
}
