package com.elritix.taiwanlodge.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.adapter.BaseRecyAdapter;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list with pull-to-refresh. Pages count from 1: getPageNotify(page) starts the request
 * for a page and the subclass answers with setPageData(page, items). Page 1 (first showing,
 * refresh, and each re-showing while requestEveytimeShow()) replaces the list; later pages are
 * appended when the list is scrolled to its end. A page shorter than pageSize() ends the paging.
 */
public abstract class BaseRetroListFragment<T> extends BaseZFragment {

    /** Told whether more pages may follow: 0 = more, 1 = end of the list. */
    public interface LoadChangeListener {
        void onLoadChange(int status);
    }

    protected SmartRefreshLayout swipeLayout;
    protected RecyclerView recyclerView;
    /** Every item loaded so far; the adapter shows this list. */
    protected List<T> totalList = new ArrayList<>();

    private FrameLayout emptyArea;
    private RecyclerView.Adapter listAdapter;
    private LoadChangeListener loadChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int page;
    private boolean loading;
    private boolean noMore;
    /** getData() was asked for during a load: page 1 is loaded again once that load ends. */
    private boolean reloadAfter;

    /** Starts loading page (from 1); answer with setPageData. */
    protected abstract void getPageNotify(int page);

    /** The adapter showing list (which is totalList); made when the first page arrives. */
    protected abstract RecyclerView.Adapter adapter(Context context, List<T> list);

    protected int pageSize() {
        return 10;
    }

    /** Shown when the list is empty; null shows a plain "nothing here" text. */
    protected View customEmptyView() {
        return null;
    }

    /** True: page 1 is loaded again each time the fragment is shown again. */
    protected boolean requestEveytimeShow() {
        return true;
    }

    /** Called after each page (or failure) has been applied; shows the empty area for an empty list. */
    protected void afterLoadList() {
        emptyArea.setVisibility(totalList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected View getEmptyArea() {
        return emptyArea;
    }

    @Override
    public String pageName() {
        return getClass().getSimpleName();
    }

    public void setLoadChangeListener(LoadChangeListener listener) {
        loadChangeListener = listener;
    }

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_recyclew_fragment, container, false);
    }

    @Override
    public void afterView() {
        swipeLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.base_swipe_layout);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.base_recycler_view);
        emptyArea = (FrameLayout) fragmentView.findViewById(R.id.base_empty_area);
        View empty = customEmptyView();
        if (empty == null) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.base_empty_list);
            empty = text;
        }
        emptyArea.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalList.clear();
        listAdapter = null;
        page = 0;
        loading = false;
        noMore = false;
        swipeLayout.setOnRefreshListener(layout -> loadPage(1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called with dy == 0 after a layout changes the shown rows, so a page that
                // does not fill the screen asks for the next one too.
                if (page > 0 && dy >= 0 && rv.getChildCount() > 0 && !rv.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    protected void easyLoad() {
        getData();
    }

    @Override
    protected boolean refreshEveryReShow() {
        return requestEveytimeShow();
    }

    /** Loads page 1. The request starts from the main loop, after the caller has returned. */
    @Override
    protected void getData() {
        super.getData();
        handler.post(() -> {
            if (fragmentView != null && getActivity() != null) {
                reloadAfter = loading;
                loadPage(1);
            }
        });
    }

    private void loadPage(int p) {
        // A refresh asked for during a load ends with that load (setPageData finishes it).
        if (loading || (p > 1 && noMore)) return;
        loading = true;
        getPageNotify(p);
    }

    protected void setPageData(int page, List<T> list) {
        setPageData(page, list, false);
    }

    /** Applies a loaded page; failed: the request failed, the list and paging state stay as they were. */
    protected void setPageData(int page, List<T> list, boolean failed) {
        loading = false;
        if (fragmentView == null || getActivity() == null) return;
        swipeLayout.finishRefresh();
        if (listAdapter == null) {
            listAdapter = adapter(getActivity(), totalList);
            recyclerView.setAdapter(listAdapter);
        }
        if (!failed) {
            if (page == 1) totalList.clear();
            if (list != null) totalList.addAll(list);
            this.page = page;
            noMore = list == null || list.size() < pageSize();
            if (listAdapter instanceof BaseRecyAdapter) {
                ((BaseRecyAdapter) listAdapter).setNoMore(noMore);
            }
            if (loadChangeListener != null) {
                loadChangeListener.onLoadChange(noMore ? 1 : 0);
            }
            listAdapter.notifyDataSetChanged();
        }
        afterLoadList();
        if (reloadAfter) {
            reloadAfter = false;
            loadPage(1);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
