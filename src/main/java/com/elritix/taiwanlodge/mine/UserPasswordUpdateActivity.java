/*
 * Lets a logged-in user change their password. onCreate binds the views and toolbar, then a tap on
 * save runs isInputValid() and, only if it passes, sends the old and new passwords through the
 * editUserBaseInfo request. A loading indicator covers the request; success closes the screen with
 * a toast, and any failure leaves the user on this screen with a message. A separate link opens
 * the password-recovery screen.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.userinfo.register.FoundPaswdActivity;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.EditTextWithDel;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码的页面
 */

public class UserPasswordUpdateActivity extends BaseZActivity {

    @Override
    public String pageName() {
        return "UserPasswordUpdate";
    }
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.ed_old_pass)
    EditTextWithDel ed_old_pass;
    @ViewInject(R.id.ed_new_pass)
    EditTextWithDel ed_new_pass;
    @ViewInject(R.id.ed_repeat_pass)
    EditTextWithDel ed_repeat_pass;
    @ViewInject(R.id.find_pwd)
    TextView find_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_password_layout);
        // Must run after setContentView so the @ViewInject fields and @OnClick handlers are bound;
        // until then toolbar is null and the calls below would throw NullPointerException.
        ViewUtils.inject(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar(toolbar) ran on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.validate_password));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to VdsAgent before the screen closes.
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        if (isImmersiveStatusBar()) {
            SystemBarHelper.setPadding(this, toolbar);

        }
    }

    /**
     * 提交修改密码
     */
    @OnClick(R.id.tv_save)
    void clickSave(View view) {
        // Nothing is sent unless isInputValid() passes, and it shows its own toast when it fails.
        if (isInputValid()) {
            // Trimmed the same way as in isInputValid(), so the values checked are the values sent.
            // Surrounding spaces never go out with the request.
            String oldPass = ed_old_pass.getText().toString().trim();
            String newPass = ed_new_pass.getText().toString().trim();
            Map<String, String> params = new HashMap<String, String>();
            // Concatenating with "" turns whatever getUserId() returns into text, so an id of 1024
            // is sent as "1024".
            params.put("uid", "" + UserInfo.getInstance().getUserId());//用户id
            params.put("old_pass", oldPass);//旧密码
            params.put("new_pass", newPass);//新密码
            // Every other key of the edit request goes out as an empty string, so only uid,
            // old_pass and new_pass carry values.
            params.put("gender", "");//性别
            params.put("nickname", "");//昵称
            params.put("head_pic", "");//头像图片
            params.put("birthday", "");//出生日期
            params.put("work", "");//工作
            params.put("education", "");//教育程度
            params.put("budget", "");//预算
            params.put("areaNum", "");//手机号码的国家代码
            params.put("phone", "");//手机号码
            params.put("code", "");//收到的验证码
            params.put("city", "");//所在城市
            // Each of onNext, onApiException and onThrow dismisses this loading indicator, so it
            // never outlives the request; onCompleted does not touch it.
            showLoading(getString(R.string.phone_find_password_mima_submit_progress_hint_txt));
            DomainRetrofit.getPhpV2().create(UserRestService.class)
                    .editUserBaseInfo(params)
                    .compose(new ZzkRequestTransformer<>())
                    .subscribe(new ZzkSubscriber<Object>() {
                        @Override
                        public void onNext(Object response) {
                            // The screen is closed only on success; on either failure path it
                            // stays open with the typed passwords so the user can retry.
                            dismissLoading();
                            ToastUtil.show(R.string.password_update_success);
                            finish();
                        }

                        @Override
                        public void onApiException(ApiException e) {
                            dismissLoading();
                            // The server-side error carries its own user-facing message, which is
                            // shown as is.
                            showToast(e.getUserMsg());
                        }

                        @Override
                        public void onThrow(Throwable e) {
                            dismissLoading();
                            // Any other failure, such as a network error, gets one generic
                            // centered message.
                            ToastUtil.show(R.string.error1, Gravity.CENTER);
                        }

                        // Left empty because onNext has already done all the work.
                        @Override
                        public void onCompleted() {
                        }
                    });
        }
    }

    /**
     * 找回密码
     */
    @OnClick(R.id.find_pwd)
    public void findpwd(View view) {
        // finish() is not called, so this screen stays underneath and Back returns to it.
        startActivity(new Intent(UserPasswordUpdateActivity.this,FoundPaswdActivity.class));
    }

    /**
     * Trims all three fields and fails with a toast if any is empty, so "   " counts as empty, or
     * if the new and repeated passwords differ exactly (case-sensitive, after trimming, so "abc "
     * matches "abc"). The old password is never compared with the new one, so equal values pass.
     */
    private boolean isInputValid(){
        String oldPass = ed_old_pass.getText().toString().trim();
        String newPass = ed_new_pass.getText().toString().trim();
        String repeatPass = ed_repeat_pass.getText().toString().trim();
        if(TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(repeatPass)){
            showToast(getString(R.string.password_empty));
            return false;
        }
        if(!newPass.equals(repeatPass)){
            showToast(R.string.phone_find_password_mima_setting_error_txt_2);
            return false;
        }
        return true;
    }

}
