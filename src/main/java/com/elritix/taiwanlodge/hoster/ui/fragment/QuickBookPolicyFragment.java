/*
 * Shows the quick-book policy as a dialog with an OK button and a close icon. Each button calls
 * the optional listener's ok or cancel and then dismisses the dialog. onStart stretches the dialog
 * to the full screen width and darkens the screen behind it.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZDialogFragment;

public class QuickBookPolicyFragment extends BaseZDialogFragment {

    private OnPolicyClickListener listener = null;

    @OnClick(R.id.bt_ok)
    void clickOk(View view) {
        if (listener != null) {
            listener.ok();
        }
        dismiss();
    }

    @OnClick(R.id.iv_close)
    void close(View view) {
        if (listener != null) {
            listener.cancel();
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_book_policy_frg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the OK and close click handlers onto the view returned by onCreateView; without it
        // neither button reacts.
        ViewUtils.inject(this, getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is set to the screen width in pixels, while the height keeps the window's
            // current value.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }

        //半透明"dimAmount"一旦设置了,背景就是黑色了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Sets how dark the screen behind the dialog becomes; 0.85 leaves the background
            // almost black.
            getDialog().getWindow().setDimAmount(0.85f);
        }
    }

    @Override
    protected void easyLoad() {

    }

    @Override
    public String pageName() {
        return "QuickBookPolicy";
    }

    /**
     * Optional; if no listener is set, both buttons only dismiss the dialog.
     */
    public void setListener(OnPolicyClickListener listener) {
        this.listener = listener;
    }

    public interface OnPolicyClickListener {
        void ok();

        void cancel();
    }
}
