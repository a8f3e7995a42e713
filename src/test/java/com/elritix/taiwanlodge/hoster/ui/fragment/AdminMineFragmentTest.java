/*
 * Checks the host's own tab, opened as page 3 of AdminHost_Activity. It covers the profile, the
 * lodge rows with their notice colour and legal hint, the turning banner, the screen each tap
 * starts, a refresh with no banners, and the role switch that restarts the app. HostEditRoutes'
 * banner array is emptied in place, so the try/finally puts its contents back.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.widget.convenientbanner.ConvenientBanner;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HostEditRoutes;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminMineFragmentTest {

    @Test
    public void showsProfileBannerAndLodgesAndLeadsOn() {
        server();
        signIn("host@lodge.example", "host123");
        AdminHost_Activity act = Robolectric.buildActivity(AdminHost_Activity.class, new Intent().putExtra("TABINDEX", 3)).setup().get();
        RecyclerView lodges = act.findViewById(R.id.recyclerView);
        // Rows load asynchronously. The wait ends once the name is shown and a third row exists:
        // row 0 starts Welcome2HostActivity, and rows 1 and 2 are lodges.
        assertTrue(waitFor(() -> texts(act.findViewById(R.id.tv_name)).equals("Host Lin|") && row(lodges, 2) != null, 20000));
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_v).getVisibility());
        View taipei = row(lodges, 1), hualien = row(lodges, 2);
        assertEquals("Sample Lodge Taipei|Online|No. 3 in Taipei|", texts(taipei));
        // The two lodges differ in notice text colour, and only the second shows the legal hint
        // icon.
        assertEquals(Color.parseColor("#209c9e"), ((TextView) taipei.findViewById(R.id.tv_notice)).getCurrentTextColor());
        assertEquals(Color.parseColor("#aaaaaa"), ((TextView) hualien.findViewById(R.id.tv_notice)).getCurrentTextColor());
        assertEquals(View.GONE, taipei.findViewById(R.id.iv_legal_hint).getVisibility());
        assertEquals(View.VISIBLE, hualien.findViewById(R.id.iv_legal_hint).getVisibility());

        ConvenientBanner<?> banner = act.findViewById(R.id.adminBanner);
        // The banner turns by itself, so reaching item 1 shows that it holds more than one page.
        assertTrue("banner turns", waitFor(() -> banner.getCurrentItem() == 1, 20000));
        // Clearing started activities makes each later read return the start caused by the tap
        // just before it.
        shadowOf(act).clearNextStartedActivities();
        banner.getChildAt(0).performClick();
        // A banner tap passes its link in the url extra.
        assertEquals("https://m.lodge.example/host/week", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
        row(lodges, 0).performClick();
        assertTrue(started(act).endsWith("Welcome2HostActivity"));
        taipei.performClick();
        // A lodge row passes its uid as HOMESTAY_UID.
        assertEquals("2001", shadowOf(act).getNextStartedActivity().getStringExtra("HOMESTAY_UID"));
        act.findViewById(R.id.iv_admin_setting).performClick();
        assertTrue(started(act).endsWith("AdminSettingActivity"));
        act.findViewById(R.id.img_avatar).performClick();
        assertTrue(started(act).endsWith("EditUserInfoActivity"));

        // The array is changed in place, so a deep copy is kept and restored even if the wait
        // fails.
        JsonArray saved = HostEditRoutes.banners().deepCopy();
        while (HostEditRoutes.banners().size() > 0) HostEditRoutes.banners().remove(0);
        try {
            ((SmartRefreshLayout) act.findViewById(R.id.refreshLayout)).autoRefresh();
            assertTrue("no banner", waitFor(() -> act.findViewById(R.id.layout_admin_banner).getVisibility() == View.GONE, 20000));
        } finally {
            HostEditRoutes.banners().addAll(saved);
        }

        // The switch clears the admin flag, starts the app's launch component again and finishes
        // this screen.
        act.findViewById(R.id.role_switch_view).performClick();
        assertFalse(UserInfo.getInstance().isAdmin());
        Intent restart = shadowOf(act).getNextStartedActivity();
        assertEquals(act.getPackageManager().getLaunchIntentForPackage(act.getPackageName()).getComponent(), restart.getComponent());
        assertTrue(act.isFinishing());
    }
}
