/*
 * Tests start-up through the launcher screen. launch() builds the launcher's activity and returns
 * the intent it started. open() builds whatever activity an intent names. awaitStarted() polls for
 * an intent started later, as after a timer. The saved first-use flag and the signed-in user
 * decide which screen follows the launcher.
 */
package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.taiwanlodge.zzkservice.ServiceItemDetailActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher, guide or splash ad, then the guest or host main screen; incoming links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshApp() {
        TestSupport.server();
        // Each test is a new app: drop the signed-in user a previous test left in memory.
        UserInfo.getInstance().release();
    }

    /** Opens the screen the launcher starts and returns the screen that opens next. */
    private static Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Guards the premise of every test here: the manifest's launcher must be SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // setup() runs the launcher through resume, so any screen it starts right away is already
        // queued.
        return TestSupport.nextStarted();
    }

    private static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure rather than a checked exception every caller
            // must declare.
            throw new AssertionError(e);
        }
    }

    private static Intent awaitStarted(long millis) {
        // A one-element array lets the lambda hand back the intent it saw, since a lambda can't
        // assign a local.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null, millis);
        return next[0];
    }

    @Test
    public void firstStartShowsTheGuideThenTheHomeTab() {
        // With no saved first-use flag, the launcher goes to the guide.
        GuideActivity guide = (GuideActivity) open(launch());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages through to the last of the four so its view is attached and shown.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            TestSupport.run(100);
        }
        View last = guide.guideViews.get(3);
        View enter = last.findViewById(R.id.click_to_enter);
        assertTrue(last.getParent() == pager && enter.isShown());
        assertFalse(last.findViewById(R.id.jump_over).isShown());
        enter.performClick();
        assertTrue(guide.isFinishing());
        MActivity main = (MActivity) open(TestSupport.nextStarted());
        assertTrue(main.getFragmentByTab(0).isVisible());
        assertTrue(main.getFragmentByTab(1).isHidden() && main.getFragmentByTab(2).isHidden());
    }

    @Test
    public void nextStartShowsTheFirstAdThenGoesOn() throws Exception {
        // Marking the app as used before sends the launcher to the ad instead of the guide.
        SharedPUtils.save(Const.IS_FIRST_USE, false);
        // The ad shows, is logged, and after three seconds the main screen opens.
        int before = Backend.adsLogs().size();
        // before was counted prior to launching, so only this run's log entries are checked.
        Activity ad = open(launch());
        assertTrue(ad instanceof AdvertisementActivity);
        assertTrue(TestSupport.waitFor(() -> Backend.adsLogs().size() > before, 15000));
        assertEquals("ad-spring", Backend.adsLogs().get(before).get("id"));
        assertEquals("show", Backend.adsLogs().get(before).get("action"));
        // Nothing may start before the ad's delay has passed.
        assertNull(TestSupport.nextStarted());
        ImageView image = ad.findViewById(R.id.iv_ad);
        Intent next = awaitStarted(15000);
        assertEquals(MActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(image.getDrawable() != null && ad.isFinishing());

        // Skip opens the main screen at once.
        Activity skipped = open(launch());
        // Waits for the second show log so the skip is clicked on a loaded ad.
        assertTrue(TestSupport.waitFor(() -> Backend.adsLogs().size() > before + 1, 15000));
        skipped.findViewById(R.id.jump_over).performClick();
        assertEquals(MActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        // No ad running today: straight on, nothing logged.
        JsonArray ads = Backend.live("ads");
        // ads is emptied in place below; the deep copy lets the finally block restore it even if
        // an assertion fails.
        JsonArray kept = ads.deepCopy();
        int logged = Backend.adsLogs().size();
        while (ads.size() > 0) ads.remove(0);
        try {
            Activity empty = open(launch());
            Intent straight = awaitStarted(15000);
            assertEquals(MActivity.class.getName(), straight.getComponent().getClassName());
            assertTrue(empty.isFinishing());
            assertEquals(logged, Backend.adsLogs().size());
        } finally {
            ads.addAll(kept);
        }
    }

    @Test
    public void hostStartEndsOnTheHostScreen() {
        // Sign-in happens before launch, so the start-up flow already sees a host user.
        TestSupport.signIn("host@lodge.example", "host123");
        Activity guide = open(launch());
        // The guide's skip button leads on just like the enter button.
        guide.findViewById(R.id.jump_over).performClick();
        Activity host = open(TestSupport.nextStarted());
        assertTrue(host instanceof AdminHost_Activity);
        assertFalse(host.isFinishing());
    }

    /** A VIEW intent for a link goes to the launcher, which hands the link to its route. */
    private static Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving as the system does checks that the manifest routes this link to the launcher.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), target.name);
        assertTrue(Robolectric.buildActivity(SplashActivity.class, view.setClassName(target.packageName, target.name)).setup().get().isFinishing());
        return TestSupport.nextStarted();
    }

    @Test
    public void linksOpenTheirScreensThroughTheLauncher() {
        Intent lodge = follow("elritix://LodgeDetail?homestayUid=2001");
        assertEquals(HomestayDetailNew_Activity.class.getName(), lodge.getComponent().getClassName());
        assertEquals("2001", lodge.getStringExtra("homestayUid"));

        // A lodge link without homestayUid falls back to the main screen with no extras.
        Intent main = follow("elritix://LodgeDetail?homestayName=Harbour");
        assertEquals(MActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getExtras());

        Activity service = open(follow("elritix://ServiceDetail?SERVICE_ID=71"));
        assertTrue(service instanceof ServiceItemDetailActivity);
        // The body shows the id from the link's SERVICE_ID query key, the same key
        // ServiceItemDetailActivity reads its extra under.
        assertEquals("Service 71", ((TextView) service.findViewById(R.id.tv_plain_text)).getText().toString());
    }
}
