/*
 * Shows one status's page of the user's orders in a ListView with pull-to-refresh and load-more on
 * scroll; subclasses choose the status through getStatus_str and can ask for a reload on each
 * resume through isNeedOnResume. The first time the page is visible, onFirstUserVisible builds the
 * adapter and listeners and posts REFRESH. The handler then resets to page 1 and calls getData.
 * Scrolling near the bottom raises page and fetches again. The page, isLoading and END fields are
 * shared by onScroll, onRefresh, the handler and the request callbacks, and they keep one list
 * request running at a time. Row buttons either delete an order after confirmation or fetch the
 * full order to open the comment screen.
 */
package com.elritix.taiwanlodge.order.orderlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.cachebean.homestay.order.UserOrderMime;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseLazyFragment;
import com.elritix.taiwanlodge.comment.CommentSend_Activity;
import com.elritix.taiwanlodge.mine.MyOrderListAdapter;
import com.elritix.taiwanlodge.order.OrderBtnClickTypeListener;
import com.elritix.taiwanlodge.order.OrderDetail_Activity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.exception.ApiExceptionManager;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.SharedPUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BaseOrderListFragment extends BaseLazyFragment implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    private static final int REFRESH = 34;

    /**
     * Current page number; the handler sets it to 1 for a refresh, and 0 only appears before the
     * first refresh or after a failed first page.
     */
    int page = 0;

    TextView emptyView;
    ListView listView;
    private ProgressBar progressBar;
    View mainView;

    private MyOrderListAdapter adapter;

    private boolean isLoading = false;

    /**
     * Set when a page comes back with fewer than 8 orders; it stops onScroll from loading further
     * until the next refresh clears it.
     */
    private boolean END = false;

    List<UserOrderMime> orderModelList;


    SwipeRefreshLayout swipeLayout;

    private Subscription orderSp;
    private Subscription commentSp;

    String email;
    /**
     * Status filter sent with every list request; getParams replaces the default with the
     * subclass's value.
     */
    private String status_str = "total";

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        LogUtil.d(getClass().getSimpleName(), "onFirstUserVisible");
        // Reads email and status before any request is built, because getData sends both fields as
        // they stand.
        getParams();
        orderModelList = new ArrayList<>();
        adapter = new MyOrderListAdapter(getActivity());
        // Each row button reports a type string with its row position and order id; only "delete"
        // and "comment" are acted on.
        adapter.setListener(new OrderBtnClickTypeListener() {
            @Override
            public void callBack(String type, final int position, final String orderId) {
                if ("delete".equals(type)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.order_delete_hint)
                            .setPositiveButton(R.string.order_delete, new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    deleteOrder(position, orderId);
                                }
                            }).setNegativeButton(R.string.cancel, null);
                    // The delete request starts only from the dialog's positive button; cancel
                    // just closes it.
                    final AlertDialog dialog = builder.show();
                    if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;", "android/app/AlertDialog$Builder")) {
                        VdsAgent.showAlertDialogBuilder(builder, dialog);
                    }
                } else if ("comment".equals(type)) {
                    getOrderModel(orderId);
                }
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
        progressBar = new ProgressBar(getActivity());
        // The progress footer is added only when none exists, so running this again does not stack
        // footers; it is added before setAdapter, which older Android versions require.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(progressBar);
        listView.setAdapter(adapter);
        handler.sendEmptyMessage(REFRESH);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        LogUtil.d(getClass().getSimpleName(), "onUserVisible");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(getClass().getSimpleName(), "onCreateView");
        mainView = inflater.inflate(R.layout.mine_order_listfragment, null, false);
        swipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeLayout);
        listView = (ListView) mainView.findViewById(R.id.listView);
        emptyView = (TextView) mainView.findViewById(R.id.emptyView);
        swipeLayout.setOnRefreshListener(this);
        return mainView;
    }

    /**
     * A login state of 0 takes the email from shared preferences; any other state takes it from
     * UserInfo.
     */
    protected void getParams() {
        if (UserInfo.getInstance().getLoginState() == 0) {
            email = SharedPUtils.getEmail();
        } else {
            email = UserInfo.getInstance().getEmail();
        }

        status_str = getStatus_str();
    }

    private void loadMore() {
        page = page + 1;
        getData();
    }

    @Override
    protected void getData() {
        // Only the first page shows the swipe spinner; later pages rely on the progress footer at
        // the list's end.
        if (page < 2) {
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
        orderSp = UserRestService.API_Factory.create().getOrderListV2(email, page, "", status_str).compose(new ZzkRequestTransformer<List<UserOrderMime>>()).subscribe(new ZzkSubscriber<List<UserOrderMime>>() {
            @Override
            public void onError(Throwable e) {
                // A failed page is asked for again by the next scroll or refresh.
                isLoading = false;
                page--;
                if (swipeLayout != null) swipeLayout.setRefreshing(false);
                super.onError(e);
            }

            @Override
            public void onApiException(ApiException ex) {
                // Server-side API errors go to the shared interceptor with the activity, not to a
                // toast.
                ApiExceptionManager.interceptor(getActivity(), ex);
            }

            @Override
            public void onThrow(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                // The response may arrive after the fragment has left its activity, so views are
                // only touched while it is still attached.
                if (getActivity() != null && !isDetached()) {
                    if (swipeLayout != null)
                        swipeLayout.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onNext(List<UserOrderMime> userOrderMimes) {
                if (userOrderMimes.size() >= 0) {
                    show(userOrderMimes);
                }
                // Pages are taken to hold 8 orders, so a shorter one is the last: for example, 5
                // orders on page 3 set END and swap the progress footer for a "--- END ---"
                // footer.
                if (userOrderMimes.size() < 8) {
                    END = true;
                    listView.removeFooterView(progressBar);
                    if (listView.getFooterViewsCount() < 1) {
                        // One end footer is reused across refreshes, so the handler can remove the
                        // same view it added.
                        if (endView == null) {
                            endView = new TextView(getActivity());
                        }
                        endView.setGravity(Gravity.CENTER);
                        endView.setEnabled(false);
                        endView.setText("--- END ---");
                        endView.setHeight(100);
                        listView.addFooterView(endView);
                    }
                }
            }
        });
    }

    /**
     * Page 1 replaces the list and reattaches the adapter; pages 2 and above append to it and
     * notify. For example, a refresh that returns 8 orders shows those 8, and page 2 adds its
     * orders below them.
     */
    private void show(List<UserOrderMime> userOrderMimes) {
        if (adapter == null) return;
        if (page > 1) {
            orderModelList.addAll(userOrderMimes);
            adapter.notifyDataSetChanged();
        } else {
            if (CollectionUtils.emptyCollection(orderModelList)) {
                orderModelList = new ArrayList<UserOrderMime>();
            }
            orderModelList.clear();
            orderModelList.addAll(userOrderMimes);
            adapter.setData(orderModelList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With 0 or 1 items, which may be only the footer, there is nothing to page.
        if (totalItemCount == 0 || totalItemCount == 1)
            return;

        // Loads when the last visible row is within two of the end; the counts include the footer.
        // For example, first=5, visible=4, total=11 gives 9 >= 9, so page advances.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !isLoading && !END) {
            loadMore();
            // Set right after loadMore, so later scroll events skip while the request runs; the
            // request's completion or error clears it.
            isLoading = true;
        }
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        LogUtil.d(getClass().getSimpleName() + "---onUserInvisible");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(getClass().getSimpleName() + "---onPause");
    }

    @Override
    public void onRefresh() {
        LogUtil.d("onRefresh", "" + isLoading);
        // A pull during any load is dropped rather than queued.
        if (isLoading) {
            return;
        }
        handler.sendEmptyMessage(REFRESH);
    }

    /**
     * Runs on the thread that created the fragment. Sets page and isLoading before the request so
     * that onScroll cannot start a page load at the same time, and puts the progress footer back in
     * place of the end footer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                page = 1;
                END = false;
                listView.removeFooterView(endView);
                if (listView.getFooterViewsCount() == 0) listView.addFooterView(progressBar);
                isLoading = true;
                getData();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsubscribes the list and order requests so their callbacks stop once the fragment is
        // detached.
        RxUtil.closeSubscription(orderSp);
        RxUtil.closeSubscription(commentSp);
    }

    private TextView endView;

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Taps on the progress or end footer have no order behind them.
        if (view == endView || view == progressBar) return;
        UserOrderMime userOrderMime = adapter.getItem(position);
        ArrayList<String> idList = new ArrayList<>();
        idList.add(userOrderMime.getId());
        // The detail screen takes a JSON array of order ids, here holding one element.
        String orderIds = new Gson().toJson(idList);
        startActivity(OrderDetail_Activity.go2Order_Detail(getContext(), orderIds, false));
    }

    /**
     * On success, removes the row at the position captured when the button was tapped and tells
     * the adapter; a failure only shows a toast.
     */
    private void deleteOrder(final int position, String orderId) {
        DomainRetrofit.getPhpV2().create(UserRestService.class).removeOrderByOrderId(orderId)
                .compose(new ZzkRequestTransformer<Object>())
                .subscribe(new ZzkSubscriber<Object>() {

                    @Override
                    public void onNext(Object res) {
                        showToast(R.string.order_delete_success);
                        if (adapter == null) return;
                        // Skips the removal when the adapter's data is empty, so an emptied list
                        // is not indexed.
                        if (!CollectionUtils.emptyCollection(adapter.getData())) {
                            adapter.getData().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onApiException(ApiException ex) {
                        showToast(R.string.order_delete_failed);
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Keeps the subscription in commentSp so onDetach can cancel it; on success the returned order
     * opens the comment screen.
     */
    private void getOrderModel(String orderId) {
        commentSp = DomainRetrofit.getPhpV2().create(UserRestService.class).getOrderModelById(orderId)
                .compose(new ZzkRequestTransformer<OrderModel>())
                .subscribe(new ZzkSubscriber<OrderModel>() {

                    @Override
                    public void onApiException(ApiException ex) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onNext(OrderModel orderModel) {
                        Intent intent = CommentSend_Activity.go2CommentSend_Actitity(getActivity(), orderModel);
                        startActivity(intent);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedOnResume()) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * Defaults to false, so only subclasses that override it refresh on every resume; the first
     * load still comes from onFirstUserVisible.
     */
    protected boolean isNeedOnResume() {
        return false;
    }

    /**
     * Value sent as the status filter of the list request for this tab.
     */
    abstract String getStatus_str();
}
