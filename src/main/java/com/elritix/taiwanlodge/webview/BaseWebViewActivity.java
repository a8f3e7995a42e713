/*
 * Hosts a WebView page screen that other activities open with url, title and NEEDTITLE extras.
 * onCreate binds the layout and toolbar, then AfterViews reads the extras, sets up the WebView
 * settings, JavaScript bridge and clients, writes the user cookies and loads the decorated URL.
 * onNewIntent repeats AfterViews when the activity is reused. The url and title fields are shared
 * state: the intent sets them first, then finished pages and received titles overwrite them, and
 * getCurrentUrl, afterLogin, pageName and the share dialog read them back. Subclasses customise it
 * by overriding onPageStarted, onPageFinished and getContentRsid.
 */
package com.elritix.taiwanlodge.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.umeng.socialize.UMShareAPI;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.LogUtil;
import com.elritix.business.util.StringUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseAuthActivity;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.service.XServices;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.SocialShareUtil;
import com.elritix.taiwanlodge.util.SystemBarHelper;

public class BaseWebViewActivity extends BaseAuthActivity {
    protected Toolbar toolbar;
    protected WebView webview;
    protected ProgressBar progressbar;
    protected String title = "";
    protected String url = "";
    /**
     * When false, initTitle returns early, so the toolbar is not installed as the action bar, and
     * received page titles are not shown.
     */
    protected boolean isshowtitle = true;
    private final static String TAG = BaseWebViewActivity.class.getSimpleName();

    /**
     * These are intent extra keys read by AfterViews; NEEDTITLE defaults to true when it is
     * absent.
     */
    public final static String URL = "url";
    public final static String TITLE = "title";
    public final static String NEEDTITLE = "NEEDTITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls, and initTitle must install
        // the toolbar as the action bar before AfterViews sets a title on it.
        setContentView(getContentRsid());
        ViewUtils.inject(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webview = (WebView) findViewById(R.id.web_view);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        initTitle();
        AfterViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that AfterViews reads the new extras instead of the ones
        // the activity was first started with.
        setIntent(intent);
        AfterViews();
    }

    protected void customSetting() {

    }

