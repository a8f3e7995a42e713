package com.elritix.taiwanlodge.search.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

/**
 * A filter panel. Its layout (LayoutId()) is inflated once, in the constructor, and set up by
 * domore(). With a ToggleButton the panel is shown by its owner (FilterHelper puts getView() into
 * its popup; the toggle's tag is this panel). With a container id the panel lives in that container
 * (found next to the button) and a tap on the button opens or closes it. ok() reports a choice to
 * the PopCallbackListener: its id, that the panel may close, and param (callbackMap() when empty).
 */
public abstract class BasePop {

    public interface PopCallbackListener {
        void callBack(int id, boolean needdismiss, String param);
    }

    protected Context mContext;
    protected Button parentButton;
    private View contentView;
    private boolean inContainer;
    private PopCallbackListener listener;

    public BasePop(Context context, int containerId, Button button) {
        init(context, button);
        View container = button.getRootView().findViewById(containerId);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(contentView);
            inContainer = true;
            button.setOnClickListener(v -> {
                View parent = (View) contentView.getParent();
                parent.setVisibility(parent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            });
        }
    }

    public BasePop(Context context, ToggleButton toggleButton) {
        init(context, toggleButton);
        toggleButton.setTag(this);
    }

    private void init(Context context, Button button) {
        mContext = context;
        parentButton = button;
        contentView = LayoutInflater.from(context).inflate(LayoutId(), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        domore(contentView);
    }

    protected abstract int LayoutId();

    public abstract void domore(View contentView);

    /** This panel's part of the list request, e.g. "&order_type=room"; "" when nothing is chosen. */
    public abstract String callbackMap();

    /** The panel's view. */
    public View getView() {
        return contentView;
    }

    public void setCallbackListener(PopCallbackListener listener) {
        this.listener = listener;
    }

    public void ok(int id, String param) {
        if (inContainer) {
            ((View) contentView.getParent()).setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.callBack(id, true, TextUtils.isEmpty(param) ? callbackMap() : param);
        }
    }
}
