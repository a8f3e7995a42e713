package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down header: shows the head text; a tap opens (or closes) the view given to
 * setViewToShow in a pop-up below the anchor. onPressBack() closes it and says whether it was open.
 */
public class ZzkSearchIView extends TextView {

    private View viewToShow;
    private View anchor;
    private PopupWindow popup;

    public ZzkSearchIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onPressBack() || viewToShow == null) return;
            if (popup == null) {
                popup = new PopupWindow(viewToShow, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            popup.showAsDropDown(anchor != null ? anchor : this);
        });
    }

    public void setHeadTxt(String text) {
        setText(text);
    }

    /** Size in sp. */
    public void setHeadTxtSize(int size) {
        setTextSize(size);
    }

    public void setViewToShow(View view) {
        onPressBack();
        viewToShow = view;
        popup = null;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public boolean onPressBack() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
