/*
 * Lists the host's homestays as expandable groups whose children are rooms, and leads from there
 * to room editing and discount setup. The presenter is created in afterView and loads by the
 * current user id; it reports back through showHomes or showError. getAdminHomeList and onRefresh
 * both use the presenter, so they rely on afterView having run first. Pull-to-refresh asks the
 * presenter for a forced reload. The discount button collects every room from homestays that have
 * rooms and passes those rooms and their homestays to the discount screen.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.hoster.presenter.AdminHomesPresenter;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountSetActivity;
import com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivity;
import com.elritix.taiwanlodge.hoster.ui.adapter.AdminPriceCalendarAdapter;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.hoster.view.AnimatedExpandableListView;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 房价管理
 */
public class AdminPriceCalendarFragment extends BaseZFragment implements AdminHomesView, OnRefreshListener {

    private static final String TAG = AdminPriceCalendarFragment.class.getSimpleName();

    @ViewInject(R.id.admin_price_calendar_list)
    AnimatedExpandableListView listView;
    @ViewInject(R.id.layout_admin_calendar_header)
    FrameLayout layout_admin_calendar_header;
    @ViewInject(R.id.admin_price_calendar_refresh)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_discount)
    TextView tv_discount;

    AdminPriceCalendarAdapter adapter;
    AdminHomesPresenter presenter;

    @Override
    public void afterView() {
        // Binds the @ViewInject fields and the @OnClick handler; listView, refreshLayout and the
        // header are null until this runs, so it must come before the listener setup below.
        ViewUtils.inject(this, fragmentView);

        if (isImmersiveStatusBar()) {
            // In immersive mode the header gets extra height and padding so its content is not
            // drawn under the status bar.
            SystemBarHelper.setHeightAndPadding(getContext(), layout_admin_calendar_header);
        }

        presenter = new AdminHomesPresenter();
        presenter.attachView(this);
        refreshLayout.setOnRefreshListener(this);

        listView.setDivider(null);
        // Toggles the group with the animated expand or collapse; returning true consumes the
        // click so the default, unanimated toggle does not also run.
        listView.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> {
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroupWithAnimation(groupPosition);
            } else {
                listView.expandGroupWithAnimation(groupPosition);
            }
            return true;
        });

        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Children are cast to SimpleRoom; the room id and name go to the edit screen, and
            // "isUser" false marks the caller as the host side.
            SimpleRoom room = (SimpleRoom) adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent(getActivity(), RoomModifyActivity.class);
            intent.putExtra("rid", room.getRoom_id());
            intent.putExtra("ROOMNAME", room.getRoom_name());
            intent.putExtra("isUser", false);
            getActivity().startActivity(intent);
            return true;
        });
    }

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_price_calendar, container, false);
    }

    @Override
    protected void easyLoad() {
        getAdminHomeList();
    }

    @Override
    public String pageName() {
        return null;
    }

    private void getAdminHomeList() {
        LogUtil.d(TAG, "getAdminHomeList(AdminPriceCalendarFragment)");
        presenter.request(UserInfo.getInstance().getUserId());
    }

    @Override
    public void showHomes(List<SimpleHomeStay> homes) {
        // Only the first result creates the adapter with the given list; later calls do not pass
        // homes on and only call notifyDataSetChanged, so the rows shown are whatever the adapter
        // already holds.
        if (adapter == null) {
            adapter = new AdminPriceCalendarAdapter(getActivity(), homes);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Called on success and, in showError, on failure, so the pull-to-refresh indicator always
        // stops.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError(Throwable e) {
        showToast(e.getMessage());
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards against detaching before afterView has created the presenter.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @OnClick(R.id.tv_discount)
    void clickDiscount(View view) {
        // Before the first showHomes there is no adapter, so the click is ignored.
        if (adapter == null) {
            return;
        }
        List<SimpleHomeStay> dataList = adapter.getHomeStayList();
        if (CollectionUtils.emptyCollection(dataList)) {
            showToast(R.string.no_rooms_set_discount);
            return;
        }
        // Example: homestay A with 3 rooms and homestay B with none gives 3 rooms here and only A
        // in the lodge list; if no homestay has rooms, a toast is shown instead.
        ArrayList<SimpleRoom> roomList = getRooms(dataList);
        if (CollectionUtils.emptyCollection(roomList)) {
            showToast(R.string.no_rooms_set_discount);
            return;
        }
        //页面埋点
        ElritixAnalysis.onEvent(getActivity(), "clickDiscount");
        Intent intent = new Intent(getActivity(), AdminDiscountSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ROOMS", roomList);
        ArrayList<SimpleHomeStay> lodge = getLodgeData(dataList);
        bundle.putParcelableArrayList("LODGE_ROOM_DATA", lodge);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 过滤获取业主房间集合数据
     */
    private ArrayList<SimpleRoom> getRooms(List<SimpleHomeStay> dataList) {
        ArrayList<SimpleRoom> roomList = new ArrayList<>();
        // Skips null homestays and those with no rooms, then adds each room list to the result.
        // Observable.from with no scheduler emits synchronously, so roomList is full by the time
        // it is returned.
        Observable.from(dataList)
                .filter(data -> data != null && !CollectionUtils.emptyCollection(data.getRooms()))
                .map(SimpleHomeStay::getRooms)
                .subscribe(rooms -> roomList.addAll(rooms));
        return roomList;
    }

    /**
     * 过滤获取业主名宿集合数据
     */
    private ArrayList<SimpleHomeStay> getLodgeData(List<SimpleHomeStay> dataList) {
        ArrayList<SimpleHomeStay> lodgeList = new ArrayList<>();
        // Uses the same filter as getRooms, so the lodge list holds exactly the homestays whose
        // rooms were collected.
        Observable.from(dataList)
                .filter(data -> data != null && !CollectionUtils.emptyCollection(data.getRooms()))
                .subscribe(lodge -> lodgeList.add(lodge));
        return lodgeList;
    }

    @Override
    protected boolean refreshEveryReShow() {
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Uses forceRefresh instead of the request call made by the initial load.
        presenter.forceRefresh(UserInfo.getInstance().getUserId());
    }
}
