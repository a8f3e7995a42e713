/*
 * Runs the launch ad screen. On create it requests the ad list. A failed request, a null answer or
 * an empty list moves straight on, and otherwise the first ad's picture is shown, a "show" event
 * is logged and a 3-second timer starts. The skip label, the timer and a tap on the picture each
 * open the admin host screen or the main screen, chosen by the UserInfo admin flag. The isDelay
 * field is shared by these paths so that a user action stops the timer from navigating a second
 * time.
 */
package com.elritix.taiwanlodge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.ads.AdBean;
import com.elritix.cachebean.ads.AdsEntity;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.JZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AdvertisementActivity extends BaseZActivity {
    @ViewInject(R.id.iv_ad)
    ImageView iv_ad;
    @ViewInject(R.id.jump_over)
    TextView  jump_over;
    /**
     * Starts true and is cleared only by the skip label or an ad tap; the timer navigates only
     * while it is still true.
     */
    private boolean isDelay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);
        // Injection looks the annotated views up in the layout just set, so it must follow
        // setContentView, and getAds relies on iv_ad being filled.
        ViewUtils.inject(this);
        getAds();
    }

    @OnClick(R.id.jump_over)
    void clickJump(View view){
        // Cleared before go() so that, if an ad is showing, its pending 3-second tick finds
        // isDelay false and does nothing.
        isDelay = false;
        go();
    }

    private void getAds() {

        DomainRetrofit.getJApi().create(UserRestService.class).getAds()
                .compose(new JZzkRequestTransformer<AdsEntity>())
                .subscribe(new ZzkSubscriber<AdsEntity>() {
                    // Both failure callbacks fall through to go(), so a broken ad request never
                    // leaves the user stuck on this screen.
                    @Override
                    public void onApiException(ApiException e) {
                        go();
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        go();
                    }

                    @Override
                    public void onNext(AdsEntity adsEntity) {
                        // A null entity or an empty list means there is no ad; when there are
                        // several, only the first one is shown.
                        if (null == adsEntity || CollectionUtils.emptyCollection(adsEntity.getAds())) {
                            go();
                            return;
                        }
                        showAds(adsEntity.getAds().get(0));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public String pageName() {
        return "Advertisement";
    }

    /**
     * Finishing here keeps this screen off the back stack, so Back does not return to the ad. Once
     * finishing (skip, Back), a late ad answer or timer opens nothing more.
     */
    private void go() {
        // Guards against opening a second screen when the answer, the timer or the skip arrives
        // after the activity has started finishing.
        if (isFinishing()) return;
        justGo();
        finish();
    }

    /**
     * Only starts the next screen and never finishes; go() finishes right after it, and the ad tap
     * also calls Jumper.jump before finishing.
     */
    private void justGo() {
        if (UserInfo.getInstance().isAdmin()) {
            startActivity(new Intent(this, AdminHost_Activity.class));
        } else {
            startActivity(new Intent(this, MActivity.class));
        }
    }

    private void showAds(final AdBean bean) {
        // Logs "show" before the picture has loaded, so the event counts the attempt, not a
        // successful display.
        logAds(bean.getImageId(), bean.getDownloadUrl(), "show");
        ZImageLoader.loadAdsPic(this, bean.getDownloadUrl(), iv_ad);
        // Ad tap clears isDelay, opens the home screen, then passes the ad's Android target and
        // bundle to Jumper, logs "click" and finishes. It does not check isFinishing.
        iv_ad.setOnClickListener(v -> {
            isDelay = false;
            justGo();
            Jumper.jump(this, bean.getAndroid().getTarget(), bean.getAndroid().getBundle());
            logAds(bean.getImageId(), bean.getDownloadUrl(), "click");
            finish();
        });
        // Emits once after 3 seconds on the main thread, because go() starts activities and calls
        // finish.
        Observable.just(1).delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (isDelay) {
                        go();
                    }
                });
    }

    private void logAds(String id, String url, String action) {
        // Fire-and-forget report of the ad id, URL and action ("show" or "click"). Every callback
        // is empty, so a failed log never affects navigation.
        DomainRetrofit.getJApi().create(UserRestService.class).adsLog(id, url, action)
                .compose(new JZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<Object>() {
                    @Override
                    public void onApiException(ApiException e) {

                    }

                    @Override
                    public void onThrow(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
