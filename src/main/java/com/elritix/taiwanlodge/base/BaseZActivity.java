package com.elritix.taiwanlodge.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.widget.MaterialDialog;
import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of every screen: page analytics by pageName(), an immersive status bar unless the screen
 * opts out, toasts, a loading dialog, a retry dialog, and the re-run of the screen's @LoadAction
 * methods once a sign-in started from it (LoginManager.goLogin) comes back with RESULT_OK.
 */
public abstract class BaseZActivity extends AppCompatActivity {

    protected String tag = getClass().getSimpleName();
    protected MaterialDialog materialDialog;
    /** Not created here; a screen that sends xUtils requests sets it. */
    protected HttpUtils httpUtils;

    private ProgressDialog loadingDialog;
    private boolean loadActionPending;
    private boolean resumed;

    public abstract String pageName();

    /** True: the content is laid out under a transparent status bar; screens pad their bars. */
    protected boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialDialog = new MaterialDialog(this);
        if (isImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElritixAnalysis.onPageStart(this, pageName());
        ElritixAnalysis.onResume(this);
        resumed = true;
        if (loadActionPending) {
            loadActionPending = false;
            runLoadActions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        ElritixAnalysis.onPageEnd(this, pageName());
        ElritixAnalysis.onPause(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        materialDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginManager.REQUEST_LOGIN && resultCode == RESULT_OK) {
            // Run once the screen is back in front (onResume).
            loadActionPending = true;
        }
    }

    /** Runs the @LoadAction methods now if this screen is in front, else when it is resumed. */
    void requestLoadActions() {
        if (resumed) {
            runLoadActions();
        } else {
            loadActionPending = true;
        }
    }

    /** Calls every public @LoadAction method: no-argument ones, and (Intent) ones with getIntent(). */
    private void runLoadActions() {
        for (Method m : getClass().getMethods()) {
            if (!m.isAnnotationPresent(LoadAction.class)) continue;
            Class<?>[] params = m.getParameterTypes();
            try {
                if (params.length == 0) {
                    m.invoke(this);
                } else if (params.length == 1 && params[0] == Intent.class) {
                    m.invoke(this, getIntent());
                }
            } catch (IllegalAccessException e) {
                LogUtil.e(tag, "LoadAction " + m.getName() + ": " + e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading(getString(R.string.base_loading));
    }

    public void showLoading(String msg) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Shows msg (or a generic failure text) with a retry button that calls onReTry(). */
    public void reTry(String msg) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.base_load_failed) : msg)
                .setPositiveButton(R.string.base_retry, (dialog, which) -> onReTry())
                .setNegativeButton(R.string.base_cancel, null)
                .show();
    }

    /** Called by the retry button of reTry(String); screens reload here. */
    protected void onReTry() {
    }

    /** Lays out a screen that only shows title (in a bar whose back arrow closes it) and text. */
    protected void showPlain(CharSequence title, CharSequence text) {
        setContentView(R.layout.plain_screen);
        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        bar.setTitle(title);
        bar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_plain_text)).setText(text);
    }

    /** A tap on view closes this screen. */
    public void backView(View view) {
        view.setOnClickListener(v -> finish());
    }

    /** Hides the soft keyboard opened for view's window. */
    public void hideBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
