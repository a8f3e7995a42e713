/*
 * Presents the order's payment choices as a radio group, validates the chosen payment with the
 * server, then hands off to the matching payment SDK or in-app web page and reports the outcome
 * through PayCallBack. The host must call attachView before paying, because it supplies the
 * Activity used to start payments and registers the local broadcast receiver; detach unregisters
 * that receiver. setPayType shows only the methods the server marks open, and ready stores the
 * orders, coupon, points and amount used at checkout. A tap on the pay button records the selected
 * method in pay_type, posts a validation request, copies the returned trade data into fields and
 * calls pay to dispatch. Results arrive through activity results, the ZzkpayListener callback and
 * the local broadcast, and all three funnel into the private onResult.
 */
package com.elritix.taiwanlodge.order.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.elritix.business.alipay_zh.AlipayTool_AB;
import com.elritix.business.alipay_zh.AlipayTool_ZH;
import com.elritix.business.alipay_zh.ZzkpayListener;
import com.elritix.business.tspg.TxPay;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.homestay.order.ClientOrderModel;
import com.elritix.cachebean.homestay.order.PayValidation;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.mine.GlobalCurrencyUtil;
import com.elritix.taiwanlodge.order.StripePayActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.order.OrderRestService;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.webview.PayWebView_Activity;
import com.elritix.taiwanlodge.wxapi.Wechatpay_Handler;

import java.util.List;

import org.json.JSONArray;

/**
 * Also serves as the ZzkpayListener passed to the WeChat, Alipay and TxPay helpers, so their
 * results come back through onResult(Boolean, String).
 */
public class PayRegionView extends LinearLayout implements ZzkpayListener {

    private final static String TAG = PayRegionView.class.getSimpleName();


    /**
     * Host Activity, set by attachView and null until then, so every payment launch and the
     * receiver registration need attachView first.
     */
    private Activity context;

    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Local broadcast action; webpay_receiver reports any broadcast carrying it as a successful
     * NEWWEB payment.
     */
    public static String PAYSUCCESSACTION = "com.elritix.taiwanlodge.paysuccess";

    /**
     * Method keys returned by getSelectedType, sent to the server as paytype and matched in pay to
     * choose the payment route.
     */
    public final static String PAYPAL = "paypal";
    public final static String WECHAT = "wechat";
    public final static String UNIONPAY = "unionpay";
    public final static String ALIPAY = "alipay";
    public final static String NEWWEB = "newweb";
    public final static String TAIXIN = "taixin";
    public final static String TSPG = "tspg";
    public final static String STRIPE = "card_stripe";


    private RadioButton radio_paypal;
    private RadioButton radio_stripe;

    private RadioButton radio_wechaypay;
    private RadioButton radio_unionpay;
    private RadioButton radio_alipay;
    private RadioButton radio_lanxinpay;
    private RadioButton radio_taixin;
    private RadioButton radio_tspg;


    private RadioGroup pay_group;


    Button pay_order;
    String activity_code;

    String coupon_type;
    String couponKey;
    String multiprice;
    List<String> orders;


    /**
     * Trade data copied from the server's PayValidation in checkPrice's onNext; every payment
     * route reads these fields, so they only hold current values after validation succeeds.
     */
    private String client_ip;
    private String subject;
    private String body;
    private String out_trade_no;
    private String tn;

    /**
     * Method chosen at the last pay-button tap; pay and most result paths report under this key,
     * while UnionPay extras and the broadcast use fixed keys.
     */
    String pay_type;

    private String payOrderUrl;
    private String total_fee = "";


    private String desc = "";
    private String stmt_desc = "";
    /**
     * Server list of open payment methods; alipay also reads its pay method and account from here,
     * so setPayType must run before an Alipay payment.
     */
    private ClientOrderModel.PayType payType;

    private PayView view;
    public static final int PLUGIN_VALID = 0;//= 0 插件支持该款支付
    public static final int PLUGIN_NOT_INSTALLED = -1;//-1 用户尚未安装插件
    public static final int PLUGIN_NEED_UPGRADE = 2;//2 插件当前版本不支持该款支付


    public PayRegionView(Context context) {
        super(context);
        init();
    }