    /**
     * Subclass layouts must still contain the toolbar, web_view and progressbar ids, because
     * onCreate looks them up and uses them without null checks.
     */
    protected int getContentRsid() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogUtil.d(TAG, "onCreateOptionsMenu:" + url);
        if (toolbar != null) {
            // Items are inflated into the toolbar's own menu, so they appear on the toolbar rather
            // than in the menu passed in.
            menu = toolbar.getMenu();
        }
        // The credit rule item appears only for the point page itself. For example,
        // ".../user/point" matches, but ".../user/point/rule" fails the endsWith check.
        if (url.contains("http://m.lodge.example/user/point") && url.endsWith("point")) {
            getMenuInflater().inflate(R.menu.menu_webview_creditcenter, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar items
        switch (menuItem.getItemId()) {
            case R.id.menu_credit_rule:
                // This loads the rule page without decorateUrl, so no language or uid parameters
                // are added.
                webview.loadUrl("http://m.lodge.example/user/point/rule");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * This is a fallback read of the same URL and TITLE keys from the extras bundle, and it leaves
     * the fields unchanged when there are no extras.
     */
    private void dealIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        url = extras.getString(URL);
        title = extras.getString(TITLE);
    }

    public void AfterViews() {
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        if (TextUtils.isEmpty(url)) { //保持兼容
            dealIntent();
        }
        // Later steps call url.contains, so a missing extra is turned into an empty string here.
        if (url == null) url = "";
        // It is declared final because the WebChromeClient below captures it to decide whether
        // page titles may replace the action bar title.
        final boolean needtitle = getIntent()
                .getBooleanExtra(NEEDTITLE, true);

        if (needtitle && !StringUtil.isEmptyOrNull(title)) {
            getSupportActionBar().setTitle(title);
        }
        WebSettings setting = webview.getSettings();
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        // On API 21 and above, http resources embedded in https pages are allowed to load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Page JavaScript can call window.Android.gotoHomestay(id) to open the native homestay
        // detail screen.
        webview.addJavascriptInterface(new WebViewInterface(this), "Android");
        // Every request from this view carries the app marker and version name appended to the
        // default user agent.
        String userAgent = setting.getUserAgentString() + " zzk-app/android version/" + AppConfig.getVersionName();
        setting.setUserAgentString(userAgent);
        LogUtil.d(TAG, userAgent);
        //积分中心加显示更多菜单
        if (url.contains("http://m.lodge.example/user/point") && url.endsWith("point")) {
            LogUtil.d(TAG, "onPageStarted:point_" + url);
            getMenuInflater().inflate(R.menu.menu_webview_creditcenter, toolbar.getMenu());
        }

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressbar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String tmp_title) {
                super.onReceivedTitle(view, tmp_title);
                if (TextUtils.isEmpty(tmp_title)) {
                    return;
                }
                // The field is updated even when the title is not shown, because pageName and the
                // fcode share dialog read it.
                BaseWebViewActivity.this.title = tmp_title;
                if (TextUtils.isEmpty(tmp_title)) {
                    return;
                }
                if (TextUtils.isEmpty(tmp_title)) {
                    return;
                }
                if (isshowtitle && needtitle && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(tmp_title.trim());
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webview, String url,
                                      Bitmap icon) {
                super.onPageStarted(webview, url, icon);
                progressbar.setVisibility(View.VISIBLE);
                BaseWebViewActivity.this.onPageStarted(webview, url, icon);

            }

            @Override
            public void onPageFinished(WebView view, String tmp_url) {
                super.onPageFinished(view, tmp_url);
                // The parameter is named tmp_url so that this assignment writes the activity's url
                // field; getCurrentUrl then returns the page last finished, which afterLogin
                // reloads.
                url = tmp_url;
                LogUtil.d(TAG, "onPageFinished:" + url);
                progressbar.setVisibility(View.GONE);
                BaseWebViewActivity.this.onPageFinished(view, tmp_url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The Jumper gets the first chance; when it reports the URL as handled, the
                // WebView does not navigate.
                if (Jumper.schemeJumper(view.getContext(), url)) {
                    return true;
                }
                // Links containing the app scheme are handed to the system as a view intent and
                // consumed; all other URLs go to the default handling, which loads them in this
                // view.
                if (url.contains("elritix://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        // Cookies are written before the first load so that the initial request already carries
        // them; with an empty url nothing is loaded.
        if (!StringUtil.isEmptyOrNull(url)) {
            doCookie();
            webview.loadUrl(decorateUrl(url));
        }
    }

    private void initTitle() {
        if (!isshowtitle) {
            return;
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow goes through onBackPressed, so it walks back through the
                // web history before it closes the screen.
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.tintStatusBar(this, Color.WHITE, 0f);
            SystemBarHelper.setStatusBarDarkMode(this);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * The hook runs for each page start after the progress bar is shown. A URL under the point
     * prefix keeps a single credit rule item, because findItem prevents a second inflation. Any
     * other URL clears all toolbar items.
     */
    protected void onPageStarted(WebView webview, String url,
                                 Bitmap icon) {
        LogUtil.d(TAG, "onPageStarted:" + url);
        if (url.contains("http://m.lodge.example/user/point")) {
            LogUtil.d(TAG, "onPageStarted:point_" + url);
            if (toolbar.getMenu().findItem(R.id.menu_credit_rule) == null) {
                getMenuInflater().inflate(R.menu.menu_webview_creditcenter, toolbar.getMenu());
            }
        } else {
            toolbar.getMenu().clear();
        }
        // The fcode URL is a trigger rather than a page: it opens a share dialog for a
        // registration link carrying the user id, then stops loading.
        if (url.contains("http://m.lodge.example/fcode_is_nice_url")) {
            String shareUrl = "http://m.lodge.example/fcode/regis?uid=" + UserInfo.getInstance().getUserId() + "&type=1&os=android";
            SocialShareUtil.shareWithDialog(BaseWebViewActivity.this, "", getString(R.string.fcode_title), getString(R.string.fcode_subject),
                    shareUrl, "http://cdn.lodge.example/FC-pic.jpg", "webview",
                    "&url=" + shareUrl + "&pagetitle=" + getCurrentTitle(), true);
            stopLoading();
        }
        // The login URL opens the native login flow and stops the web load.
        if (url.contains("m.lodge.example/go_to_login")) {
            LoginManager.goLogin(this);
            stopLoading();
        }

    }


    @Override
    public String pageName() {
        return "WebView_" + title;
    }

    private class WebViewInterface {
        Context context;

        public WebViewInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void gotoHomestay(String oshid) {
            BaseWebViewActivity.this.startActivity(HomestayDetailNew_Activity.HomeStayNewIntent(context, oshid, null));
        }
    }


    /**
     * Session cookies are cleared, then the uid cookie is set for both the current URL and the
     * site root, and the guid cookie only for the current URL. The sync call asks the legacy
     * manager to persist them.
     */
    private void doCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "app-zzk-uid=" + UserInfo.getInstance().getUserId());
        cookieManager.setCookie("http://m.lodge.example", "app-zzk-uid=" + UserInfo.getInstance().getUserId());
        cookieManager.setCookie(url, "guid=" + AppConfig.gid);
        CookieSyncManager.getInstance().sync();
    }

    public void stopLoading() {
        webview.stopLoading();
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {

            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected String getCurrentUrl() {
        return url;
    }

    protected String getCurrentTitle() {
        return title;
    }

    @Override
    protected void onDestroy() {
        // The view is detached before destroy, and the field is nulled, so a repeated call skips
        // this block.
        if (webview != null && webview.getParent() != null) {
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview=null;
        }
        super.onDestroy();
    }

    /**
     * After login, the current page is reloaded through decorateUrl so that the uid parameter is
     * added. When no URL is known, the whole activity is recreated instead.
     */
    @LoadAction
    public void afterLogin() {
        String url = getCurrentUrl();
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(decorateUrl(url));
        } else {
            recreate();
        }
    }

    public static String decorateUrl(String url) {

        if (!url.contains("?")) {
            url = XServices.urlFactory_addLang(url + "?");
        } else {
            url = XServices.urlFactory_addLang(url);
        }
        if (UserInfo.getInstance().getLoginState() == 1) {
            url = url + "&uid=" + UserInfo.getInstance().getUserId();
        }
        LogUtil.d("decorateUrl", url);
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so that share dialogs launched from this screen
        // receive their callbacks.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
    }

    protected void onPageFinished(WebView view, String url) {

    }
}
