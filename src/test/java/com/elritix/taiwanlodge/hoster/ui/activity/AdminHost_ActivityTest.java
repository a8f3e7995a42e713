/*
 * Drives the host's main screen under Robolectric, with TestSupport.server() set up first. Each
 * test signs in, opens AdminHost_Activity with a TABINDEX extra, and then checks one part of the
 * screen. One test covers the tab bar, the notice badges and the double-Back exit. The other
 * covers the messages tab's conversation list, its hint banner and its search entry. Both tests
 * call signIn before open, so the screen is always built with a signed-in user in place.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.admin.AdminMesageSearch_Activity;
import com.elritix.taiwanlodge.admin.fragment.AdminConversationListFragment;
import com.elritix.taiwanlodge.bus.BusProvider;
import com.elritix.taiwanlodge.service.AppAnalytiscService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.userinfo.notify.AdminNotifyModel;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.widget.StubbornViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminHost_ActivityTest {
    /** Tabs over the pager from TABINDEX, notice badges by their thresholds, double Back to quit. */
    @Test
    public void opensOnTabIndexShowsNoticeBadgesAndQuitsOnDoubleBack() {
        UserInfo user = signIn();
        AdminHost_Activity host = open(3);
        StubbornViewPager pager = host.findViewById(R.id.viewPager);
        CommonTabLayout tabs = host.findViewById(R.id.tabLayout);
        assertEquals(3, pager.getCurrentItem());
        // Clicking the tab view at index 2 moves the pager to page 2, so tab views and pager pages
        // share one index order.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Stand-in: 1 pending order, 2 unread conversations (a dot), 5 "mine" items.
        assertTrue(TestSupport.waitFor(() -> badge(tabs, 0).isShown(), 20000));
        // A pending-order count appears as text on tab 0. An empty text on a visible badge is the
        // dot form on tab 1. Tab 2 has no badge at all.
        assertEquals("1", badge(tabs, 0).getText().toString());
        assertEquals("", badge(tabs, 1).getText().toString());
        assertTrue(badge(tabs, 1).isShown());
        assertFalse(badge(tabs, 2).isShown());
        assertEquals("5", badge(tabs, 3).getText().toString());
        // One unread conversation and one "mine" item show too.
        BusProvider.getInstance().post(new Gson().fromJson("{order:0,msg:1,mine:1}", AdminNotifyModel.Notice.class));
        assertFalse(badge(tabs, 0).isShown());
        assertTrue(badge(tabs, 1).isShown());
        assertTrue(badge(tabs, 3).isShown());
        assertEquals("1", badge(tabs, 3).getText().toString());

        // The first Back only shows the press-again toast and keeps the activity.
        // TestSupport.run(100) is called before the second Back, which finishes it.
        host.onBackPressed();
        assertEquals(host.getString(R.string.clickagaintoquit), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        TestSupport.run(100);
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Quitting stops AppAnalytiscService and leaves a different UserInfo instance than the one
        // captured at sign-in.
        assertEquals(AppAnalytiscService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNotSame(user, UserInfo.getInstance());
    }

    /** The messages tab: the host's conversations, the hint banner that closes for good, the search entry. */
    @Test
    public void messagesTabListsConversationsClosesHintAndOpensSearch() {
        signIn();
        View tab = null;
        // The list lives in whichever fragment is an AdminConversationListFragment. If none were
        // found, tab would stay null and the next line would throw.
        for (Fragment f : open(1).getSupportFragmentManager().getFragments()) {
            if (f instanceof AdminConversationListFragment) tab = f.getView();
        }
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Waits up to 20 s for exactly three rows. Row 0 must then carry the first conversation's
        // name and title.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3, 20000));
        assertEquals("Mei Lin", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Late check-in at 23:00", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        View hint = tab.findViewById(R.id.layout_filter);
        assertTrue(hint.isShown());
        // Closing the hint hides it and also clears the SharedPUtils flag, so the banner stays
        // closed on later visits.
        tab.findViewById(R.id.iv_hint_close).performClick();
        assertFalse(hint.isShown());
        assertFalse(SharedPUtils.getIsNeedShowChatHint());

        tab.findViewById(R.id.tv_search).performClick();
        assertEquals(AdminMesageSearch_Activity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    private static UserInfo signIn() {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        return UserInfo.getInstance();
    }

    private static AdminHost_Activity open(int tab) {
        return Robolectric.buildActivity(AdminHost_Activity.class, new Intent().putExtra("TABINDEX", tab)).setup().get();
    }

    /**
     * Each tab is a view group whose second child (index 1) is the badge TextView. The cast fails
     * if that child order changes.
     */
    private static TextView badge(CommonTabLayout tabs, int tab) {
        return (TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(1);
    }
}
