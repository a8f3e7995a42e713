/*
 * Looks up the three tab fragments by tag before creating any, so a recreated screen reuses the
 * restored fragments instead of adding second copies. The first tab shown is the last fragment
 * that is not hidden, and changeTab keeps currentTab, the visible fragment and the bar in step.
 * pageName reports the current tab's tag.
 */
package com.elritix.taiwanlodge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.mainlist.global.GlobalFragment;
import com.elritix.taiwanlodge.mine.MineMainFragment;
import com.elritix.taiwanlodge.search.SearchMain_Fragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Guest main screen: home (0), search (1) and user centre (2) tabs over a bottom tab bar. All three
 * fragments are added once; switching a tab shows its fragment and hides the others.
 */
public class MActivity extends BaseZActivity {

    /**
     * TAGS, TITLES and fragments share one index per tab; they must keep the same length and
     * order, since changeTab and pageName index them directly.
     */
    private static final String[] TAGS = {"tab_home", "tab_search", "tab_mine"};
    private static final int[] TITLES = {R.string.main_tab_home, R.string.main_tab_search, R.string.main_tab_mine};

    private final Fragment[] fragments = new Fragment[3];
    private CommonTabLayout tabBar;
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m);
        tabBar = (CommonTabLayout) findViewById(R.id.m_tab_bar);

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            // After recreation the FragmentManager has restored the fragments under these tags.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // Only the home slot is checked: if it is missing, all three are taken as missing and
        // created together.
        if (fragments[0] == null) {
            fragments[0] = new GlobalFragment();
            SearchMain_Fragment search = new SearchMain_Fragment();
            search.setArguments(new Bundle());
            fragments[1] = search;
            fragments[2] = new MineMainFragment();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(R.id.m_container, fragments[i], TAGS[i]);
                // Home starts visible and the others hidden, the same state changeTab(0) produces.
                if (i != 0) ft.hide(fragments[i]);
            }
            // commitNow applies the adds at once, so the isHidden checks further down see this
            // state.
            ft.commitNow();
        }

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int title : TITLES) {
            String text = getString(title);
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return text;
                }

                @Override
                public int getTabSelectedIcon() {
                    return R.drawable.tab_icon_on;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return R.drawable.tab_icon_off;
                }
            });
        }
        tabBar.setTabData(tabs);
        tabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Fresh start: only home is visible, giving 0. After recreation the restored hidden flags
        // give back the tab in use, e.g. search visible gives 1. If every fragment is hidden, 0
        // stays.
        int shown = 0;
        for (int i = 0; i < fragments.length; i++) {
            if (!fragments[i].isHidden()) shown = i;
        }
        changeTab(shown);
    }

    /** Shows the fragment of tab index (0 home, 1 search, 2 user centre) and selects its tab. */
    public void changeTab(int index) {
        // pageName reads currentTab.
        currentTab = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) ft.show(fragments[i]);
            else ft.hide(fragments[i]);
        }
        // Allowing state loss lets a switch made after onSaveInstanceState go through without
        // throwing; such a switch may then be missing on restore.
        ft.commitNowAllowingStateLoss();
        tabBar.setCurrentTab(index);
    }

    public Fragment getFragmentByTab(int index) {
        // There is no bounds check: an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return fragments[index];
    }

    @Override
    public String pageName() {
        return "Main_" + TAGS[currentTab];
    }
}
