/*
 * Shows one order's refund terms in a WebView and sends a typed refund reason for that order.
 * go2UnSubscribe builds the launch Intent carrying the order id. onCreate configures the WebView
 * and toolbar, then dealIntent stores the id in orderId, shows it and loads the refund page;
 * getRefundUrl and sendRequest both read orderId afterwards. Tapping send rejects a blank reason;
 * otherwise sendRequest posts it to the order refund service. On success a confirmation dialog
 * ends the screen with RESULT_OK, and on failure the loading indicator is hidden and a toast is
 * shown.
 */
package com.elritix.taiwanlodge.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.XServices;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.exception.ApiExceptionManager;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.order.OrderRestService;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.AnimatorUtil;

public class UnSubscribeActivity extends BaseZActivity {

    @ViewInject(R.id.toolbar)
    Toolbar         toolbar;
    public static final String ORDER_ID     = "order_id";
    /**
     * Filled in by dealIntent from the ORDER_ID extra and stays null until then; sendRequest sends
     * whatever it holds.
     */
    private String             orderId;
    @ViewInject(R.id.webView)
    WebView         webView;
    @ViewInject(R.id.ed_content)
    EditText        ed_content;
    @ViewInject(R.id.tv_order_id)
    TextView        tv_order_id;
    @ViewInject(R.id.tv_send)
    TextView        tv_send;

    public static final int REQUEST_CODE = 21845;

    @Override
    public String pageName() {
        return "Refund";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_unsubscribe_layout);
        // Must follow setContentView and come before setting() and dealIntent, because the
        // injected view fields stay null until the layout is inflated and scanned.
        ViewUtils.inject(this);

        // Runs before dealIntent so the zoom, viewport, JavaScript and client settings already
        // apply to the first page load.
        setting();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.order_refund);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In immersive status bar mode the toolbar is padded so it does not sit under the status
        // bar.
        if (isImmersiveStatusBar()) {
            SystemBarHelper.setPadding(this, toolbar);
        }

        dealIntent();
    }

    /**
     * The id travels under the ORDER_ID key, which dealIntent reads back; the caller decides how
     * to start the returned Intent.
     */
    public static Intent go2UnSubscribe(Context context, String orderId) {
        Bundle args = new Bundle();
        args.putString(ORDER_ID, orderId);
        Intent intent = new Intent(context, UnSubscribeActivity.class);
        intent.putExtras(args);
        return intent;
    }

    private void dealIntent() {
        Intent intent = getIntent();
        // With an intent present, order id 123 is shown as "#123" and the refund page for that id
        // is loaded.
        if (null != intent) {
            orderId = intent.getStringExtra(ORDER_ID);
            tv_order_id.setText("#" + orderId);
            webView.loadUrl(getRefundUrl());
        }
    }

    private String getRefundUrl() {
        // Appends the order id as the oid query value and loads whatever XServices.urlFactory
        // returns for that address.
        return XServices.urlFactory("https://m.lodging.example/order/refund/content?oid=" + orderId);

    }

    private void setting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode fits the page to the screen width, and the
        // zoom settings let the user enlarge it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @OnClick(R.id.tv_send)
    void clickSend(View v) {
        // Trimming makes a reason of only spaces count as empty, which triggers the shake and hint
        // instead of a request.
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AnimatorUtil.shake(ed_content);
            final Snackbar snackbar = ToastUtil.Snack.make(ed_content,
                    getResources().getString(R.string.pls_input_refund_reason), Snackbar.LENGTH_LONG);
            // The action only dismisses the hint; it sends nothing.
            snackbar.setAction(R.string.i_see, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();

        } else {
            sendRequest();
        }
    }

    @LoadAction
    public void sendRequest() {
        // Reads and trims the field again itself rather than taking the value checked in
        // clickSend.
        String reason = ed_content.getText().toString().trim();
        showLoading();

        // The refund call goes through ZzkRequestTransformer before subscribing; exactly one of
        // onNext, onApiException or onThrow hides the loading indicator, and onCompleted does
        // nothing.
        DomainRetrofit.getPhpV2().create(OrderRestService.class).orderRefund(orderId, reason).compose(new ZzkRequestTransformer<>()).subscribe(new ZzkSubscriber<Object>() {

            @Override
            public void onApiException(ApiException e) {
                dismissLoading();
                showToast(R.string.refund_refused);
                // After the refusal toast, the ApiException is also handed to
                // ApiExceptionManager.interceptor with this activity.
                ApiExceptionManager.interceptor(UnSubscribeActivity.this, e);
            }

            @Override
            public void onThrow(Throwable e) {
                dismissLoading();
                showToast(R.string.error1);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                dismissLoading();
                AlertDialog.Builder ab = new AlertDialog.Builder(UnSubscribeActivity.this)
                        .setTitle(R.string.pls_check_email_phone_refund)
                        .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // RESULT_OK is set only when the user taps the button; dismissing
                                // the dialog with back leaves the activity open and sets no
                                // result.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                ab.show();
            }
        });
    }

}
