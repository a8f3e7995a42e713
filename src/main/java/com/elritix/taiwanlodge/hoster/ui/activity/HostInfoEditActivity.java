/*
 * Identity-verification screen. The user picks one image for the front and, for types 1 and 2, one
 * for the back. Each pick is posted as a multipart upload, and the URL from the reply goes into
 * frontUrl or backUrl while a preview is shown. The confirm button sends the type and both URLs
 * through AdminRestService and closes the screen on success. authType comes from the extra set by
 * go2HostInfoEditActivity and is read in onCreate before the layout is adapted. uploadImageType,
 * resultList and picUrls are shared between onActivityResult and the upload callback, so they
 * describe one upload at a time.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.ui.addlodge.SelectImageActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.util.BitmapUtil;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class HostInfoEditActivity extends BaseZActivity {

    public static final String AUTH_TYPE = "AUTH_TYPE";

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.layout_img1)
    RelativeLayout layout_img1;
    @ViewInject(R.id.layout_img2)
    RelativeLayout layout_img2;
    @ViewInject(R.id.iv_img1)
    ImageView iv_img1;
    @ViewInject(R.id.iv_img2)
    ImageView iv_img2;
    @ViewInject(R.id.tv_img_hint1)
    TextView tv_img_hint1;
    @ViewInject(R.id.tv_img_hint2)
    TextView tv_img_hint2;

    private String authType = "1"; // 1身份证，2驾驶证，3护照
    /**
     * Holds the paths returned by the picker. Exactly one path is expected, and the upload
     * callback reads it again to build the preview.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private List<String> picUrls = new ArrayList<>();
    private int uploadImageType = 0; // 0 正面，1 反面
    /**
     * An empty string means that side has no uploaded image. A new pick clears it first, so a
     * failed upload leaves it empty and blocks submit.
     */
    private String frontUrl = "";
    private String backUrl = "";

    @OnClick(R.id.layout_img1)
    void clickImage1(View view) {
        Intent intent = new Intent(this, SelectImageActivity.class);
        // Picker extras: no camera, at most one image, selection mode 1.
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, HOST_AUTH_IMAGE_FRONT_REQUEST);
    }

    @OnClick(R.id.layout_img2)
    void clickImage2(View view) {
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, HOST_AUTH_IMAGE_BACK_REQUEST);
    }

    /**
     * The request code tells onActivityResult which slot a picker result belongs to.
     */
    public static final int HOST_AUTH_IMAGE_FRONT_REQUEST = 0x7645;
    public static final int HOST_AUTH_IMAGE_BACK_REQUEST = 0x8342;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here before anything is reset, so the previous URL and
        // preview stay.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode==HOST_AUTH_IMAGE_FRONT_REQUEST){
            // Set before the upload starts so the async callback knows to fill the front slot.
            uploadImageType=0;
            frontUrl = "";
            picUrls.clear();
            resultList=data.getStringArrayListExtra("select_result");
            // Zero paths, or more than one, stop here without uploading, and frontUrl stays
            // cleared.
            if(CollectionUtils.emptyCollection(resultList)||resultList.size()>1) {
                return;
            }
            showLoading(getString(R.string.user_photo_upload));
            sendUploadImagePost();
        }
        else if(requestCode==HOST_AUTH_IMAGE_BACK_REQUEST) {
            uploadImageType=1;
            backUrl = "";
            picUrls.clear();

            resultList=data.getStringArrayListExtra("select_result");
            if(CollectionUtils.emptyCollection(resultList)||resultList.size()>1) {
                return;
            }
            showLoading(getString(R.string.user_photo_upload));
            sendUploadImagePost();
        }
    }

    private void sendUploadImagePost(){
        if(CollectionUtils.emptyCollection(resultList)||resultList.size()>1) {
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        File imgFile = new File(resultList.get(0));
        // The file is posted under the multipart field name "my_field".
        requestParams.addBodyParameter("my_field", imgFile);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://up.hostapp.example/upload/",
                requestParams,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only the loading view and a toast change, so the slot's URL
                        // stays empty.
                        dismissLoading();
                        ToastUtil.show(R.string.error1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> result) {
                        dismissLoading();
                        String resultStr = result.result.toString();
                        if (TextUtils.isEmpty(resultStr)) {
                            ToastUtil.show(getString(R.string.photo_upload_failed));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                String status = jsonObject.optString("status");
                                // status is compared as a string. Any other value only dismisses
                                // the loading view and leaves the URL empty.
                                if ("200".equals(status)) {
                                    dealUrl(resultStr);
                                    // dealUrl has just replaced picUrls. Exactly one URL is
                                    // required, e.g. an "url" array of two entries is shown as a
                                    // failure.
                                    if(CollectionUtils.emptyCollection(picUrls)||picUrls.size()>1){
                                        ToastUtil.show(getString(R.string.photo_upload_failed));
                                        return;
                                    }
                                    if(uploadImageType==0){
                                        frontUrl = picUrls.get(0);
                                        // The preview is decoded from the local file that was
                                        // picked, not from the uploaded URL.
                                        Bitmap preview  = BitmapUtil.loadBitmap(resultList.get(0), 800, 400);
                                        iv_img1.setImageBitmap(preview);
                                    }else {
                                        backUrl = picUrls.get(0);
                                        Bitmap preview  = BitmapUtil.loadBitmap(resultList.get(0), 800, 400);
                                        iv_img2.setImageBitmap(preview);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(getString(R.string.photo_upload_failed));
                            }
                        }
                    }
                });
    }

    /**
     * 解析返回数据
     */
    private String dealUrl(String resultStr) {
        // Replaced on every call, so URLs from an earlier upload never carry over. If "url" is
        // missing or not an array, the list stays empty, and the caller reports a failure.
        picUrls = new  ArrayList<String>();
        try {
            JSONObject json = new JSONObject(resultStr);
            JSONArray arr = json.getJSONArray("url");
            for (int i = 0; i < arr.length(); i++) {
                picUrls.add(arr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @OnClick(R.id.btn_ok)
    void clickBtnOk(View view) {
        // Types 1 and 2 need both sides. Any other value, including 3 or null, needs only the
        // front. For example, a passport with frontUrl set passes and sends back as "".
        if("1".equals(authType)||"2".equals(authType)){
            if(TextUtils.isEmpty(frontUrl)||TextUtils.isEmpty(backUrl)){
                ToastUtil.show(R.string.nav_host_edit_auth_hint2, Gravity.CENTER);
                return;
            }
        }else {
            if(TextUtils.isEmpty(frontUrl)){
                ToastUtil.show(R.string.nav_host_edit_auth_hint2, Gravity.CENTER);
                return;
            }
        }

        // Request body: action "identity", the type code, and both URLs, where an unused back side
        // is an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "identity");
        params.put("identity_type", authType);
        params.put("front", frontUrl);
        params.put("back", backUrl);

        DomainRetrofit.getPhpV2()
                .create(AdminRestService.class)
                .authUserInfo(params)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(R.string.error1, Gravity.CENTER);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Confirmation is shown and the screen closes on the first emitted value.
                        ToastUtil.show(R.string.nav_host_edit_auth_hint3, Gravity.CENTER);
                        finish();
                    }
                });
    }

    private void dealIntent() {
        Intent intent = this.getIntent();
        if(intent != null) {
            // getStringExtra returns null when the extra is missing, replacing the default "1". A
            // null type keeps the ID-card layout and requires only the front.
            authType = intent.getStringExtra(AUTH_TYPE);
        }
    }

    /**
     * 构建跳转到本页面的 Intent
     */
    public static Intent go2HostInfoEditActivity(Context context, String authType) {
        // Builds the Intent only, and the caller starts it. The value passed should be "1", "2" or
        // "3".
        Bundle bundle = new Bundle();
        bundle.putString(AUTH_TYPE, authType);
        Intent intent = new Intent(context, HostInfoEditActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_info_edit_activity);
        ViewUtils.inject(this);

        // Must come before the layout choice below, which branches on authType.
        dealIntent();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ID-card title is the default. Types 2 and 3 overwrite it on the toolbar below.
        getSupportActionBar().setTitle(R.string.nav_host_edit_auth_id_card);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if("2".equals(authType)){
            toolbar.setTitle(R.string.nav_host_edit_auth_driver);
            iv_img1.setImageResource(R.drawable.driver_license_1_icon);
            tv_img_hint1.setText(R.string.nav_host_edit_auth_driver_hint1);
            iv_img2.setImageResource(R.drawable.driver_license_2_icon);
            tv_img_hint2.setText(R.string.nav_host_edit_auth_driver_hint2);
        }else if("3".equals(authType)){
            toolbar.setTitle(R.string.nav_host_edit_auth_passport);
            iv_img1.setImageResource(R.drawable.passport_icon);
            tv_img_hint1.setText(R.string.nav_host_edit_auth_passport_hint);
            // A passport has one page, so the back slot is hidden, matching clickBtnOk requiring
            // only frontUrl for this type.
            layout_img2.setVisibility(View.GONE);
        }
    }

    @Override
    public String pageName() {
        return "HostInfoEdit";
    }
}
