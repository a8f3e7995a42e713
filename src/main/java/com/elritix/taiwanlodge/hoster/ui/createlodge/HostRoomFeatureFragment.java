/*
 * Lets a host view and edit a room's description and photo set, loading the current values from
 * the admin service and saving them back. The description and images are fetched into the form;
 * newly picked photos are uploaded one at a time to an upload endpoint, and their returned URLs
 * are collected in picUrls. Each save sends existing image hashes plus the new URLs and the
 * trimmed description. A successful save either reloads this page (in edit mode or after images
 * changed) or moves the add-room flow to its next step. The shared state (mRoomItems, picUrls,
 * index, isUploadImage) is reset on each reload.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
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
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.createlodge.HostRoomFeatureEntity;
import com.elritix.cachebean.createlodge.ImageItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.hoster.ui.addlodge.SelectImageActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.EditTextWithDel;
import com.elritix.taiwanlodge.widget.HostImageShowView;
import com.elritix.taiwanlodge.widget.draggrid.DragImageAddLocalPicListener;
import com.elritix.taiwanlodge.widget.draggrid.DragImageDeleteListener;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 房屋特质
 */
public class HostRoomFeatureFragment extends BaseZFragment implements OnRefreshListener {
    /**
     * Request code for the image picker; onActivityResult only handles results carrying this code
     * together with RESULT_OK.
     */
    public final static int ROOM_IMAGE_REQUEST = 34900;

    /**
     * Argument key under which newInstance stores the mode, read back by dealBundle once the view
     * is injected.
     */
    public final static String OPERATION_TYPE = "OPERATION_TYPE";

    /**
     * Add mode: a successful save without image changes advances the host AddRoomActivity instead
     * of reloading.
     */
    public final static String TYPE_ADD = "TYPE_ADD";

    /**
     * Edit mode: the button reads as save, and every successful save shows a toast and reloads
     * this page.
     */
    public final static String TYPE_EDIT = "TYPE_EDIT";

    private String operationType = TYPE_ADD;

    @ViewInject(R.id.ed_room_intro)
    EditTextWithDel ed_room_intro;

    @ViewInject(R.id.grid_room_image_show)
    HostImageShowView grid_room_image_show;

    @ViewInject(R.id.btn_room_feature_next)
    Button btn_room_feature_next;

    /**
     * The builder is created lazily in showZLoading, but the dialog actually shown is a
     * ProgressDialog held in zDialog.
     */
    protected AlertDialog.Builder materialZDialog;
    private AlertDialog zDialog;

    @ViewInject(R.id.admin_room_feature_refresh)
    SmartRefreshLayout admin_room_feature_refresh;

    /**
     * Holds the server's image list after each load; the same list object is handed to the image
     * grid, and getEditPicParams reads hashes from it.
     */
    List<ImageItem> mRoomItems = new LinkedList<>();
    /**
     * Local file paths returned by the picker; sendUploadImagePost uploads the entry at index.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * URLs collected from upload responses, sent after the existing hashes; cleared on each reload
     * and before each new batch.
     */
    private List<String> picUrls = new ArrayList<String>();
    /**
     * Position of the file currently being uploaded; retries resend the same position, so URLs
     * from earlier files in the batch are kept.
     */
    private int index = 0;
    private String uid = "";
    private String nid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    // 上传或删除过图片时为 true，保存成功后刷新本页而不是进入下一步
    private boolean isUploadImage = false;

    /**
     * Builds the fragment with its mode in the arguments; uid and nid are separate setters and are
     * sent unchanged with every load and save.
     */
    public static HostRoomFeatureFragment newInstance(String operationType) {
        Bundle bundle = new Bundle();
        bundle.putString(OPERATION_TYPE, operationType);
        HostRoomFeatureFragment roomFeatureFragment = new HostRoomFeatureFragment();
        roomFeatureFragment.setArguments(bundle);
        return roomFeatureFragment;
    }

