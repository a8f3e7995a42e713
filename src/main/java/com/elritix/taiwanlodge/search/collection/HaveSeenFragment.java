/*
 * Lists the lodges stored in the local browsing-history database, and shows a "no result" text
 * when there are none. Once the view exists it reads every stored lodge, gives them to a
 * HaveSeenAdapter, and adds the list footer only when at least one lodge was found.
 */
package com.elritix.taiwanlodge.search.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elritix.cachebean.homestay.StayBean;
import com.elritix.cachebean.homestay.StayDBUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.mine.collection.BaseDBListFragment;
import com.elritix.taiwanlodge.search.adapter.HaveSeenAdapter;

import java.util.List;

/**
 * 浏览历史fragment
 *
 */
public class HaveSeenFragment extends BaseDBListFragment {

    TextView emptyView ;

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The empty text is set before loading, so it is already in place if the adapter arrives
        // empty.
        setEmptyText(this.getString(R.string.noresult));
        loadCollectDB();

    }

    private void loadCollectDB() {
        StayDBUtil stayDbUtil = new StayDBUtil(getActivity());
        List<StayBean> lodges = stayDbUtil.queryAll();
        setListAdapter(new HaveSeenAdapter(getActivity() , lodges));
        if (lodges.size() > 0)
            setFootView();
    }

    @Override
    public String pageName() {
        return "Search_MyHistory";
    }


}
