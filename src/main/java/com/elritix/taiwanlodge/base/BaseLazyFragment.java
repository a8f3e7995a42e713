package com.elritix.taiwanlodge.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A fragment that learns when the user starts and stops seeing it: its view exists, it is resumed,
 * its page is the selected one (setUserVisibleHint) and it is not hidden. The first time that
 * happens for a view onFirstUserVisible() runs, later times onUserVisible(), and onUserInvisible()
 * when it stops being seen.
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean resumed;
    private boolean userVisible;
    private boolean firstShown;

    /** Loads this fragment's data; subclasses call it from their visibility callbacks. */
    protected void getData() {
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        checkVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own first showing.
        userVisible = false;
        firstShown = false;
    }

    private void checkVisible() {
        boolean visible = resumed && getView() != null && getUserVisibleHint() && !isHidden();
        if (visible == userVisible) return;
        userVisible = visible;
        if (!visible) {
            onUserInvisible();
        } else if (!firstShown) {
            firstShown = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
