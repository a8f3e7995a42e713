/*
 * Rebuilds the order list's URL whenever a status, sort or more toggle or the lodge filter
 * changes, and hands it to Admin_OrderList, which reloads. The host's lodges come from
 * AdminHomesPresenter: easyLoad requests them, showHomes or showError fills the lodge filter, and
 * its retry forces a refresh. The presenter is attached in afterView and detached in
 * onDestroyView.
 */
package com.elritix.taiwanlodge.admin.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.order.filter.AdminFilter_Lodge;
import com.elritix.taiwanlodge.admin.order.filter.FilterHelper;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.hoster.presenter.AdminHomesPresenter;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.search.filter.BasePop;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.List;

/**
 * The host's orders tab: the status / sort / more filter bar (FilterHelper), a lodge filter
 * (AdminFilter_Lodge, filled with the host's lodges) and the order list, whose request carries
 * every filter's part.
 */
public class Admin_OrderFragment extends BaseZFragment implements AdminHomesView {

    /**
     * Base of the list request; listUrl appends the uid directly after it, then each filter's
     * query parts.
     */
    private static final String LIST_URL = "https://api.homestay-app.example/v2/order/adminorderlist/?&uid=";

    private ToggleButton[] toggles;
    private Button btn_lodge;
    private AdminFilter_Lodge lodgeFilter;
    private Admin_OrderList orderList;
    private AdminHomesPresenter presenter;

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.admin_order_fragment, container, false);
    }

    @Override
    public void afterView() {
        // This array order fixes the order of the parts in the URL. listUrl casts each toggle's
        // tag to BasePop, so every tag must hold one by the time listUrl runs.
        toggles = new ToggleButton[]{(ToggleButton) fragmentView.findViewById(R.id.tb_status),
                (ToggleButton) fragmentView.findViewById(R.id.tb_sort),
                (ToggleButton) fragmentView.findViewById(R.id.tb_more)};
        FilterHelper filterHelper = new FilterHelper(getActivity(), toggles);
        // The map passed in is ignored: the whole URL is rebuilt from every filter's current
        // state. orderList is assigned further down, so this and the lodge callback rely on firing
        // only after afterView finishes.
        filterHelper.setUpdateListener(filterMap -> orderList.setUrl(listUrl()));

        btn_lodge = (Button) fragmentView.findViewById(R.id.btn_lodge);
        lodgeFilter = new AdminFilter_Lodge(getActivity(), R.id.layout_lodge_filter, btn_lodge);
        // Only param is used: it becomes the button's label, then the URL is rebuilt.
        lodgeFilter.setCallbackListener((id, needdismiss, param) -> {
            btn_lodge.setText(param);
            orderList.setUrl(listUrl());
        });
        presenter = new AdminHomesPresenter();
        presenter.attachView(this);
        // A retry asks for a forced refresh for the same uid; the answer arrives in showHomes or
        // showError.
        lodgeFilter.setOnRetryListener(() -> presenter.forceRefresh(UserInfo.getInstance().getUserId()));

        orderList = new Admin_OrderList();
        // Here setUrl only stores the URL, because the new list fragment has no view yet.
        orderList.setUrl(listUrl());
        // Replace rather than add, so a second afterView leaves one list in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.order_list_container, orderList).commit();
    }

    private String listUrl() {
        // Example: uid 12 with status "pending" (checked 1) and the default sort gives the base
        // plus "12&status=0&sort=0", followed by the more and lodge parts.
        StringBuilder sb = new StringBuilder(LIST_URL).append(UserInfo.getInstance().getUserId());
        for (ToggleButton t : toggles) {
            sb.append(((BasePop) t.getTag()).callbackMap());
        }
        return sb.append(lodgeFilter.callbackMap()).toString();
    }

    @Override
    protected void easyLoad() {
        // Loads the host's lodges for the lodge filter; the order list loads through its own
        // fragment.
        presenter.request(UserInfo.getInstance().getUserId());
    }

    @Override
    public void showHomes(List<SimpleHomeStay> homes) {
        lodgeFilter.setHomeStayList(homes);
    }

    @Override
    public void showError(Throwable t) {
        // Errors are not shown here; the lodge filter is handed null instead of a list.
        lodgeFilter.setHomeStayList(null);
    }

    @Override
    public void onDestroyView() {
        // Detach before super so presenter answers no longer reach the lodge filter of a destroyed
        // view.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public String pageName() {
        return "AdminOrder";
    }
}
