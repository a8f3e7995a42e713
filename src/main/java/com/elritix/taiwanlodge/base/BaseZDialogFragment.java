package com.elritix.taiwanlodge.base;

import android.support.v4.app.DialogFragment;

import com.elritix.taiwanlodge.analysis.ElritixAnalysis;

/** A dialog fragment that loads its content (easyLoad) the first time it is shown. */
public abstract class BaseZDialogFragment extends DialogFragment {

    private boolean loaded;

    protected abstract void easyLoad();

    public abstract String pageName();

    @Override
    public void onResume() {
        super.onResume();
        ElritixAnalysis.onPageStart(getActivity(), pageName());
        if (!loaded) {
            loaded = true;
            easyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ElritixAnalysis.onPageEnd(getActivity(), pageName());
    }
}
