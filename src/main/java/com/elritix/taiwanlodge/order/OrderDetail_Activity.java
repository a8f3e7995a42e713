/*
 * Loads each order id from the ORDER_IDS extra, one after another on an IO thread, then draws one
 * row per order. Unpaid orders are gathered into unpaidIds and unpaidTotal. readyPay subtracts the
 * money value of the chosen points, shows the result and hands it to PayRegionView. The chosen
 * points and a successful refund both return through onActivityResult, and a refund reloads
 * everything. Other activity results go to the pay region, whose outcome arrives through success,
 * fail and afterCheckPrice.
 */
package com.elritix.taiwanlodge.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.business.util.StringUtil;
import com.elritix.cachebean.homestay.order.ClientOrderModel;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.order.payment.PayRegionView;
import com.elritix.taiwanlodge.order.payment.PayView;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The orders named by a JSON array of ids, each loaded from "order/detail" (the order, plus its
 * pay_type and point_rate): lodge, room, dates, status and price. The unpaid ones (EXECUTORY) are
 * paid together through PayRegionView, with reward points chosen in Point_Activity taken off; a
 * paid one offers a refund (UnSubscribeActivity).
 */
public class OrderDetail_Activity extends BaseZActivity implements PayView, PayRegionView.PayCallBack {

    public static final String ORDER_IDS = "ORDER_IDS";

    private LinearLayout layout_orders;
    private View layout_pay;
    private TextView tv_point;
    private TextView tv_need_pay;
    private PayRegionView pay_region;

    /**
     * Ids of orders still awaiting payment, rebuilt on each showOrders. The first one is handed to
     * the success screen.
     */
    private final ArrayList<String> unpaidIds = new ArrayList<>();
    /**
     * Sum of the unpaid orders' total prices, before points are taken off.
     */
    private float unpaidTotal;
    /**
     * Currency symbol of the last unpaid order seen. It prefixes the amount left to pay.
     */
    private String currency = "";
    /**
     * Points-to-money rate read from the last unpaid order's answer and passed to Point_Activity.
     */
    private int pointRate;
    /**
     * Points the user chose, and below it their money value as returned by Point_Activity. Both
     * stay zero until a choice is made, and a reload does not reset them.
     */
    private int selectedPoint;
    private int pointAmount;
    private Subscription subscription;

