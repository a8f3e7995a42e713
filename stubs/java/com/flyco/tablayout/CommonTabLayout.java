// Stand-in (replacement) for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which is not served.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A bottom tab bar: one equal-width tab (icon over title) per entry. Tapping a tab selects it and
 * tells the listener; each tab has a red badge (a count or a dot) for showMsg / hideMsg.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private final ArrayList<View> tabs = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the orientation is set here: the tl_ XML attributes that style FlycoTabLayout's
     * CommonTabLayout (colours, text sizes, icon size, indicator) are ignored, so every tab gets
     * the fixed look built in setTabData.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * No indicator strip is drawn under the selected tab, unlike FlycoTabLayout, whose
     * CommonTabLayout paints one.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        entities.clear();
        entities.addAll(data);
        tabs.clear();
        removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout inner = new LinearLayout(getContext());
            inner.setOrientation(VERTICAL);
            inner.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            inner.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setText(entities.get(i).getTabTitle());
            inner.addView(title);
            tab.addView(inner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable red = new GradientDrawable();
            red.setColor(0xFFFF3B30);
            red.setCornerRadius(dp(8));
            badge.setBackground(red);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = dp(22);
            badgeParams.topMargin = dp(2);
            tab.addView(badge, badgeParams);

            final int index = i;
            tab.setOnClickListener(v -> {
                if (index == currentTab) {
                    if (listener != null) listener.onTabReselect(index);
                } else {
                    setCurrentTab(index);
                    if (listener != null) listener.onTabSelect(index);
                }
            });
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        setCurrentTab(Math.min(currentTab, Math.max(0, entities.size() - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout inner = (LinearLayout) ((FrameLayout) tabs.get(i)).getChildAt(0);
            boolean sel = i == index;
            CustomTabEntity e = entities.get(i);
            ((ImageView) inner.getChildAt(0)).setImageResource(sel ? e.getTabSelectedIcon() : e.getTabUnselectedIcon());
            ((TextView) inner.getChildAt(1)).setTextColor(sel ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    /** Shows the tab's badge: the number, or a plain dot when num is 0 or less. */
    public void showMsg(int position, int num) {
        TextView badge = badge(position);
        if (badge == null) return;
        if (num > 0) {
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            badge.setMinWidth(dp(16));
            badge.setMinHeight(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
        } else {
            badge.setText("");
            badge.setMinWidth(dp(8));
            badge.setMinHeight(dp(8));
            badge.setPadding(0, 0, 0, 0);
        }
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        TextView badge = badge(position);
        if (badge != null) badge.setVisibility(GONE);
    }

    private TextView badge(int position) {
        if (position < 0 || position >= tabs.size()) return null;
        return (TextView) ((FrameLayout) tabs.get(position)).getChildAt(1);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
