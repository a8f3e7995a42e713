package com.elritix.taiwanlodge.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.userinfo.UserInfo;

/**
 * Base of the app's fragments. The view comes from getCreatedView() and is set up in afterView();
 * data loads lazily in easyLoad(), first when the fragment is first seen (isFirst is true during
 * that call) and again on each later showing when refreshEveryReShow() says so. A fragment that
 * implements LoginManager.OnLoginInterface / OnLoginOutInterface is told about sign-ins and
 * sign-outs while it exists.
 */
public abstract class BaseZFragment extends BaseLazyFragment {

    protected String tag = getClass().getSimpleName();
    protected View fragmentView;
    protected Activity activity;
    /** True only during the first easyLoad() call. */
    protected boolean isFirst;

    public abstract View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState);

    /** Called once fragmentView exists. */
    public abstract void afterView();

    public abstract String pageName();

    /** Loads the data shown by this fragment. */
    protected void easyLoad() {
    }

    /** True: easyLoad() runs again each time the fragment is shown again. */
    protected boolean refreshEveryReShow() {
        return false;
    }

    /** BaseAuthActivity.SENSITIVE_NEED_LOGIN: the login screen opens when this is first shown to a guest. */
    protected int sensitiveConfig() {
        return 0;
    }

    /** Whether the hosting screen lays out under the status bar, so bars need extra top padding. */
    public boolean isImmersiveStatusBar() {
        Activity a = getActivity();
        return a instanceof BaseZActivity && ((BaseZActivity) a).isImmersiveStatusBar();
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = getCreatedView(inflater, container, savedInstanceState);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterView();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        if ((sensitiveConfig() & BaseAuthActivity.SENSITIVE_NEED_LOGIN) != 0
                && UserInfo.getInstance().getLoginState() == 0) {
            LoginManager.goLogin(getActivity());
        }
        ElritixAnalysis.onPageStart(getActivity(), pageName());
        isFirst = true;
        easyLoad();
        isFirst = false;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ElritixAnalysis.onPageStart(getActivity(), pageName());
        if (refreshEveryReShow()) {
            easyLoad();
        }
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        ElritixAnalysis.onPageEnd(getActivity(), pageName());
    }

    @Override
    public void onDestroy() {
        LoginManager.unregister(this);
        super.onDestroy();
    }

    /** Shows a "loading failed" dialog whose retry button calls onReTry(). */
    public void reTry() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.base_load_failed)
                .setPositiveButton(R.string.base_retry, (dialog, which) -> onReTry())
                .setNegativeButton(R.string.base_cancel, null)
                .show();
    }

    /** Called by the retry button of reTry(). */
    protected void onReTry() {
    }

    /** Hides the soft keyboard opened for view's window. */
    public void hideBoard(View view) {
        if (getActivity() == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
