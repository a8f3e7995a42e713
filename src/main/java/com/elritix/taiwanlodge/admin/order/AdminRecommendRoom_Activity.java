/*
 * Lets an admin pick recommended rooms for an order and returns the choice to the caller. onCreate
 * reads check-in, check-out and order id from the extras, requests recommended homestays, and adds
 * one SimpleRecomHomestayItem view per homestay. Save then gathers the selected rooms from those
 * views into two index-matched lists and finishes with RESULT_OK. A failed request shows the retry
 * UI, and retry repeats the same request.
 */
package com.elritix.taiwanlodge.admin.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.DeviceUtil;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseToolbarZActivity;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRequestManger;
import com.elritix.taiwanlodge.widget.admin.recom.SimpleRecomHomestayItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdminRecommendRoom_Activity extends BaseToolbarZActivity {

	/**
	 * Public request code that callers can pair with this activity's RESULT_OK result.
	 */
	public static final int REQUEST_CODE = 0x435;

	private String checkout;
	private String checkin;
	private String homestay_uid;
	private String order_id;
	@ViewInject(R.id.layout_container)
	LinearLayout layout_container;
	@ViewInject(R.id.menu_save)
	TextView menu_save;
	private List<ArrayMap<String,String>> recommendRooms;
	Subscription subscription;
	/**
	 * 向前台返回的选择的房间信息
	 */
	private ArrayList<String> roomids = new ArrayList<>();
	/**
	 * Matches roomids index for index; each entry has the form "homestay name||room name".
	 */
	private ArrayList<String> names = new ArrayList<>();
	private ArrayList<SimpleRoom> selectedRooms;
	/**
	 * Views in the order they were added; combineSelected reads the selections back from them.
	 */
	private List<SimpleRecomHomestayItem> homeStayList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adminrecommendroomlist);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.recommend_room);
		dealIntent();

		request();
	}


	private void dealIntent() {
		Bundle bundle = getIntent().getExtras();
		// Without extras all four fields stay null, and request still runs with null dates and
		// order id.
		if (bundle == null) return;

		checkout = bundle.getString("CHECKOUT");
		checkin = bundle.getString("CHECKIN");
		homestay_uid = bundle.getString("homestayUid");

		order_id = bundle.getString("ORDERID");
	}

	private void request() {
		showLoading();
		// Kept so onDestroy can unsubscribe a request that is still pending.
		subscription = AdminRequestManger.apiInstance()
				.getAdminRecommHomes(checkin, checkout, order_id)
				.compose(new ZzkRequestTransformer<>())
				.subscribe(new Observer<List<SimpleHomeStay>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						showError(e);
					}

					@Override
					public void onNext(List<SimpleHomeStay> data) {
						showHomeStays(data);
					}
				});
	}

	@OnClick(R.id.menu_save)
	public void click_save(View view){
		combineSelected();
	}

	private void callback() {
		// The caller reads the lists under the keys ROOMIDS and ROOMNAMES.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ROOMIDS", roomids);
		bundle.putStringArrayList("ROOMNAMES", names);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}


	private void showHomeStays(List<SimpleHomeStay> data) {
		dismissLoading();
		// On a computation thread, the nested subscribe calls run synchronously, so every room
		// carries its homestay's name before flatMap emits the homestays one by one to the main
		// thread.
		Observable.just(data)
				.subscribeOn(Schedulers.computation())
				.map(homestays -> {
					Observable.from(homestays)
							.map(homestay -> {
								String homestay_name = homestay.getHomestay_name();
								Observable.from(homestay.getRooms())
										.map(room -> {
											// Copying the name onto each room lets combineSelected
											// build the "homestay||room" label from the room
											// alone.
											room.setHomestay_name(homestay_name);
											return room;
										}).subscribe();
								return homestay;
							}).subscribe();
					return homestays;
				})
				.flatMap(Observable::from)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(homestay -> addSimpleHomeStayItem(homestay));
	}

	private void addSimpleHomeStayItem(SimpleHomeStay homestay) {
		SimpleRecomHomestayItem item = new SimpleRecomHomestayItem(this);
		item.setHomestay(homestay);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10 dp is converted to pixels for the device's screen density.
		params.topMargin = DeviceUtil.getPixelFromDip(this, 10);
		layout_container.addView(item, params);
		homeStayList.add(item);
	}



	/**
	 * 合并已经选择的房间
	 */
	private void combineSelected() {
		// Cleared first so that pressing save again does not append duplicates.
		names.clear();
		roomids.clear();
		// Flattens every view's selected rooms into one stream and fills both lists in the same
		// step to keep them aligned. callback runs on the main thread only after completion; the
		// error handler is empty, so on error no result is set and the activity stays open.
		Observable.from(homeStayList)
				.subscribeOn(Schedulers.computation())
				.map(item -> item.getSelectedRooms())
				.flatMap(Observable::from)
				.map(item -> {
					names.add(item.getHomestay_name() + "||" + item.getRoom_name());
					roomids.add(item.getRoom_id());
					LogUtil.d(item.getRoom_name());
					return item;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(item -> {
				}, error -> {
				}, () -> callback());
	}

	private void showError(Throwable e) {
		dismissLoading();
		// The error message is shown in the retry UI, and onReTry calls request again.
		reTry(e.getMessage());
	}

	@Override
	protected void onReTry() {
		super.onReTry();
		request();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null) subscription.unsubscribe();
	}

	@Override
	public String pageName() {
		return "cancel_order_room_list";
	}
}