    /**
     * The ids travel as a JSON array string, which load parses.
     */
    public static Intent go2Order_Detail(Context context, String orderIds, boolean flag) {
        Intent intent = new Intent(context, OrderDetail_Activity.class);
        intent.putExtra(ORDER_IDS, orderIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.order_detail_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        if (isImmersiveStatusBar()) {
            SystemBarHelper.setHeightAndPadding(this, toolbar);
        }
        layout_orders = (LinearLayout) findViewById(R.id.layout_orders);
        layout_pay = findViewById(R.id.layout_pay);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        pay_region = (PayRegionView) findViewById(R.id.pay_region);
        // The pay region is attached before any order loads and is detached in onDestroy.
        pay_region.attachView(this);
        pay_region.setCallBack(this);
        tv_point.setOnClickListener(v -> choosePoints());
        load();
    }

    private void load() {
        List<String> ids = new Gson().fromJson(getIntent().getStringExtra(ORDER_IDS),
                new TypeToken<List<String>>() {
                }.getType());
        // A missing extra gives null from Gson. It becomes an empty list, so no rows are drawn and
        // the pay block hides.
        if (ids == null) ids = new ArrayList<>();
        showLoading();
        // concatMap fetches the orders one at a time in the given order, and toList delivers them
        // all together. The first failing order fails the whole load and offers a retry with its
        // message.
        subscription = Observable.from(ids)
                .concatMap(id -> Observable.fromCallable(() -> fetchOrder(id)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showOrders, e -> {
                    dismissLoading();
                    reTry(e.getMessage());
                });
    }

    /** The "data" of GET order/detail?order_id=id; a status other than 200 fails with its userMsg. */
    private JSONObject fetchOrder(String id) throws Exception {
        // The path and query are added to the service's base URL. The call goes through that
        // service's own call factory.
        HttpUrl url = DomainRetrofit.getPhpV2().baseUrl().newBuilder()
                .addPathSegments("order/detail").addQueryParameter("order_id", id).build();
        // Runs synchronously on the IO thread. Try-with-resources closes the response on every
        // path, including when an error is thrown.
        try (Response response = DomainRetrofit.getPhpV2().callFactory()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("status") != 200) {
                throw new Exception(json.optString("userMsg"));
            }
            // getJSONObject throws when data is missing or is not an object, and that also fails
            // the load.
            return json.getJSONObject("data");
        }
    }

    @Override
    protected void onReTry() {
        load();
    }

    private void showOrders(List<JSONObject> orders) {
        dismissLoading();
        Gson gson = new Gson();
        // The pay type is taken from the first unpaid order only.
        ClientOrderModel.PayType payType = null;
        // Rows and unpaid totals are reset here. Without this, a reload after a refund would add
        // to the old values.
        layout_orders.removeAllViews();
        unpaidIds.clear();
        unpaidTotal = 0;
        for (JSONObject data : orders) {
            OrderModel order = gson.fromJson(data.toString(), OrderModel.class);
            View row = LayoutInflater.from(this).inflate(R.layout.order_detail_item, layout_orders, false);
            ((TextView) row.findViewById(R.id.tv_lodge)).setText(order.getUname() + "  " + order.getRoom_name());
            ((TextView) row.findViewById(R.id.tv_dates))
                    .setText(order.getGuest_date() + " - " + order.getGuest_checkout_date());
            ((TextView) row.findViewById(R.id.tv_status)).setText(order.getStatus_str());
            ((TextView) row.findViewById(R.id.tv_price))
                    .setText(order.getCurrency_sym() + StringUtil.floatFormat(order.getTotal_price()));
            String id = "" + order.getId();
            if (order.getOrder_status() == OrderModel.OrderStatus.EXECUTORY) {
                unpaidIds.add(id);
                // For example, two unpaid orders of 1200 and 800 give an unpaidTotal of 2000.
                // currency and pointRate are then those of the second order.
                unpaidTotal += order.getTotal_price();
                currency = order.getCurrency_sym();
                pointRate = data.optInt("point_rate");
                if (payType == null) {
                    // The same data is parsed a second time, as ClientOrderModel, to read
                    // pay_type.
                    payType = gson.fromJson(data.toString(), ClientOrderModel.class).getPay_type();
                }
            } else if (order.getOrder_status() == OrderModel.OrderStatus.PAID) {
                View refund = row.findViewById(R.id.tv_refund);
                refund.setVisibility(View.VISIBLE);
                // The refund screen gets this row's order id. A RESULT_OK from it reloads every
                // order.
                refund.setOnClickListener(v -> startActivityForResult(
                        UnSubscribeActivity.go2UnSubscribe(this, id), UnSubscribeActivity.REQUEST_CODE));
            }
            layout_orders.addView(row);
        }
        // The pay block shows only when some order is unpaid. The pay region inside it also needs
        // a pay type.
        layout_pay.setVisibility(unpaidIds.isEmpty() ? View.GONE : View.VISIBLE);
        pay_region.setVisibility(payType == null ? View.GONE : View.VISIBLE);
        if (payType != null) {
            pay_region.setPayType(payType);
        }
        // Called even when nothing is unpaid, so the texts and the pay region are refreshed after
        // every load.
        readyPay();
    }

    /** Hands the unpaid orders, the chosen points and the amount left to pay to the pay region. */
    private void readyPay() {
        // For example, 2000 to pay with points worth 150 gives 1850, which is both shown and
        // handed on.
        float need = unpaidTotal - pointAmount;
        tv_need_pay.setText(getString(R.string.order_need_pay, currency + StringUtil.floatFormat(need)));
        tv_point.setText(selectedPoint > 0 ? getString(R.string.order_point_used, selectedPoint)
                : getString(R.string.order_use_point));
        // The chosen point count is passed as a string. The three empty strings are passed as they
        // stand.
        pay_region.ready(unpaidIds, "", "", "", "" + selectedPoint, need);
    }

    /** Reads the user's points, then lets the user choose how many to use. */
    private void choosePoints() {
        // The profile is fetched on each tap, so the point balance is current.
        UserRestService.API_Factory.create().getUserProfile(UserInfo.getInstance().getUserId())
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<UserProfile>() {
                    @Override
                    public void onApiException(ApiException e) {
                        showToast(e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.network_error);
                    }

                    @Override
                    public void onNext(UserProfile profile) {
                        String points = profile.getPointCount();
                        Intent intent = new Intent(OrderDetail_Activity.this, Point_Activity.class);
                        intent.putExtra(Point_Activity.POINT_RATE, pointRate);
                        // An empty point count is taken as 0 points.
                        intent.putExtra(Point_Activity.TOTAL_POINT, TextUtils.isEmpty(points) ? 0f : Float.parseFloat(points));
                        intent.putExtra(Point_Activity.NEED2PAY, unpaidTotal);
                        // The current choice is passed so Point_Activity can start from it.
                        intent.putExtra(Point_Activity.SELECTED_POINT, selectedPoint);
                        startActivityForResult(intent, Point_Activity.REQUEST_CODE);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Point_Activity.REQUEST_CODE) {
            // A cancelled choice, or one returned without data, keeps the earlier points.
            if (resultCode == RESULT_OK && data != null) {
                selectedPoint = data.getIntExtra(Point_Activity.SELECTED_POINT, 0);
                pointAmount = data.getIntExtra(Point_Activity.DISPALY_POINT, 0);
                readyPay();
            }
        } else if (requestCode == UnSubscribeActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) load();
        } else {
            // Any other request code is passed to the pay region to handle.
            pay_region.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void success(String type) {
        showToast(R.string.pay_succ);
        startActivity(new Intent(this, OrderSuccessActivity.class)
                .putExtra(OrderSuccessActivity.ORDER_ID, unpaidIds.isEmpty() ? null : unpaidIds.get(0)));
        finish();
    }

    @Override
    public void fail(String type, String msg) {
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.pay_fail) : msg);
    }

    @Override
    public void afterCheckPrice(boolean success, String errormsg) {
        if (!success) showToast(errormsg);
    }

    @Override
    public void clickPay(String type) {
        // Nothing to record here: the pay region goes on to check the price.
    }

    @Override
    protected void onDestroy() {
        // Stops a load still in flight, so showOrders does not run on a destroyed screen.
        if (subscription != null) subscription.unsubscribe();
        pay_region.detach();
        super.onDestroy();
    }

    @Override
    public String pageName() {
        return "OrderDetail";
    }
}
