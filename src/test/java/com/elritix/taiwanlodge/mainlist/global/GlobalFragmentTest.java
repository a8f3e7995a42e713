/*
 * Tests the main screen's home page, which is built from cached and served JSON. The cached page
 * under KEY shows first and is then replaced by the stub server's page, whose entries, banner,
 * destination tiles, off-now pager and search bar are tapped through. One test starts with the
 * server stopped to reach the error layout and its retry, and another drives I18PagePresenter
 * directly to check that it caches under an I18_ prefix. texts() flattens visible text into
 * pipe-separated strings for the assertions. resetStandIn runs in finally blocks after tests that
 * change HomeRoutes sections.
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;
import com.elritix.business.util.*;
import com.elritix.cachebean.globalpage.*;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.search.*;
import com.elritix.taiwanlodge.util.*;
import com.elritix.taiwanlodge.widget.refresh.layout.*;
import com.google.gson.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import stubserver.*;
import static com.elritix.taiwanlodge.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalFragmentTest {
    /**
     * Built once when the class loads, from the language setting at that moment.
     */
    private static final String KEY = "GLOBAL_INDEX_CACHE_KEY_" + AppConfig.multilang;

    /**
     * Walks the view tree depth first and joins the text of each visible TextView with a trailing
     * '|', so a card showing Hualien and NT$1800 yields 'Hualien|NT$1800|'. A hidden view adds
     * nothing and neither do its children.
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Stops and restarts the stub server. Tests call it in finally after changing HomeRoutes
     * sections.
     */
    private static void resetStandIn() {
        StubServer.stop();
        server();
    }

    @Test
    public void showsCachedPageThenServedOneAndItsEntriesLeadOn() {
        server();
        // Seeds a cached page with one hot entry so the screen has something to show before any
        // answer arrives.
        ACache.get(RuntimeEnvironment.getApplication()).put(KEY, "{\"hot\":[{\"title\":\"Cached lodge\"}]}");
        MActivity act;
        View page;
        synchronized (HomeRoutes.class) { // the stand-in cannot answer until the cached page has shown
            HomeRoutes.setSection("promo", new JsonArray());
            act = Robolectric.buildActivity(MActivity.class).setup().get();
            page = act.findViewById(R.id.layout_naught);
            assertTrue(waitFor(() -> texts(page).contains("Cached lodge|"), 10000));
        }
        try {
            // Once the served page lands, the cached entry must be gone and the served sections
            // shown instead.
            assertTrue(waitFor(() -> texts(page).contains("Sample Lodge Hualien|Hualien|NT$1800|"), 20000));
            String shown = texts(page);
            assertTrue(shown, !shown.contains("Cached lodge") && shown.contains("Taipei|Hualien|Tainan|")
                    && shown.contains("NT$1999|NT$1599up|Sample Lodge Taipei|") && !shown.contains("30%")); // expired offer left out
            // The promo section was set to an empty array above, so its list is hidden while the
            // boutique section and the banner indicator still show.
            assertTrue(act.findViewById(R.id.rv_promo).getVisibility() == View.GONE && act.findViewById(R.id.layout_boutique).isShown()
                    && act.findViewById(R.id.home_page_banner_view_pager_indicator).isShown());
            ViewPager banner = act.findViewById(R.id.bannerConvenientBanner);
            // The banner is expected to move off its first page on its own.
            assertTrue("banner turns", waitFor(() -> banner.getCurrentItem() == 1, 20000));

            // The tiles are in the order Taipei, Hualien, Tainan, as the text check above shows.
            ViewGroup dest = act.findViewById(R.id.layout_dest);
            dest.getChildAt(2).performClick(); // Tainan has no target
            assertNull(nextStarted());
            dest.getChildAt(1).performClick();
            assertEquals("Hualien", nextStarted().getStringExtra("name"));
            ((RecyclerView) act.findViewById(R.id.rv_hot)).getChildAt(0).performClick();
            assertEquals("2001", nextStarted().getStringExtra("homestayUid"));

            // Tapping the search bar hides tab 0, shows tab 1, focuses the search box and raises
            // the soft keyboard.
            act.findViewById(R.id.container_search).performClick();
            assertTrue(act.getFragmentByTab(0).isHidden() && !act.getFragmentByTab(1).isHidden() && act.findViewById(R.id.search_box).isFocused()
                    && shadowOf((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        } finally {
            resetStandIn();
        }
    }

    @Test
    public void offNowPagerDraggedPastItsLastPageOpensPromotionSearch() {
        server();
        ACache.get(RuntimeEnvironment.getApplication()).put(KEY, "{\"hot\":\"an older page\"}"); // no longer parses
        MActivity act = Robolectric.buildActivity(MActivity.class).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_offnow);
        // The pager needs a width before fakeDragBy can move it by a fraction of a page.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getWidth() > 0, 20000));
        assertEquals(3, pager.getAdapter().getCount()); // two current offers and the "more" page
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        // From page 1, a drag left by 70% of the width pulls past the last page, the "more" page,
        // which is expected to open the promotion search.
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took.
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 10000));
        // The started intent is replayed to check that search opens with its promotion view
        // showing.
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, next[0]).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_prom_view).getVisibility());
    }

    @Test
    public void standInDownOnFirstStartShowsErrorLayoutThenRetryAndRefreshAskTheNetwork() {
        server(); // only the copy that answers can stop it
        // Stopping the server right after it starts makes the first load fail.
        StubServer.stop();
        MActivity act;
        try {
            act = Robolectric.buildActivity(MActivity.class).setup().get();
            assertTrue(waitFor(() -> act.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 20000));
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so later steps and tests have a server even when the error
            // assertions fail.
            server();
        }
        // Retry asks the network again, and the served page replaces the error layout.
        act.findViewById(R.id.iv_retry).performClick();
        SmartRefreshLayout page = act.findViewById(R.id.layout_naught);
        assertTrue(waitFor(() -> texts(page).contains("Harbour Inn Keelung|"), 20000));
        assertEquals(View.GONE, act.findViewById(R.id.error_layout).getVisibility());
        try {
            // With the hot section emptied, a refresh must hide the whole hot block.
            HomeRoutes.setSection("hot", new JsonArray());
            page.autoRefresh();
            assertTrue(waitFor(() -> act.findViewById(R.id.layout_hot).getVisibility() == View.GONE, 20000));
        } finally {
            resetStandIn();
        }
    }

    @Test
    public void i18PresenterDeliversThePageUnderItsOwnCacheKeyAndI18PromoAdapterOpensEntries() {
        server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalPage[] got = new GlobalPage[1];
        I18PagePresenter presenter = new I18PagePresenter();
        // The anonymous view records the delivered page, fails the test on any error and supplies
        // the activity as context.
        presenter.attachView(new GlobalView() {
            public void showData(GlobalPage page) { got[0] = page; }
            public void showError(String msg) { fail(msg); }
            public Context getContext() { return act; }
        });
        ACache cache = ACache.get(act);
        // An entry that no longer parses sits under the I18_ key before the load.
        cache.put("I18_" + KEY, "{\"hot\":\"an older page\"}"); // no longer parses
        presenter.getData();
        // The served page carries two off-now offers.
        assertTrue(waitFor(() -> got[0] != null, 20000) && got[0].getOffnow().size() == 2);
        // The fresh page is written back under the I18_ key, and nothing is written under the
        // plain KEY.
        assertTrue(waitFor(() -> String.valueOf(cache.getAsString("I18_" + KEY)).contains("Harbour Inn"), 10000));
        assertNull(cache.getAsString(KEY));

        RecyclerView list = new RecyclerView(act);
        list.setLayoutManager(new LinearLayoutManager(act));
        // The adapter is placed in a bare RecyclerView on a plain Activity so it is tested apart
        // from the main screen.
        list.setAdapter(new I18PromoAdapter(act, got[0].getPromo()));
        act.setContentView(list);
        // Both promo titles show, in the order they were served.
        assertTrue(waitFor(() -> texts(list).equals("Hot spring weekends|Family rooms|"), 10000));
        list.getChildAt(0).performClick();
        // Tapping a promo starts a screen whose url extra is the event address.
        assertEquals("https://m.lodge.example/event/hotspring", nextStarted().getStringExtra("url"));
    }
}
