/*
 * Builds the footer view once from a layout and keeps handles to its spinner and text. Callers add
 * getView() at the list's end and call setState as paging moves on. Each state sets the footer's
 * visibility, the spinner's visibility and the text together. The end text can be swapped before
 * TheEnd is shown.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

/**
 * The last row of a paged list: a spinner with "loading…" while more is loading, the end text when
 * there is no more, a network error text, or nothing (Normal).
 */
public class LoadingFooter {

    public enum State { Normal, Loading, TheEnd, NetWorkError }

    private final View view;
    private final View progress;
    private final TextView text;
    private int endText = R.string.widget_footer_end;

    public LoadingFooter(Context context) {
        // Inflated with no parent, so the layout params on the layout file's root are not applied
        // here.
        view = LayoutInflater.from(context).inflate(R.layout.widget_loading_footer, null);
        progress = view.findViewById(R.id.widget_footer_progress);
        text = (TextView) view.findViewById(R.id.widget_footer_text);
        // Starts hidden (GONE) with empty text.
        setState(State.Normal);
    }

    public View getView() {
        return view;
    }

    /**
     * Takes effect at the next setState(TheEnd); a footer already showing the end text keeps the
     * old string.
     */
    public void setEndText(int resId) {
        endText = resId;
    }

    public void setState(State state) {
        // Normal uses GONE, not INVISIBLE, so the hidden footer takes no height in the list.
        view.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        progress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        switch (state) {
            case Loading:
                text.setText(R.string.widget_footer_loading);
                break;
            case TheEnd:
                text.setText(endText);
                break;
            case NetWorkError:
                text.setText(R.string.widget_footer_error);
                break;
            default:
                text.setText("");
        }
    }
}
