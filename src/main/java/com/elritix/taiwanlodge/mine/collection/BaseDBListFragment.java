/*
 * Base for the lodge lists. Subclasses supply pageName, which onResume and onPause report to
 * ElritixAnalysis as page start and page end. Subclasses call setFootView once their rows are in.
 * CollectAdapter draws each CollectionBean row and opens that lodge's detail screen on a tap.
 */
package com.elritix.taiwanlodge.mine.collection;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.cachebean.mine.CollectionBean;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

/** A list of lodges (viewed or collected) with an empty text, an end footer and page analytics. */
public abstract class BaseDBListFragment extends ListFragment {

    private View footView;

    public abstract String pageName();

    /** Adds the "no more" row under the list (once). */
    public void setFootView() {
        // footView guards against adding a second footer. It is cleared in onDestroyView, so a
        // rebuilt list view gets a footer of its own.
        if (footView != null) return;
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot, getListView(), false);
        // The footer is added as not selectable, so taps on it do nothing.
        getListView().addFooterView(footView, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ElritixAnalysis.onPageStart(getActivity(), pageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        ElritixAnalysis.onPageEnd(getActivity(), pageName());
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, because this footer belongs to the old list view.
        footView = null;
        super.onDestroyView();
    }

    /** Collected lodges: picture, name and place; a tap opens the lodge. */
    static class CollectAdapter extends BaseAdapter {
        private final Context context;
        private final List<CollectionBean> list;

        CollectAdapter(Context context, List<CollectionBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // The list is held as given and must not be null, since size is read without a check.
            return list.size();
        }

        @Override
        public CollectionBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the lodge uids, not the row positions.
            return list.get(position).getUid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lodge_row, parent, false);
            }
            CollectionBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getName());
            ((TextView) convertView.findViewById(R.id.tv_sub)).setText(bean.getLocName());
            ZImageLoader.loadSpecial(context, bean.getImage(), (ImageView) convertView.findViewById(R.id.img_v));
            // The listener is replaced on each bind, so a recycled row opens its current lodge.
            // The uid is passed as a string built by concatenation.
            convertView.setOnClickListener(v -> context.startActivity(
                    HomestayDetailNew_Activity.HomeStayNewIntent(context, bean.getUid() + "", bean.getName())));
            return convertView;
        }
    }
}