    public PayRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Takes the Activity from PayView and starts listening for PAYSUCCESSACTION; this must precede
     * any payment because context is null until here.
     */
    public void attachView(PayView view) {
        this.view = view;
        context = view.getActivity();
        registerReceiver();

    }

    /**
     * True while webpay_receiver is registered, so repeated detach calls unregister only once.
     */
    private boolean hasRegister = false;

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter(PAYSUCCESSACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(webpay_receiver, filter);
        hasRegister = true;
    }

    /**
     * Removes the broadcast listener registered in attachView, so the receiver does not outlive
     * the host.
     */
    public void detach() {
        if (webpay_receiver != null && hasRegister) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(webpay_receiver);
            hasRegister = false;
        }
    }


    /**
     * Stores the open-method list and refreshes the radio buttons at once; a null payType would
     * throw inside dealPayType.
     */
    public void setPayType(ClientOrderModel.PayType payType) {
        this.payType = payType;
        dealPayType();
    }

    /**
     * Captures the checkout inputs that the pay-button handler reads; point is later sent as the
     * is_use parameter and needMoney as the requested amount.
     */
    public void ready(List<String> orders, String coupon_type, String couponKey, String activity_code,String point,float needMoney) {
        this.orders = orders;
        this.coupon_type = coupon_type;
        this.couponKey = couponKey;
        this.activity_code = activity_code;
        this.point = point;
        this.need2pay = needMoney;
    }

    /**
     * Amount to pay: set by ready or setNeed2pay, sent with validation, then replaced by the
     * server's price before any payment helper receives it.
     */
    private float need2pay;

    public void setNeed2pay(float need2pay) {
        this.need2pay = need2pay;
    }

    /**
     * Builds the child views from the layout and wires the listeners; both constructors call it,
     * so every child field is set before any public method runs.
     */
    private void init() {
        inflate(getContext(), R.layout.orderdetail_pay_layout, this);
        radio_paypal = (RadioButton) findViewById(R.id.radio_paypal);
        radio_wechaypay = (RadioButton) findViewById(R.id.radio_wechaypay);
        radio_alipay = (RadioButton) findViewById(R.id.radio_alipay);
        radio_unionpay = (RadioButton) findViewById(R.id.radio_unionpay);
        radio_lanxinpay = (RadioButton) findViewById(R.id.radio_lanxin);
        radio_taixin = (RadioButton) findViewById(R.id.radio_taixin);

        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        pay_order = (Button) findViewById(R.id.pay_order);
        radio_tspg = (RadioButton) findViewById(R.id.radio_tspg);
        radio_stripe = (RadioButton) findViewById(R.id.radio_stripe);
        layout_more_pay = (LinearLayout) findViewById(R.id.layout_more_pay);
        layout_exchange_currency = (LinearLayout) findViewById(R.id.layout_exchange_currency);
        layout_click_exchange = (LinearLayout) findViewById(R.id.layout_click_exchange);
        tv_now_currency = (TextView) findViewById(R.id.tv_now_currency);
        tv_change_currency_hint = (TextView) findViewById(R.id.tv_change_currency_hint);

        // The pay button label follows the Taixin radio: transfer_account while it is checked,
        // order_pay otherwise.
        radio_taixin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pay_order.setText(R.string.transfer_account);
            } else {
                pay_order.setText(R.string.order_pay);
            }
        });

        pay_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is read at tap time, so any change since the previous tap is used.
                pay_type = getSelectedType();
                checkPrice(orders, coupon_type, couponKey, activity_code,point, pay_type, multiprice);

            }
        });
        //初始化切换货币
        initEventOnExchangeCurrency();
    }

    /**
     * Each method flagged open is shown and checked. Checking one radio in a RadioGroup clears the
     * others, so the last open method in this order becomes the default; for example, with Alipay
     * and PayPal both open, PayPal ends up selected.
     */
    void dealPayType() {
        if (payType.getUnionpay() != null && payType.getUnionpay().getOpen() == 1) {
            radio_unionpay.setChecked(true);
            radio_unionpay.setVisibility(VISIBLE);
        } else {
            radio_unionpay.setVisibility(GONE);
        }
        if (payType.getWechat() != null && payType.getWechat().getOpen() == 1) {
            radio_wechaypay.setChecked(true);
            radio_wechaypay.setVisibility(VISIBLE);
        } else {
            radio_wechaypay.setVisibility(GONE);
        }
        if (payType.getAlipay() != null && payType.getAlipay().getOpen() == 1) {
            radio_alipay.setChecked(true);
            radio_alipay.setVisibility(VISIBLE);
        } else {
            radio_alipay.setVisibility(GONE);
        }
        if (payType.getNeweb() != null && payType.getNeweb().getOpen() == 1) {
            radio_lanxinpay.setChecked(true);
            radio_lanxinpay.setVisibility(VISIBLE);
        } else {
            radio_lanxinpay.setVisibility(GONE);
        }
        if (payType.getTaixin() != null && payType.getTaixin().getOpen() == 1) {
            radio_taixin.setChecked(true);
            radio_taixin.setVisibility(VISIBLE);
        } else {
            radio_taixin.setVisibility(GONE);
        }
        if (payType.getTspg() != null && payType.getTspg().getOpen() == 1) {
            radio_tspg.setChecked(true);
            radio_tspg.setVisibility(VISIBLE);
        } else {
            radio_tspg.setVisibility(GONE);
        }
        if (payType.getPaypal() != null && payType.getPaypal().getOpen() == 1) {
            radio_paypal.setChecked(true);
            radio_paypal.setVisibility(VISIBLE);
        } else {
            radio_paypal.setVisibility(GONE);
        }
        if (payType.getCard_stripe() != null && payType.getCard_stripe().getOpen() == 1) {
            radio_stripe.setChecked(true);
            radio_stripe.setVisibility(VISIBLE);
        } else {
            radio_stripe.setVisibility(GONE);
        }
    }

    /**
     * Validates the orders on the server and launches the payment on success; failures reach
     * afterCheckPrice, while a validated payment reports through success or fail instead.
     */
    public void checkPrice(List<String> orders, String couponType, String couponKey, String sent_activiycode,String is_use,
                           String paytype, String multprice) {
        //上报event
        if (callBack != null)
            callBack.clickPay(paytype);
        // An empty or null list stops before any request, after clickPay has already fired for
        // this tap.
        if (orders == null || orders.size() == 0) {
            if (callBack != null)
                callBack.afterCheckPrice(false, "EMPTY ORDER LIST");
            return;
        }

        // Order ids are sent as one JSON array string, for example ["A1","B2"] for two orders.
        JSONArray arr = new JSONArray(orders);
        DomainRetrofit.getPhpV2()
                .create(OrderRestService.class)
                .payValidation(arr.toString(), couponType, couponKey, paytype, sent_activiycode, is_use, need2pay)
                .compose(new ZzkRequestTransformer<PayValidation>())
                .subscribe(new ZzkSubscriber<PayValidation>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Server-reported errors pass their user message on to the host.
                    @Override
                    public void onApiException(ApiException exception) {
                        if (callBack != null)
                            callBack.afterCheckPrice(false, exception.getUserMsg());
                    }

                    // Transport or parsing failures get the generic error1 text instead.
                    @Override
                    public void onThrow(Throwable th) {
                        if (callBack != null)
                            callBack.afterCheckPrice(false, getResources().getString(R.string.error1));
                    }

                    // Copies the validated trade data into fields before calling pay, because
                    // every payment route reads these fields rather than the response.
                    @Override
                    public void onNext(PayValidation payValidation) {
                        LogUtil.d(TAG, payValidation.toString());

                        client_ip = payValidation.getClient_ip();
                        subject = payValidation.getSubject();
                        body = payValidation.getBody();
                        out_trade_no = payValidation.getPay_no();
                        payOrderUrl = payValidation.getUrl();
                        // UnionPay takes the same pay number as its transaction number.
                        tn = payValidation.getPay_no();
                        // From here on, the payment helpers receive the server's price rather than
                        // the amount passed to ready.
                        need2pay = payValidation.getPrice();
                        total_fee = payValidation.getTotal_fee();
                        desc = payValidation.getDesc();
                        stmt_desc = payValidation.getStmt_desc();
                        pay();
                    }
                })

        ;
    }

    /**
     * Maps the checked radio id to a method key; if nothing is checked (id -1) or the id is not
     * listed, ALIPAY is returned.
     */
    private String getSelectedType() {
        switch (pay_group.getCheckedRadioButtonId()) {
            case R.id.radio_paypal:
                return PAYPAL;
            case R.id.radio_wechaypay:
                return WECHAT;
            case R.id.radio_unionpay:
                return UNIONPAY;
            case R.id.radio_alipay:
                return ALIPAY;
            case R.id.radio_lanxin:
                return NEWWEB;
            case R.id.radio_taixin:
                return TAIXIN;
            case R.id.radio_tspg:
                return TSPG;
            case R.id.radio_stripe:
                return STRIPE;
        }
        return ALIPAY;
    }


    /**
     * Dispatches on the pay_type field set by the pay button's handler, and an unmatched key does
     * nothing. PayPal, NEWWEB and Taixin open the web page, Stripe opens its own screen, and the
     * rest call SDK helpers.
     */
    public void pay() {
        if (pay_type.equals(ALIPAY)) {
            alipay();
            return;
        }
        if (pay_type.equals(WECHAT)) {
            wechatpay();
            return;
        }
        if (pay_type.equals(UNIONPAY)) {
            unionpay();
            return;
        }
        if (pay_type.equals(NEWWEB)) {
            newwebpay();
            return;
        }
        if (pay_type.equals(TAIXIN)) {
            taixinpay();
            return;
        }
        if (pay_type.equals(TSPG)) {
            tspgpay();
            return;
        }
        if (pay_type.equals(PAYPAL)) {
            paypal_web();
            return;
        }
        if (pay_type.equals(STRIPE)) {
            stripeLocal();
            return;
        }
    }

    /**
     * Starts the UnionPay plugin with the validated tn. A return of PLUGIN_NEED_UPGRADE or
     * PLUGIN_NOT_INSTALLED triggers the plugin install and a notice dialog.
     */
    public void unionpay() {

        int ret = UPPayAssistEx.startPay(context, null, null, tn, "00");
        LogUtil.e("UNIONPAY", "ret:" + ret);
        if (ret == PLUGIN_NEED_UPGRADE ||
                ret == PLUGIN_NOT_INSTALLED) {

            LogUtil.e("UNIONPAY", " plugin not found or need upgrade!!!");

            UPPayAssistEx.installUPPayPlugin(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.upay_install_notice);
            builder.setNegativeButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            /*
             * 设置取消插件安装的点击处理
			 */
            builder.setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // Both dialog buttons only dismiss it, so no result is reported to the host for this
            // attempt.
            builder.create().show();
            return;
        }


    }


    /**
     * Stripe runs in StripePayActivity with the trade number, amount and descriptions; request
     * code 26425 lets onActivityResult recognise its result.
     */
    public void stripeLocal() {
        Intent intent = StripePayActivity.go2StripePay(context, out_trade_no, total_fee, desc, stmt_desc);
        context.startActivityForResult(intent, 26425);
    }


    /**
     * Opens payOrderUrl in PayWebView_Activity under request code 12866. The PayPal, NEWWEB and
     * Taixin pages use the same code, so their results are told apart only by pay_type.
     */
    public void stripe_web() {
        Intent intent = new Intent(context, PayWebView_Activity.class);
        intent.putExtra("url", payOrderUrl);
        context.startActivityForResult(intent, 12866);
    }

    public void paypal_web() {
        Intent intent = new Intent(context, PayWebView_Activity.class);
        intent.putExtra("url", payOrderUrl);
        context.startActivityForResult(intent, 12866);
    }

    /**
     * Registers this view on the shared WeChat handler before paying, so the result reaches
     * onResult(Boolean, String), which releases the handler again.
     */
    public void wechatpay() {
        Wechatpay_Handler instance = Wechatpay_Handler.getInstance();
        instance.SetZzkpayListener(this);
        instance.pay(context, out_trade_no, body, client_ip, need2pay);
    }

    /**
     * A pay_method of "global" selects AlipayTool_AB with the configured account; any other value,
     * including null, uses AlipayTool_ZH.
     */
    public void alipay() {
        if ("global".equals(payType.getAlipay().getPay_method())) {
            AlipayTool_AB alipayTool = new AlipayTool_AB(context, payType.getAlipay().getAccount());
            alipayTool.SetZzkpayListener(this);
            alipayTool.pay(out_trade_no, subject, body, need2pay);
        } else {
            AlipayTool_ZH alipayTool = new AlipayTool_ZH(context);
            alipayTool.SetZzkpayListener(this);
            alipayTool.pay(out_trade_no, subject, body, need2pay);
        }


    }

    public void newwebpay() {
        Intent intent = new Intent(context, PayWebView_Activity.class);
        intent.putExtra("url", payOrderUrl);
        context.startActivityForResult(intent, 12866);
    }

    public void taixinpay() {
        Intent intent = new Intent(context, PayWebView_Activity.class);
        intent.putExtra("url", payOrderUrl);
        context.startActivityForResult(intent, 12866);
    }

    /**
     * TxPay gets this view as its listener, so its outcome also arrives at onResult(Boolean,
     * String).
     */
    private void tspgpay() {
        TxPay txPay = new TxPay();
        txPay.pay(context, need2pay, subject, out_trade_no, this);
    }

    /**
     * activity 回调监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Web payment pages report only OK or not OK; any result code other than RESULT_OK counts
        // as failure.
        if (requestCode == 12866) {
            if (resultCode == Activity.RESULT_OK) {

                onResult(true, pay_type, null);
            } else {

                onResult(false, pay_type, null);
            }
        }
        //stripe回调
        if (requestCode == 26425) {
            if (resultCode == Activity.RESULT_OK) {

                onResult(true, pay_type,  null);
            } else {

                onResult(false, pay_type, null);
            }
        }


        /*************************************
         * 支持银联
         * 处理银联手机支付控件返回的支付结果
         *************************************/
        if (data == null) {
            return;
        }


        // Every request code reaches this check. With no extras or no pay_result string, nothing
        // more is reported.
        if (data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Only success, fail and cancel, in any letter case, are reported; other pay_result values
        // are ignored.
        if (result.equalsIgnoreCase("success")) {

            onResult(true, UNIONPAY, view.getActivity().getString(R.string.pay_succ));
        } else if (result.equalsIgnoreCase("fail")) {

            onResult(false, UNIONPAY, view.getActivity().getString(R.string.pay_fail));
        } else if (result.equalsIgnoreCase("cancel")) {
            onResult(false, UNIONPAY,view.getActivity().getString(R.string.user_cancel_pay));
        }
    }

    /**
     * Single exit for every payment outcome: logs it and forwards it to PayCallBack if one is set.
     * msg is null for web-page and Stripe results.
     */
    private void onResult(boolean success, String type, String msg) {

        LogUtil.d(TAG, "success:" + success + "-type:" + type + "-errormsg:" + msg);

        if (callBack != null) {
            if (success)
                callBack.success(type);
            else
                callBack.fail(type, msg);
        }

    }


    PayCallBack callBack;

    public void setCallBack(PayCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Host hooks. clickPay fires first on each tap, afterCheckPrice is called only with false when
     * validation fails or the order list is empty, and success or fail is called once a payment
     * returns.
     */
    public interface PayCallBack {
        void success(String type);

        void fail(String type, String msg);

        void afterCheckPrice(boolean success, String errormsg);

        void clickPay(String type);
    }

    /**
     * Listener entry for the WeChat, Alipay and TxPay helpers. It releases the WeChat handler
     * whichever helper calls, then reports under pay_type.
     */
    @Override
    public void onResult(Boolean success, String msg) {

        Wechatpay_Handler.getInstance().release();

        if (success) {
            onResult(true, pay_type, msg);
        } else {
            onResult(false, pay_type, msg);
        }
    }

    /**
     * Registered in attachView for PAYSUCCESSACTION; any matching broadcast is treated as a NEWWEB
     * success, whatever method is selected.
     */
    public BroadcastReceiver webpay_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAYSUCCESSACTION)) {
                ToastUtil.show("收到!!!", true);
                onResult(true, NEWWEB, null);
            }
        }

        ;
    };

    /**
     * Stored by ready and sent as the is_use validation parameter.
     */
    String point;
    //切换货币
    LinearLayout layout_more_pay, layout_exchange_currency, layout_click_exchange;
    TextView tv_now_currency, tv_change_currency_hint;


    /**
     * Returns the currency area to its collapsed state by showing the more-pay entry and hiding
     * the switcher.
     */
    public void initExchangeCurrencyView() {
        layout_more_pay.setVisibility(View.VISIBLE);
        layout_exchange_currency.setVisibility(View.GONE);
    }


    /**
     * Sets the current-currency label from AppConfig.multiprice: 10 gives currency_taiwan, 12
     * gives currency_china, 11 gives jp_dollar_label2, and any other value gives usd_dollar_label.
     * The hint text is the same in every branch.
     */
    public void initCurrencyStatus() {
        if (AppConfig.multiprice == 10) {
            tv_change_currency_hint.setText(R.string.choose_pay_currency);
            tv_now_currency.setText(R.string.currency_taiwan);
        } else if (AppConfig.multiprice == 12) {
            tv_change_currency_hint.setText(R.string.choose_pay_currency);
            tv_now_currency.setText(R.string.currency_china);
        } else if (AppConfig.multiprice == 11) {
            tv_change_currency_hint.setText(R.string.choose_pay_currency);
            tv_now_currency.setText(R.string.jp_dollar_label2);
        } else {
            tv_change_currency_hint.setText(R.string.choose_pay_currency);
            tv_now_currency.setText(R.string.usd_dollar_label);
        }
    }

    /**
     * Tapping the more-pay entry swaps it for the switcher and applies the same multiprice mapping
     * as initCurrencyStatus, so the label reflects the value at the moment of the tap.
     */
    private void initEventOnExchangeCurrency() {
        layout_more_pay.setOnClickListener(v -> {
            layout_more_pay.setVisibility(View.GONE);
            layout_exchange_currency.setVisibility(View.VISIBLE);
            if (AppConfig.multiprice == 10) {
                tv_change_currency_hint.setText(R.string.choose_pay_currency);
                tv_now_currency.setText(R.string.currency_taiwan);
            } else if (AppConfig.multiprice == 12) {
                tv_change_currency_hint.setText(R.string.choose_pay_currency);
                tv_now_currency.setText(R.string.currency_china);
            } else if (AppConfig.multiprice == 11) {
                tv_change_currency_hint.setText(R.string.choose_pay_currency);
                tv_now_currency.setText(R.string.jp_dollar_label2);
            } else {
                tv_change_currency_hint.setText(R.string.choose_pay_currency);
                tv_now_currency.setText(R.string.usd_dollar_label);
            }
        });

        // The currency dialog closes as soon as the change starts. Success or failure is forwarded
        // only if a CurrencyChangeCallBack has been set; otherwise it is dropped.
        layout_click_exchange.setOnClickListener(v -> GlobalCurrencyUtil
                .showDialog(context, new GlobalCurrencyUtil.CurrencyChangeCallBack() {
                    @Override
                    public void changeStart() {
                        GlobalCurrencyUtil.closeDialog();
                    }

                    @Override
                    public void changeSuccess() {
                        if (currencyChangeCallBack != null) {
                            currencyChangeCallBack.currencyChangeSucceed();
                        }
                    }

                    @Override
                    public void changeFailed() {
                        if (currencyChangeCallBack != null) {
                            currencyChangeCallBack.currencyChangeFailed();
                        }
                    }
                }));
    }

    private CurrencyChangeCallBack currencyChangeCallBack;

    public void setCurrencyChangeCallBack(CurrencyChangeCallBack currencyChangeCallBack) {
        this.currencyChangeCallBack = currencyChangeCallBack;
    }

    /**
     * Host hooks that report whether the currency dialog's change succeeded.
     */
    public interface CurrencyChangeCallBack {
        void currencyChangeSucceed();

        void currencyChangeFailed();
    }
}
