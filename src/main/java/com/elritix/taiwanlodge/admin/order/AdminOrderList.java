/*
 * Loads the admin order list page by page from a REST service and passes each page's items to the
 * base list fragment through setPageData. Only one page request is kept at a time: the previous
 * subscription is closed before each new request and again on detach. Either kind of failure
 * reports the page with a null list and the extra true flag.
 */
package com.elritix.taiwanlodge.admin.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.elritix.cachebean.admin.orderlist.AdminOrderListData;
import com.elritix.cachebean.admin.orderlist.AdminOrderListItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRetroListFragment;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.exception.ApiExceptionManager;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.util.List;

import rx.Subscription;

@Deprecated
public class AdminOrderList extends BaseRetroListFragment<AdminOrderListItem> {

	Subscription sp;

	@Override
	protected void getPageNotify(final int page) {
		// The page number is sent to the service as a string parameter.
		String pageParam = page + "";
		// Closing the earlier request first means only the latest page request can still deliver
		// results.
		RxUtil.closeSubscription(sp);
		sp = DomainRetrofit
				.getPhpV2()
				.create(AdminRestService.class)
				.getAdminOrderList(pageParam)
				.compose(new ZzkRequestTransformer<>())
				.subscribe(new ZzkSubscriber<AdminOrderListData>() {
					@Override
					public void onApiException(ApiException exception) {
						ApiExceptionManager.interceptor(getActivity(), exception);
						// Same page report as in onThrow, after the exception manager has handled
						// the API error.
						setPageData(page, null, true);
					}

					@Override
					public void onThrow(Throwable throwable) {
						ToastUtil.show(R.string.network_error);
						setPageData(page, null, true);
					}

					@Override
					public void onNext(AdminOrderListData data) {
						setPageData(page, data.getList());
					}

					@Override
					public void onCompleted() {

					}
				});

	}


	@Override
	protected RecyclerView.Adapter adapter(Context context, List<AdminOrderListItem> list) {
		// Rows are drawn by the adapter nested in Admin_OrderList, not by a class in this file.
		return new Admin_OrderList.AdminOrderListAdapter(context, list);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops any pending request once the fragment is detached, when getActivity would return
		// null.
		RxUtil.closeSubscription(sp);
	}
}
