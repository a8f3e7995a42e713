/*
 * Paged list screen of lodges with special services, built on BaseRecyclewFragment by overriding
 * its request-URL, response-parsing, adapter and empty-view hooks. Each page URL is the base set
 * by setRequestUrl plus the page number and the user id. Responses are parsed with Gson into
 * LodgeServiceInfo lists that feed a SpecialServiceAdapter. A load-status listener flips the
 * adapter's noMore flag. Collect toggles from the list go to the server for logged-in users and to
 * a local database otherwise.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.elritix.cachebean.mine.CollectionBean;
import com.elritix.cachebean.mine.CollectionDBUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.zzkservice.SpecialServiceBean.LodgeServiceInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SpecialServiceRecycleFragment extends BaseRecyclewFragment<LodgeServiceInfo> {

    /**
     * Holds true until afterView reads the "has_header" argument.
     */
    private boolean hasHeader = true;
    private View errorView;
    private String requestUrl = "";
    private SpecialServiceAdapter adapter;

    @Override
    protected String requestUrl(int page) {
        // Logged-out users are sent as id 0; the base URL must already hold a query part, so page
        // 2 for a logged-out user appends "&page=2&userId=0".
        int userId = UserInfo.getInstance().getLoginState() == 1 ? UserInfo.getInstance().getUserId() : 0;
        return requestUrl + "&page=" + page + "&userId=" + userId;
    }


    @Override
    protected boolean is_PHP_API() {
        return false;
    }

    /**
     * Must be set before the first page is requested, since the default is empty.
     */
    public void setRequestUrl(String url) {
        requestUrl = url;
    }

    /**
     * The header flag travels in the arguments so afterView can read it back.
     */
    public static SpecialServiceRecycleFragment newInstance(boolean hasHeader) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_header", hasHeader);
        SpecialServiceRecycleFragment fragment = new SpecialServiceRecycleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Status 0 clears noMore and status 1 sets it; other codes are ignored, and nothing
        // happens while the adapter is still null.
        setLoadChangeListener(status -> {
            switch (status) {
                case 0:
                    if (adapter != null) {
                        adapter.noMore = false;
                    }
                    break;
                case 1:
                    if (adapter != null) {
                        adapter.noMore = true;
                    }
                    break;
            }
        });
    }

    @Override
    public void afterView() {
        super.afterView();
        hasHeader = getArguments().getBoolean("has_header");
        // Leaves the header at position 0 out of this decoration's offsets.
        recyclerView.addItemDecoration(new SimpleItemDecoration(0, 0, 0, 0) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (hasHeader && parent.getChildAdapterPosition(view) == 0)
                    return;
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    @Override
    protected List<LodgeServiceInfo> dealResp(String resp) {
        Gson gson = new Gson();
        try {
            SpecialServiceBean servicelist = gson.fromJson(resp, SpecialServiceBean.class);
            if (servicelist == null || !"200".equals(servicelist.getCode()) || servicelist.getInfo() == null) {
                return null;
            }
            if (servicelist.getInfo().getList() == null) {
                return new ArrayList<>();
            }
            return servicelist.getInfo().getList();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<LodgeServiceInfo> list) {
        // The adapter is kept so the load-status listener can update its noMore flag.
        adapter = new SpecialServiceAdapter(context, list, hasHeader);
        adapter.setOnItemClickListener(onItemClickListener);
        return adapter;
    }

    @Override
    protected View customEmptyView() {
        // Built once and cached; when there is a header it is inserted at index 0 so the empty
        // state still shows it, which requires the layout's root to be a LinearLayout.
        if (errorView == null) {
            errorView = LayoutInflater.from(this.getActivity()).inflate(R.layout.special_service_fragment_empty, null);
            if (hasHeader) {
                SpecialServiceHeaderView headerView = new SpecialServiceHeaderView(getActivity());
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) errorView).addView(headerView, 0);
            }
        }
        return errorView;
    }


    SpecialServiceAdapter.OnItemClickListener onItemClickListener = new SpecialServiceAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(LodgeServiceInfo info) {
            ElritixAnalysis.onEvent(getActivity(), "click_FeatureList_Each");
            // Opens the lodge detail screen with the id as a string and the lodge name.
            Intent intent = HomestayDetailNew_Activity.HomeStayNewIntent(getActivity(), info.getId() + "", info.getName());
            getActivity().startActivity(intent);
        }

        @Override
        public void onCollect(CheckBox cb, LodgeServiceInfo info) {
            // A login state of 1 sends the toggle to the server; otherwise it is stored in the
            // local database, which ignores the checkbox.
            if (UserInfo.getInstance().getLoginState() == 1) {
                collectSV(cb, info.getId(), info);
            } else {
                collectDB(info.getId(), info.getName(), info.getImage(), info.getLocName());
            }
        }
    };

    private void collectSV(CheckBox cb, int uid, LodgeServiceInfo info) {
        if (cb == null)
            return;
        // The checkbox was already toggled by the adapter, so checked means add; the id goes as a
        // bracketed list, so 42 becomes "[42]".
        final String type = cb.isChecked() ? "insert" : "delete";
        String uidStr = "[" + uid + "]";
        DomainRetrofit.getPhpV2().create(UserRestService.class).dealCollection(type, UserInfo.getInstance().getUserId(), uidStr)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Toggling the box back undoes the optimistic change, and its change
                        // listener resets the tip color.
                        ToastUtil.showError(e.toString());
                        if (cb != null) {
                            cb.toggle();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Updating the model keeps the collected flag right when the row is bound
                        // again.
                        if ("delete".equals(type)) {
                            showToast(R.string.cancel_collect_succ);
                            info.setIsCollect(false);
                        } else {
                            showToast(R.string.collect_succ);
                            info.setIsCollect(true);
                        }
                    }
                });
    }

    /**
     * 本地处理收藏,未登入用户
     */
    private void collectDB(int uid, String hotelname, String image, String locationName) {
        // Toggles by existence: a lodge not yet stored is inserted and one already stored is
        // deleted, which matches the checkbox only while the two agree.
        CollectionDBUtil dbUtil = new CollectionDBUtil(getActivity());
        if (!dbUtil.existByUid(uid)) {
            dbUtil.insert(CollectionBean.transform(uid, hotelname, image, locationName));
        } else {
            dbUtil.deleteByUid(uid);
        }
    }
}