    /**
     * A null bundle keeps the default add mode.
     */
    private void dealBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        operationType = bundle.getString(OPERATION_TYPE);
    }

    @OnClick(R.id.btn_room_feature_next)
    void clickBtnNext(View v) {
        // The list must hold more than one item before saving; otherwise only a toast is shown and
        // nothing is sent.
        if (!CollectionUtils.emptyCollection(mRoomItems) && mRoomItems.size() > 1) {
            hideBoard(v);
            updateRoomFeature();
        } else {
            ToastUtil.show(R.string.pls_upload_at_least_one_pic, Gravity.CENTER);
        }
    }

    @Override
    public void afterView() {
        // Injection must run before any annotated view field or click handler is used, and the
        // mode is read right after it.
        ViewUtils.inject(this, fragmentView);
        dealBundle(getArguments());
    }

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.host_room_feature_fr_layout, null, false);
    }

    @Override
    protected void easyLoad() {
        // The mode is read from the arguments in afterView, so that must run before this method.
        if (operationType.equals(TYPE_EDIT)) {
            btn_room_feature_next.setText(R.string.host_save);
        }
        // The refresh listener is attached after the first load starts, so pull-to-refresh simply
        // repeats the same fetch.
        getHostRoomFeature();
        admin_room_feature_refresh.setOnRefreshListener(this);
    }

    void getHostRoomFeature() {
        DomainRetrofit.getPhpV2().create(AdminRestService.class).getHostRoomFeature(uid, nid)
                .compose(new ZzkRequestTransformer<HostRoomFeatureEntity>())
                .subscribe(new Subscriber<HostRoomFeatureEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh spinner is stopped on both paths so a failed pull does not
                        // leave it spinning.
                        admin_room_feature_refresh.finishRefresh();
                        ToastUtil.show(R.string.error1, Gravity.CENTER);
                    }

                    @Override
                    public void onNext(HostRoomFeatureEntity hostRoomFeatureEntity) {
                        showRoomFeature(hostRoomFeatureEntity);
                        admin_room_feature_refresh.finishRefresh();
                    }
                });
    }

    /**
     * Replaces the form with server data and rebinds the grid; resetting picUrls and isUploadImage
     * here means a reload after a save starts with no pending uploads.
     */
    void showRoomFeature(final HostRoomFeatureEntity entity) {
        if (entity == null) {
            return;
        }
        picUrls.clear();
        isUploadImage = false;
        ed_room_intro.setText(entity.getDescription());
        mRoomItems = entity.getImage();
        if (!CollectionUtils.emptyCollection(mRoomItems)) {
            // Each loaded item gets span 1 before it reaches the grid.
            for (ImageItem imageItem : mRoomItems) {
                imageItem.setSpan(1);
            }
        }
        grid_room_image_show.setNeedData(mRoomItems, new DragImageAddLocalPicListener() {
            @Override
            public void addLocalPic() {
                // Opens the picker with the camera hidden, at most 9 selections and select mode 1;
                // the result comes back to onActivityResult.
                Intent intent = new Intent(getActivity(), SelectImageActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 9);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, ROOM_IMAGE_REQUEST);
            }
        }, new DragImageDeleteListener() {
            @Override
            public void deleteImage(final int position, final String imagePath) {
                // Deleting needs more than two items, one more than the save check needs, so a
                // delete never leaves too few for a save.
                if (!CollectionUtils.emptyCollection(mRoomItems) && mRoomItems.size() > 2) {
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.host_sure_to_delete))
                            .setPositiveButton(R.string.order_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marking the change makes the save that follows reload this
                                    // page instead of advancing the add flow, even in add mode.
                                    isUploadImage = true;
                                    // The grid position is used directly as an index into
                                    // mRoomItems, so grid order must match this list.
                                    mRoomItems.remove(position);
                                    updateRoomFeature();
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {
                    ToastUtil.show(R.string.host_one_pic_must_hint, Gravity.CENTER);
                }
            }
        });
        grid_room_image_show.setRefreshLayout(admin_room_feature_refresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == ROOM_IMAGE_REQUEST) {
            // An empty or missing selection does nothing; otherwise the batch restarts from index
            // 0 with a loading dialog, for example showing 1 of 3 for three files.
            if ((resultList = data.getStringArrayListExtra("select_result")) != null && resultList.size() > 0) {
                index = 0;
                isUploadImage = true;
                picUrls.clear();
                showZLoading(String.format(getResources().getString(R.string.when_upload_pic_hint), index + 1, resultList.size()));
                sendUploadImagePost();
            }
        }
    }

    private void sendUploadImagePost() {
        if (resultList == null || resultList.size() <= 0) {
            return;
        }

        // Each call uploads exactly one file from resultList under the form field my_field; the
        // next call is made only from the success path.
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("my_field", new File(resultList.get(index)));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://up.lodging-upload.example/upload/", params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Relies on zDialog having been created by showZLoading before the first
                        // send; after each success the same dialog stays open and its count moves
                        // on.
                        zDialog.setMessage(String.format(getResources().getString(R.string.when_upload_pic_hint), index + 1, resultList.size()));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissZLoading();
                        // Every failure path closes the dialog and calls reTry, which restarts
                        // from the current index.
                        reTry();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String jsonData = responseInfo.result.toString();
                        if (TextUtils.isEmpty(jsonData)) {
                            dismissZLoading();
                            reTry();
                        } else {
                            try {
                                // Only a status field equal to the string 200 counts as success;
                                // any other status, or JSON that fails to parse, is treated like a
                                // network failure.
                                if ("200".equals(new JSONObject(jsonData).optString("status"))) {
                                    dealUrl(jsonData);
                                    // With three files, indexes 0 and 1 recurse to the next file,
                                    // and index 2 closes the dialog and saves.
                                    if (index < resultList.size() - 1) {
                                        index++;
                                        sendUploadImagePost();
                                    } else {
                                        dismissZLoading();
                                        // The comma-joined URL string is only logged; the save
                                        // builds its own payload from picUrls.
                                        String urlList = "";
                                        for (String url : picUrls) {
                                            urlList += url + ",";
                                        }
                                        LogUtil.d("uploadImage___", urlList);
                                        updateRoomFeature();
                                    }
                                } else {
                                    dismissZLoading();
                                    reTry();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissZLoading();
                                reTry();
                            }
                        }
                    }
                });
    }

    /**
     * Appends every entry of the response's url array to picUrls; a parse error is logged and
     * leaves earlier entries in place, and the return value is always null.
     */
    private String dealUrl(String result) {
        try {
            JSONArray data = new JSONObject(result).getJSONArray("url");
            for (int i = 0; i < data.length(); i++) {
                picUrls.add(data.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重试上传图片的回调
     */
    @Override
    protected void onReTry() {
        super.onReTry();
        // Shows the dialog again with the same count, then resends the file at the current index.
        showZLoading(String.format(getResources().getString(R.string.when_upload_pic_hint), index + 1, resultList.size()));
        sendUploadImagePost();
    }

    /**
     * 显示加载对话框
     */
    protected void showZLoading(String message) {
        // Returns quietly when the fragment is detached, and never stacks a second dialog on one
        // already showing.
        if (isDetached()) {
            return;
        }
        if (materialZDialog == null) {
            materialZDialog = new AlertDialog.Builder(getActivity());
        }
        if (zDialog != null && zDialog.isShowing()) {
            return;
        }
        zDialog = new ProgressDialog(getActivity());
        if (TextUtils.isEmpty(message)) {
            zDialog.setMessage(getResources().getString(R.string.pls_waiting));
        } else {
            zDialog.setMessage(message);
        }
        // The dialog cannot be cancelled by the user, so it stays until dismissZLoading runs.
        zDialog.setCanceledOnTouchOutside(false);
        zDialog.setCancelable(false);
        zDialog.show();
    }

    /**
     * 关闭对话框
     */
    protected void dismissZLoading() {
        // zDialog is cleared only when it was showing, so the next showZLoading builds a fresh
        // dialog.
        if (zDialog == null || getActivity().isFinishing())
            return;
        if (zDialog.isShowing()) {
            zDialog.dismiss();
            zDialog = null;
        }
    }

    private void updateRoomFeature() {
        // Builds the picture payload as a JSON array string, for example ["h1","h2","u1"] for two
        // kept hashes and one new upload.
        ArrayList<String> picParams = getEditPicParams();
        String picsJson = new Gson().toJson(picParams);
        String feature = ed_room_intro.getText().toString().trim();
        DomainRetrofit.getPhpV2().create(AdminRestService.class).updateHostRoomFeature(uid, nid, picsJson, feature)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissZLoading();
                        failSendEditPost();
                    }

                    @Override
                    public void onNext(Object object) {
                        // Edit mode or any image change shows a toast and triggers a refresh,
                        // whose reload runs showRoomFeature and clears isUploadImage and picUrls.
                        if (operationType.equals(TYPE_EDIT) || isUploadImage) {
                            ToastUtil.show(R.string.modify_host_info_success, Gravity.CENTER);
                            admin_room_feature_refresh.autoRefresh();
                        } else {
                            // In add mode with no image change, the host activity moves to
                            // position 2; under any other activity nothing happens.
                            if (getActivity() instanceof AddRoomActivity) {
                                ((AddRoomActivity) getActivity()).setCurrentPosition(2);
                            }
                        }
                    }
                });
    }

    /**
     * 请求失败提示重发对话框
     */
    private void failSendEditPost() {
        // Offers a retry dialog that repeats the whole save with the current form and image state.
        editInfoReTry(getString(R.string.host_info_modify_error));
    }


    /**
     * Existing items with a non-empty hash come first in list order, and new upload URLs follow in
     * upload order; items without a hash are left out.
     */
    private ArrayList<String> getEditPicParams() {
        ArrayList<String> picHashes = new ArrayList<>();
        ArrayList<String> hashList = new ArrayList<>();
        if (!CollectionUtils.emptyCollection(mRoomItems)) {
            for (ImageItem imageItem : mRoomItems) {
                if (!TextUtils.isEmpty(imageItem.getHash())) {
                    hashList.add(imageItem.getHash());
                }
            }
        }
        if (!CollectionUtils.emptyCollection(hashList)) {
            for (String hash : hashList) {
                picHashes.add(hash);
            }
        }
        if (!CollectionUtils.emptyCollection(picUrls)) {
            for (String url : picUrls) {
                picHashes.add(url);
            }
        }
        return picHashes;
    }

    /**
     * 显示修改失败的重试对话框
     */
    protected void editInfoReTry(String text) {
        // A blank message falls back to the generic network error text; retry calls
        // updateRoomFeature again, and cancel just closes the dialog.
        if (isDetached()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.network_error);
        }
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(text)
                .setPositiveButton(R.string.network_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateRoomFeature();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    @Override
    public String pageName() {
        return "HostRoomFeature";
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull or autoRefresh reloads from the server, replacing any unsaved description and
        // local image state.
        getHostRoomFeature();
    }
}
