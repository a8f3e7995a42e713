/*
 * Shows a payment page and reports the outcome to the caller through the activity result. It
 * watches each page start: once isPaySuccessUrl matches, it sets RESULT_OK and finishes, and
 * success_pay records the success for onBackPressed. The toolbar arrow and the back key close the
 * screen directly instead of walking the web history, and return RESULT_CANCELED unless success
 * was seen.
 */
package com.elritix.taiwanlodge.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.elritix.taiwanlodge.order.payment.PayRegionView;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.util.Locale;

public class PayWebView_Activity extends BaseWebViewActivity {

    public static final int REQUEST_CODE = 12866;
    private boolean success_pay=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(toolbar!=null){
            // This replaces the listener set by initTitle, so the arrow cancels the payment
            // instead of going back in the web history.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * The override does not call super, so the base menu, share and login URL handling never runs
     * on payment pages.
     */
    @Override
    protected void onPageStarted(WebView webview, String url, Bitmap icon) {
        if (isPaySuccessUrl(url)) {
            Intent i=new Intent();
            i.setAction(PayRegionView.PAYSUCCESSACTION);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_OK);
                    finish();
                    ToastUtil.Snack.make(PayWebView_Activity.this.webview, "支付成功", Toast.LENGTH_SHORT).show();
                }
            });
            setResult(RESULT_OK);
            finish();
            // This flag is read by onBackPressed if a back press still arrives after finish.
            success_pay=true;
        }
    }

    @Override
    public void onBackPressed(){
        if(success_pay){
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public String pageName() {
        return "pay_webview";
    }

    private static boolean isPaySuccessUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (scheme == null || host == null || path == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (!host.equals("lodge.example") && !host.endsWith(".lodge.example")) {
            return false;
        }
        return path.startsWith("/pay/neweb/success/") || path.startsWith("/pay/callback");
    }
}
