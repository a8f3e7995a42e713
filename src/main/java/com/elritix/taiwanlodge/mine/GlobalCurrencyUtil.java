/*
 * Lets the user switch the display currency: showDialog lists four currencies with the current one
 * checked, save posts a new pick to the server on OkHttp's own thread, and the reply comes back
 * through a main-thread Handler, where AppConfig.multiprice changes only on success. One dialog is
 * kept in a static field, and closeDialog dismisses and drops it.
 */
package com.elritix.taiwanlodge.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elritix.business.util.AppConfig;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Currency chooser. The chosen currency code (13 USD, 10 TWD, 11 JPY, 12 CNY) is sent to the back
 * end (POST https://api.lodge.example/v2/user/currency, form uid and currency; {status, data,
 * userMsg}); status 200 makes it AppConfig.multiprice. Callbacks run on the main thread.
 */
public class GlobalCurrencyUtil {

    public interface CurrencyChangeCallBack {
        void changeStart();

        void changeSuccess();

        void changeFailed();
    }

    private static final String URL = "https://api.lodge.example/v2/user/currency";
    /**
     * Codes in the order of the dialog's labels: index 0 is USD, 1 TWD, 2 JPY, 3 CNY.
     */
    private static final int[] CODES = {13, 10, 11, 12};
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static AlertDialog dialog;

    public static void showDialog(Activity activity, CurrencyChangeCallBack callBack) {
        // Closes any dialog still open from an earlier call before the static reference is
        // replaced.
        closeDialog();
        String[] labels = {activity.getString(R.string.usd_money), activity.getString(R.string.taiwan_money_label2),
                "JPY(\u00A5)", activity.getString(R.string.china_money_label2)};
        // Stays -1 when multiprice matches no code, so no row starts checked; with multiprice 11
        // it becomes 2, the JPY row.
        int checked = -1;
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == AppConfig.multiprice) checked = i;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_currency)
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    // Picking the current currency only closes the dialog; any other pick leaves
                    // it open, calls changeStart, then starts the request.
                    if (CODES[which] == AppConfig.multiprice) {
                        closeDialog();
                        return;
                    }
                    callBack.changeStart();
                    save(CODES[which], callBack);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The symbol of the current currency (AppConfig.multiprice): NT$, JP¥, CN¥ or US$. */
    public static String getCurrency() {
        // Code 13 and any unknown code fall to the default, US$.
        switch (AppConfig.multiprice) {
            case 10:
                return "NT$";
            case 11:
                return "JP\u00A5";
            case 12:
                return "CN\u00A5";
            default:
                return "US$";
        }
    }

    public static void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void save(int code, CurrencyChangeCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        // A user who is not signed in is sent as uid 0.
        int uid = UserInfo.getInstance().getLoginState() == 1 ? UserInfo.getInstance().getUserId() : 0;
        FormBody body = new FormBody.Builder()
                .add("uid", String.valueOf(uid))
                .add("currency", String.valueOf(code))
                .build();
        CLIENT.newCall(new Request.Builder().url(URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callBack::changeFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                boolean ok;
                // Only the JSON status field decides success; the HTTP code is not checked, and
                // unreadable JSON counts as failure.
                try {
                    ok = new JSONObject(text).optInt("status") == 200;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied into an effectively final local so the main-thread lambda can capture it.
                boolean saved = ok;
                main.post(() -> {
                    if (saved) {
                        // Set on the main thread only after the server accepted it, so readers
                        // there see the old code until then.
                        AppConfig.multiprice = code;
                        callBack.changeSuccess();
                    } else {
                        callBack.changeFailed();
                    }
                });
            }
        });
    }
}
