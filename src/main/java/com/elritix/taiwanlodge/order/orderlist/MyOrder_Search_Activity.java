/*
 * Lets the signed-in user search their own orders by keyword and page through the matches in a
 * list. A search from the keyboard calls search(), which cancels any running request, resets
 * paging to page 1 and calls loadOrder(). Scrolling near the bottom calls loadMore() for the next
 * page. The fields page, END, isLoading and orderSp tie these paths together, and show() either
 * replaces the list (page 1) or appends to it. Row buttons either delete an order after a confirm
 * dialog, or fetch the order and open the comment screen.
 */
package com.elritix.taiwanlodge.order.orderlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.cachebean.homestay.order.UserOrderMime;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.comment.CommentSend_Activity;
import com.elritix.taiwanlodge.mine.MyOrderListAdapter;
import com.elritix.taiwanlodge.order.OrderBtnClickTypeListener;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.exception.ApiExceptionManager;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MyOrder_Search_Activity extends BaseZActivity implements
		TextView.OnEditorActionListener, OnScrollListener {

	@Override
	public String pageName() {
		return "MyOrder_KeywordSearch";
	}

	@ViewInject(R.id.loading)
	ContentLoadingProgressBar loading;
	@ViewInject(R.id.search_edit)
	EditText search_edit;
	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.emptyView)
	TextView emptyView;

	/**
	 * Read once in onCreate and sent with every list request.
	 */
	String email;
	String keyWord;

	/**
	 * Backing list handed to the adapter on page 1; later pages append to it in place.
	 */
	List<UserOrderMime> orderModelList;
	private MyOrderListAdapter adapter;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_order_search);
		ViewUtils.inject(this);
		search_edit.setOnEditorActionListener(this);
		progressBar = new ProgressBar(this);
		if (orderModelList == null)
			orderModelList = new ArrayList<UserOrderMime>();

		adapter = new MyOrderListAdapter(this);
		adapter.setListener(new OrderBtnClickTypeListener() {
			@Override
			public void callBack(String btnType, final int orderPosition,
					final String orderId) {
				if ("delete".equals(btnType)) {
					new AlertDialog.Builder(MyOrder_Search_Activity.this)
							.setMessage(R.string.order_delete_hint)
							.setPositiveButton(R.string.order_delete,
									new OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											deleteOrder(orderPosition, orderId);
										}
									})
							.setNegativeButton(R.string.cancel, null).show();
				} else if ("comment".equals(btnType)) {
					getOrderModel(orderId);
				}
			}
		});

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnScrollListener(this);
		// loading is hidden at once; progress during loading is shown by the progressBar footer
		// instead.
		email = UserInfo.getInstance().getEmail();
		loading.hide();
	}

	/**
	 * Set to 1 by search(), raised by loadMore() before each request, and lowered by onError so a
	 * failed page is asked for again.
	 */
	int page = 0;
	/**
	 * Set when a page brings fewer than 8 orders; stops onScroll from loading more until search()
	 * clears it.
	 */
	private boolean END;
	private TextView endView;
	/**
	 * The running list request; search() closes it before starting another and onPause
	 * unsubscribes it.
	 */
	private Subscription orderSp;

	protected void loadOrder() {
		// Each call asks for the current page of the current keyWord, so page and keyWord must be
		// set before calling.
		orderSp = UserRestService.API_Factory.create()
				.getOrderListV2(email, page, keyWord, "total")
				.compose(new ZzkRequestTransformer<>())
				.subscribe(new ZzkSubscriber<List<UserOrderMime>>() {
					@Override
					public void onError(Throwable e) {
						// A failed page is asked for again by the next scroll.
						isLoading = false;
						page--;
						super.onError(e);
					}

					@Override
					public void onApiException(ApiException e) {
						ApiExceptionManager.interceptor(MyOrder_Search_Activity.this,
								e);
					}

					@Override
					public void onThrow(Throwable e) {
						showToast(e.getMessage());
					}

					@Override
					public void onCompleted() {
						// Clearing the flag on completion lets onScroll start the next page.
						isLoading = false;
					}

					@Override
					public void onNext(List<UserOrderMime> orders) {
						if (orders.size() >= 0)
							show(orders);
						// A short page means no more results: for example 5 orders on page 3 sets
						// END, drops the spinner footer and shows the end footer, reusing endView
						// across searches.
						if (orders.size() < 8) {
							END = true;
							listView.removeFooterView(progressBar);
							if (listView.getFooterViewsCount() < 1) {
								if (endView == null) {
									endView = new TextView(
											MyOrder_Search_Activity.this);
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

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String key = search_edit.getText().toString();
			// Empty text shows a hint and starts no request.
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.pls_input, Toast.LENGTH_SHORT).show();
				return false;
			}
			// The end footer of the last search gives way to the progress footer, which is added only
			// when the list has no footer, so repeated searches never stack spinners.
			listView.removeFooterView(endView);
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(progressBar);
			}
			search(key);
		}
		// False in every case, so the action is not marked as handled.
		return false;
	}

	private void search(String key) {
		// The old request is closed first so its callbacks cannot touch page or the list once the
		// new keyword is set.
		shutDownRequest();
		page = 1;
		END = false;
		// Set before the request so scroll events from the fresh results cannot start page 2
		// early.
		isLoading = true;
		this.keyWord = key;
		loadOrder();
	}

	private void shutDownRequest() {
		// httpUtils comes from the base activity; its connection manager is shut down only when it
		// exists.
		if (httpUtils != null)
			httpUtils.getHttpClient().getConnectionManager().shutdown();
		RxUtil.closeSubscription(orderSp);
	}

	private void show(List<UserOrderMime> resultList) {
		// Later pages append and refresh; page 1 refills the same list and attaches the adapter
		// again.
		if (page > 1) {
			orderModelList.addAll(resultList);
			adapter.notifyDataSetChanged();
		} else {
			if (CollectionUtils.emptyCollection(orderModelList)) {
				orderModelList = new ArrayList<UserOrderMime>();
			}
			orderModelList.clear();
			orderModelList.addAll(resultList);
			adapter.setData(orderModelList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Lists of 0 or 1 items never trigger paging.
		if (totalItemCount == 0 || totalItemCount == 1)
			return;
		// Starts the next page once the last visible row is within two rows of the end. isLoading
		// blocks a second request until the request ends.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2)
				&& isLoading == false && !END) {
			// With 24 items, the first visible at index 12 and 10 visible, 12 + 10 >= 22 holds, so
			// the next page loads.
			loadMore();
			isLoading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private boolean isLoading;

	private void loadMore() {
		page++;
		loadOrder();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any list request in flight is dropped when the screen leaves the foreground; onResume
		// starts a fresh search.
		if (orderSp != null && !orderSp.isUnsubscribed())
			orderSp.unsubscribe();
	}

	// 删除订单
	private void deleteOrder(final int position, String orderId) {
		// position is the row index captured when the button was pressed, and on success that row
		// is removed from the adapter's data.
		DomainRetrofit.getPhpV2().create(UserRestService.class)
				.removeOrderByOrderId(orderId)
				.compose(new ZzkRequestTransformer<>())
				.subscribe(new ZzkSubscriber<Object>() {
					@Override
					public void onApiException(ApiException e) {
						showToast(R.string.order_delete_failed);
					}

					@Override
					public void onThrow(Throwable e) {
						showToast(R.string.error1);
					}

					@Override
					public void onNext(Object successData) {
						showToast(R.string.order_delete_success);
						// An empty adapter list is left unchanged.
						if (adapter == null) {
							return;
						}
						if (!CollectionUtils.emptyCollection(adapter
								.getData())) {
							adapter.getData().remove(position);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onCompleted() {

					}
				});
	}

	// 获取订单详情，然后评论
	private void getOrderModel(String orderId) {
		// The list rows do not carry the full order, so it is fetched here and the comment screen
		// gets the complete OrderModel.
		DomainRetrofit.getPhpV2().create(UserRestService.class)
				.getOrderModelById(orderId)
				.compose(new ZzkRequestTransformer<>())
				.subscribe(new ZzkSubscriber<OrderModel>() {
					@Override
					public void onApiException(ApiException e) {
						showToast(R.string.error1);
					}

					@Override
					public void onThrow(Throwable e) {
						showToast(R.string.error1);
					}

					@Override
					public void onNext(OrderModel order) {
						Intent intent = CommentSend_Activity
								.go2CommentSend_Actitity(
										MyOrder_Search_Activity.this, order);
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
		// Reruns the current keyword from page 1 each time the screen returns, so deletions or new
		// comments show in the list.
		search(keyWord);
	}
}
