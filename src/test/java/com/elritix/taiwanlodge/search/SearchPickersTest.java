/*
 * Checks the search pickers on served and hand-built data: one city's boutique lodge list, the
 * city picker with its letter guide, the theme tiles, and two single-choice list adapters. The
 * boutique list runs as a fragment in a bare FragmentActivity. The other views are set as a plain
 * Activity's content one after another. Themes come from the global page request, read
 * synchronously, and their titles also feed the choice adapters.
 */
package com.elritix.taiwanlodge.search;

import android.app.*;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.elritix.cachebean.homepage.*;
import com.elritix.cachebean.search.entity.*;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.search.adapter.*;
import com.elritix.taiwanlodge.search.fragment.*;
import com.elritix.taiwanlodge.service.retro.common.*;
import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.*;
import static com.elritix.taiwanlodge.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchPickersTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void boutiqueListPagesTheCitysLodgesByTenUntilAShortPageShowsTheEndFooter() {
        server();
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoutiqueLodgeFragment fragment = new BoutiqueLodgeFragment();
        // The city id is set before the fragment is added, so the loaded lodges are those of city
        // 111.
        fragment.setLocid("111");
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.base_recycler_view);
        // Eleven items: the first page of 10 lodges plus one trailing row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 20000));
        View first = list.getChildAt(0);
        assertEquals("Jalan House 1|NT$ 1300|1 Da'an Rd, Taipei", text(first, R.id.tv_lodge_name) + "|"
                + text(first, R.id.tv_lodge_currency) + " " + text(first, R.id.tv_lodge_price) + "|" + text(first, R.id.tv_lodge_address));
        assertEquals(2, ((ViewPager) first.findViewById(R.id.boutique_banner)).getAdapter().getCount());
        first.performClick();
        assertEquals("3001", nextStarted().getStringExtra("homestayUid"));

        list.scrollToPosition(10);
        // Scrolling to position 10 asks for the next page. The remaining three lodges bring the
        // count to 13, and the footer makes it 14.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 14, 20000)); // 13 lodges of 111 and the footer
        list.scrollToPosition(13);
        // This condition never holds, so the call only lets 300 ms pass while the new rows are
        // laid out.
        waitFor(() -> false, 300);
        assertEquals(act.getString(R.string.search_lodge_result_end_txt),
                text(list.getLayoutManager().findViewByPosition(13), R.id.widget_footer_text));
    }

    @Test
    public void cityPickerThemeTilesAndChoiceListsWorkOnServedData() {
        server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        List<CityArea> cities = new ArrayList<>();
        // Builds 18 cities, a1 to f3, three for each letter from a to f.
        for (char c = 'a'; c <= 'f'; c++) {
            for (int i = 1; i <= 3; i++) {
                cities.add(new Gson().fromJson("{locid:'" + c + i + "',typeName:'City " + c + i + "',nameCode:'" + c + i + "',areaLevel:'CITY'}", CityArea.class));
            }
        }
        ViewCity picker = new ViewCity(act, cities);
        act.setContentView(picker);
        picker.setOnCityItemClickListener((locid, level, title) -> chosen.add(locid + "/" + level + "/" + title));
        RecyclerView rows = picker.findViewById(R.id.city_recyclerView);
        assertTrue(waitFor(() -> rows.getChildCount() > 3, 10000));
        assertEquals("A", text(rows.getChildAt(1), R.id.tv_city_name));
        // Rows 0 to 2 are the "all" row, A's header and a1. The header reports nothing, and "all"
        // reports -1 with an empty level and "City" as its title.
        for (int i = 0; i < 3; i++) rows.getChildAt(i).performClick(); // all, letter A (nothing), a1
        assertEquals("[-1//City, a1/CITY/City a1]", chosen.toString());
        // The guide has eight equal entries. A touch at 3.5/8 of its height lands in the middle of
        // the fourth entry, B.
        View guide = picker.findViewById(R.id.city_guilder); // Region, ●, A..F: touching B shows its header first
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, guide.getHeight() * 3.5f / 8, 0));
        waitFor(() -> false, 300);
        // Position 5 is B's header, because "all", A's header and a1 to a3 fill positions 0 to 4.
        assertEquals(5, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());

        // toBlocking().first() blocks until the request's first result arrives, so the theme list
        // is ready on this thread.
        List<DataEntity> themes = CommonRestService.API_Factory.create().getGlobalPage().toBlocking().first().getData().getPromo();
        RecyclerView tiles = new RecyclerView(act);
        tiles.setLayoutManager(new LinearLayoutManager(act));
        // Two tiles appear, the first theme and a "More themes" tile. Tapping the first starts a
        // screen with the theme's url.
        tiles.setAdapter(new NationThemeAdapter(act, themes, "11"));
        act.setContentView(tiles);
        assertTrue(waitFor(() -> tiles.getChildCount() == 2, 10000));
        assertEquals("Hot spring weekends|More themes", text(tiles.getChildAt(0), R.id.tv_theme_name) + "|" + text(tiles.getChildAt(1), R.id.tv_theme_name));
        tiles.getChildAt(0).performClick();
        assertEquals("https://m.lodge.example/event/hotspring", nextStarted().getStringExtra("url"));

        FrameLayout row = new FrameLayout(act); // single-choice lists of the served titles
        ArrayList<String> names = new ArrayList<>();
        for (DataEntity d : themes) names.add(d.getTitle());
        SearchTextAdapter choice = new SearchTextAdapter(act, names, R.drawable.search_box, R.drawable.tab_icon_off);
        choice.setOnItemClickListener((v, pos) -> chosen.add("text " + pos));
        // Each getView call gets no convertView and builds a new row, so the colour read
        // afterwards reflects the current selection.
        choice.getView(1, null, row).performClick();
        int red = act.getResources().getColor(R.color.search_expand_view_middle_line_red_color);
        assertTrue(chosen.contains("text 1") && red == ((TextView) choice.getView(1, null, row)).getCurrentTextColor()
                && red != ((TextView) choice.getView(0, null, row)).getCurrentTextColor());
        // Both setters accept -1 to clear the selection; the first one does not notify the list.
        choice.setSelectedPositionNoNotify(-1); // clears the selection
        choice.setSelectedPosition(-1);
        assertEquals(-1, choice.getSelectedPosition());
        // HotPosition reads "name" where the themes have "title", so the JSON key is renamed
        // before converting.
        List<HotPosition> spots = new Gson().fromJson(new Gson().toJson(themes).replace("title", "name"),
                new TypeToken<List<HotPosition>>() {}.getType());
        SearchMiddleViewAdapter middle = new SearchMiddleViewAdapter(act, spots, R.drawable.search_box, R.drawable.tab_icon_off);
        middle.getView(1, null, row).performClick();
        int check = R.id.search_choose_middle_item_view3;
        // The selected row's check view is visible, and the other rows' check views are gone.
        assertTrue(middle.getSelectedPosition() == 1 && middle.getView(1, null, row).findViewById(check).getVisibility() == View.VISIBLE
                && middle.getView(0, null, row).findViewById(check).getVisibility() == View.GONE);
        // The two-argument constructor, given no drawables, still tracks the clicked position.
        SearchMiddleViewAdapter plain = new SearchMiddleViewAdapter(act, spots);
        plain.getView(0, null, row).performClick();
        assertEquals(0, plain.getSelectedPosition());
    }
}
