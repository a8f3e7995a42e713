package com.elritix.taiwanlodge.base;

/** A presenter that reports to one view between attachView and detach. */
public interface BasePresenter<V> {

    void attachView(V view);

    void detach();
}
