package com.elritix.taiwanlodge.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.widget.LoadingFooter;

import java.util.List;

/**
 * A list adapter whose last row (view type FOOTER, at position list.size()) is a loading footer
 * showing "loading" or, after setNoMore(true), the end text. Subclasses that add rows (a header)
 * override getItemCount/getItemViewType and keep type FOOTER for the last row.
 */
public abstract class BaseRecyAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int FOOTER = 1;
    private static final int DATA = 2;

    protected Context context;
    protected List<T> list;
    private boolean noMore;

    public BaseRecyAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract void onDataViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder getDataHolder(ViewGroup parent, int viewType);

    /** True: the footer shows that the list is complete. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? FOOTER : DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            LoadingFooter footer = new LoadingFooter(parent.getContext());
            footer.getView().setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setEndText(R.string.base_list_end);
            return new FooterHolder(footer);
        }
        return getDataHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).footer.setState(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
        } else {
            onDataViewHolder(holder, position);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        final LoadingFooter footer;

        FooterHolder(LoadingFooter footer) {
            super(footer.getView());
            this.footer = footer;
        }
    }
}
