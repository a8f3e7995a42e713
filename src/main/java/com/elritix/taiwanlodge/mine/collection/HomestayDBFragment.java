/*
 * Reads the collected lodges from the local table synchronously when the view is created. It lists
 * them with CollectAdapter and adds the end footer only when there is at least one lodge.
 */
package com.elritix.taiwanlodge.mine.collection;

import android.os.Bundle;
import android.view.View;

import com.elritix.cachebean.mine.CollectionBean;
import com.elritix.cachebean.mine.CollectionDBUtil;
import com.elritix.taiwanlodge.R;

import java.util.List;

/** Lodges a signed-out user has collected, from the local collection table. */
public class HomestayDBFragment extends BaseDBListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.noresult));
        // The query runs on the main thread. Its result must not be null, since its size is read
        // below.
        List<CollectionBean> lodges = new CollectionDBUtil(getActivity()).queryHomes();
        setListAdapter(new CollectAdapter(getActivity(), lodges));
        if (lodges.size() > 0)
            setFootView();
    }

    @Override
    public String pageName() {
        return "Mine_CollectLocal";
    }
}
