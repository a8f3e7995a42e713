package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

/**
 * Text that shows at most three lines with a "more" link below when it is longer; the link (and,
 * unless setClickContentDisable() was called, a tap on the text) expands and collapses it.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;
    private final TextView content;
    private final TextView toggle;
    private boolean collapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(getResources().getColor(R.color.widget_text));
        content.setEllipsize(TextUtils.TruncateAt.END);
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.widget_accent));
        toggle.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View.OnClickListener flip = v -> {
            collapsed = !collapsed;
            requestLayout();
        };
        content.setOnClickListener(flip);
        toggle.setOnClickListener(flip);
    }

    public void setText(CharSequence text) {
        collapsed = true;
        content.setText(text);
    }

    /** Taps on the text itself no longer expand it; they go to the parent. */
    public void setClickContentDisable() {
        content.setOnClickListener(null);
        content.setClickable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content.setMaxLines(Integer.MAX_VALUE);
        toggle.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content.getLineCount() <= COLLAPSED_LINES) return;
        toggle.setVisibility(VISIBLE);
        toggle.setText(collapsed ? R.string.widget_expand : R.string.widget_collapse);
        if (collapsed) content.setMaxLines(COLLAPSED_LINES);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
