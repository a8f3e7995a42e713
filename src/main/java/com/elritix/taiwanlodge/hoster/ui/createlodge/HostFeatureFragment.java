/*
 * Shows and edits a lodge's feature page: a summary, tips, a traffic guide, a check-in guide URL,
 * and two draggable image grids for home images and traffic images. On first load and on each
 * pull-to-refresh, it fetches a HostFeatureEntity for uid through the Retrofit/Rx service and
 * fills the fields and grids from it. Images picked in SelectImageActivity are uploaded one at a
 * time with xUtils HttpUtils, and each returned URL is collected in picUrls; after the last file,
 * updateHostFeature posts every field, with the image lists serialized by Gson. The shared field
 * uploadImageType tells updateHostFeature which list gets the new URLs, and tells its success
 * handler whether to hand off to the host activity or just reload. Every request sends whatever
 * uid holds, so setUid has to run before the fragment loads.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.elritix.cachebean.createlodge.HostFeatureEntity;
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
 * Fragment for one lodge's feature data; it listens to its own refresh layout so that a pull or an
 * autoRefresh reloads the data from the server.
 */
public class HostFeatureFragment extends BaseZFragment implements OnRefreshListener{



    @ViewInject(R.id.ed_summary)
    EditTextWithDel ed_summary;

    @ViewInject(R.id.grid_host_image_show)
    HostImageShowView grid_host_image_show;

    @ViewInject(R.id.ed_tips)
    EditTextWithDel ed_tips;

    @ViewInject(R.id.btn_host_feature_next)
    Button btn_host_feature_next;

    @ViewInject(R.id.ed_traffic_guide)
    EditTextWithDel ed_traffic_guide;

    @ViewInject(R.id.grid_traffic_image_show)
    HostImageShowView grid_traffic_image_show;

    @ViewInject(R.id.ed_check_in_url)
    EditTextWithDel ed_check_in_url;

    @ViewInject(R.id.admin_feature_refresh)
    SmartRefreshLayout admin_feature_refresh;


    /**
     * Sends the fields as they are now; with uploadImageType still 0 in add mode, a successful
     * save moves on through the host activity's hostOperation.
     */
    @OnClick(R.id.btn_host_feature_next)
    void clickBtnNext(View v){
        updateHostFeature();
    }


    public static final String CREATE_HOST_TYPE="CREATE_HOST_TYPE";

    public static final String TYPE_ENTIRE = "TYPE_ENTIRE";
    public static final String TYPE_SINGLE = "TYPE_SINGLE";
    /**
     * Default only; dealBundle replaces it with the value from the fragment arguments.
     */
    private String createType = TYPE_ENTIRE;

    public static final String OPERATION_TYPE="OPERATION_TYPE";
    public static final String TYPE_EDIT = "TYPE_EDIT";
    public static final String TYPE_ADD = "TYPE_ADD";
    /**
     * Checked in easyLoad to relabel the button, and in the save success handler to choose between
     * hand-off and reload.
     */
    private String operationType = TYPE_ADD;

    /**
     * Both lists are replaced with the entity's own lists in showHostFeature, so the grids, the
     * delete listeners and updateHostFeature all work on the same instances.
     */
    List<ImageItem> mHostItems = new LinkedList<>();
    List<ImageItem> mHostTrafficItems = new LinkedList<>();

    private String uid="";

    /**
     * Local paths picked for the current upload; index points at the file being sent, and picUrls
     * gathers the URLs returned for the files done so far.
     */
    private ArrayList<String> resultList=new ArrayList<>();
    private List<String> picUrls = new ArrayList<>();
    private int index = 0;
    public static final int HOST_IMAGE_REQUEST = 34388;
    public static final int HOST_TRAFFIC_IMAGE_REQUEST = 33364;
    /**
     * Reset to 0 in showHostFeature, so after a reload a press of the button is a plain save
     * again.
     */
    private int uploadImageType = 0;//0 无操作 1 主要图片 2 交通指引图片 3 删除图片

    public HostFeatureFragment(){}

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Both types travel in the arguments and are read back in afterView through dealBundle.
     */
    public static HostFeatureFragment newInstance(String createType,String operationType){
        Bundle bundle = new Bundle();
        bundle.putString(CREATE_HOST_TYPE,createType);
        bundle.putString(OPERATION_TYPE,operationType);
        HostFeatureFragment fragment = new HostFeatureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void dealBundle(Bundle bundle){
        // With no arguments, the defaults TYPE_ENTIRE and TYPE_ADD stay in place.
        if(bundle==null){
            return;
        }
        createType = bundle.getString(CREATE_HOST_TYPE);
        operationType = bundle.getString(OPERATION_TYPE);
    }



    private boolean isEntireHostType(){
        return TYPE_ENTIRE.equals(createType);
    }





    @Override
    public void afterView() {
        // Binds the @ViewInject fields and the @OnClick handler; easyLoad and every later method
        // use these views.
        ViewUtils.inject(this,fragmentView);
        dealBundle(getArguments());

    }

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.host_feature_fr_layout,null);
    }

    @Override
    protected void easyLoad() {
        // Edit mode shows the save label; add mode keeps the label from the layout.
        if(operationType.equals(TYPE_EDIT)){
            btn_host_feature_next.setText(R.string.host_save);
        }
        // The listener is registered before the first fetch, so later refreshes go through
        // onRefresh.
        admin_feature_refresh.setOnRefreshListener(this);
        getHostFeature();
    }

    /**房源特色图 和 交通指导图 */
    void getHostFeature(){
        // Loads the page data for uid; on error it stops the refresh spinner and shows an error
        // toast, and on success it fills the views and then stops the spinner.
        DomainRetrofit.getPhpV2().create(AdminRestService.class)
                .getHostFeature(uid)
                .compose(new ZzkRequestTransformer<HostFeatureEntity>())
                .subscribe(new Subscriber<HostFeatureEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        admin_feature_refresh.finishRefresh();
                        ToastUtil.show(R.string.error1, Gravity.CENTER);
                    }

                    @Override
                    public void onNext(HostFeatureEntity hostFeatureEntity) {
                        showHostFeature(hostFeatureEntity);
                        admin_feature_refresh.finishRefresh();
                    }
                });
    }

    /**
     * A null entity leaves the current views and lists untouched.
     */
    private void showHostFeature(HostFeatureEntity hostFeatureEntity){

        if(hostFeatureEntity==null){
            return;
        }

        // Clearing picUrls and resetting the upload type keeps URLs that were already saved from
        // being appended again on the next save.
        picUrls.clear();
        uploadImageType = 0;

        // The grid receives this same list object, so a removal made in deleteImage changes what
        // updateHostFeature sends.
        mHostTrafficItems = hostFeatureEntity.getTraffic_image();
        if(!CollectionUtils.emptyCollection(mHostTrafficItems)){
            for(ImageItem imageItem:mHostTrafficItems){
                imageItem.setSpan(1);
            }
        }
        ed_traffic_guide.setText(hostFeatureEntity.getTraffic_guide());
        // The add tile opens the picker with no camera and at most 9 selections; the paths come
        // back in onActivityResult under the traffic request code.
        grid_traffic_image_show.setNeedData(mHostTrafficItems, new DragImageAddLocalPicListener() {
            @Override
            public void addLocalPic() {
                Intent intent = new Intent(getActivity(), SelectImageActivity.class);
                intent.putExtra("show_camera",false);
                intent.putExtra("max_select_count",9);
                intent.putExtra("select_count_mode",1);
                startActivityForResult(intent, HOST_TRAFFIC_IMAGE_REQUEST);
            }
        }, new DragImageDeleteListener() {
            @Override
            public void deleteImage(int position, String path) {
                // Deletion is offered only while the list holds more than two images; for example,
                // 3 images lead to the confirm dialog, and 2 lead to the hint toast.
                if (!CollectionUtils.emptyCollection(mHostTrafficItems) && mHostTrafficItems.size() > 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.host_sure_to_delete))
                            .setPositiveButton(R.string.order_delete, (dialogInterface, which) -> {
                                VdsAgent.onClick(this, dialogInterface, which);
                                // Type 3 adds no picUrls in updateHostFeature, and its success
                                // path shows the toast and reloads instead of handing off.
                                uploadImageType = 3;
                                mHostTrafficItems.remove(position);
                                updateHostFeature();
                            }).setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.show();
                    if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                            "android/app/AlertDialog$Builder")) {
                        VdsAgent.showAlertDialogBuilder(builder, dialog);
                    }
                } else {
                    ToastUtil.show(R.string.host_one_pic_must_hint, Gravity.CENTER);
                }

            }
        });
        ed_check_in_url.setText(hostFeatureEntity.getCheck_in_guide_url());
        ed_tips.setText(hostFeatureEntity.getTips());
        ed_summary.setText(hostFeatureEntity.getSummary());


        mHostItems = hostFeatureEntity.getHome_image();
        if(!CollectionUtils.emptyCollection(mHostItems)){
            for(ImageItem imageItem:mHostItems){
                imageItem.setSpan(1);
            }
        }
        // Same wiring as the traffic grid, but the picker result comes back under
        // HOST_IMAGE_REQUEST and deletions act on mHostItems.
        grid_host_image_show.setNeedData(mHostItems, new DragImageAddLocalPicListener() {
            @Override
            public void addLocalPic() {
                Intent intent = new Intent(getActivity(), SelectImageActivity.class);
                intent.putExtra("show_camera",false);
                intent.putExtra("max_select_count",9);
                intent.putExtra("select_count_mode",1);
                startActivityForResult(intent, HOST_IMAGE_REQUEST);
            }
        }, new DragImageDeleteListener() {
            @Override
            public void deleteImage(int position, String path) {
                if (!CollectionUtils.emptyCollection(mHostItems) && mHostItems.size() > 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.host_sure_to_delete))
                            .setPositiveButton(R.string.order_delete, (dialogInterface, which) -> {
                                VdsAgent.onClick(this, dialogInterface, which);
                                uploadImageType = 3;
                                mHostItems.remove(position);
                                updateHostFeature();
                            }).setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.show();
                    if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                            "android/app/AlertDialog$Builder")) {
                        VdsAgent.showAlertDialogBuilder(builder, dialog);
                    }
                } else {
                    ToastUtil.show(R.string.host_one_pic_must_hint, Gravity.CENTER);
                }

            }
        });
        // Only the home image grid is given the refresh layout.
        grid_host_image_show.setRefreshLayout(admin_feature_refresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing.
        if(resultCode!= Activity.RESULT_OK){
            return;
        }
        if(requestCode== HOST_IMAGE_REQUEST){//房源图片
            resultList = data.getStringArrayListExtra("select_result");
            if(resultList==null || resultList.size()<=0){
                return;
            }
            // Picking 3 files gives type 1, index 0, and a loading text formatted with 1 and 3
            // from index + 1 and resultList.size().
            uploadImageType =1;
            index=0;
            picUrls.clear();
            showZLoading(String.format(getResources().getString(R.string.when_upload_pic_hint),index + 1, resultList.size()));
            // Starts the upload chain; the next file is sent only from the previous file's success
            // callback.
            sendUploadImagePost();
        }else if(requestCode == HOST_TRAFFIC_IMAGE_REQUEST){//交通指引

            resultList = data.getStringArrayListExtra("select_result");
            if(resultList==null || resultList.size()<=0){
                return;
            }
            uploadImageType = 2;
            index=0;
            picUrls.clear();
            showZLoading(String.format(getResources().getString(R.string.when_upload_pic_hint),index + 1, resultList.size()));
            sendUploadImagePost();
        }



    }


    /**
    * 更新房源特色信息接口
     */
    private void updateHostFeature(){

        //特色图片
        List<String> hostHashImages = new ArrayList<>();
        // Only items that carry a non-empty hash are sent, so any entry without one is dropped
        // from the request.
        if(!CollectionUtils.emptyCollection(mHostItems)){
            for(ImageItem imageItem:mHostItems){
                if(!TextUtils.isEmpty(imageItem.getHash())){
                    hostHashImages.add(imageItem.getHash());
                }
            }
        }

        //交通图片
        List<String> trafficHashImages = new ArrayList<>();
        if(!CollectionUtils.emptyCollection(mHostTrafficItems)){
            for(ImageItem imageItem:mHostTrafficItems){
                if (!TextUtils.isEmpty(imageItem.getHash())) {
                    trafficHashImages.add(imageItem.getHash());
                }
            }
        }


        // New upload URLs go after the existing hashes of the list that matches the type; for
        // example, hashes a and b plus one uploaded URL u1 give ["a","b","u1"], which Gson turns
        // into that JSON array string. Types 0 and 3 add nothing.
        if(uploadImageType==1){//特色图片上传成功了
            if(!CollectionUtils.emptyCollection(picUrls)){
                for(String pic:picUrls){
                    hostHashImages.add(pic);
                }
            }

        } else if(uploadImageType==2){//交通图片上传成功了
            if(!CollectionUtils.emptyCollection(picUrls)){
                for(String pic:picUrls){
                    trafficHashImages.add(pic);
                }
            }
        }

        String stringHostHashImage = new Gson().toJson(hostHashImages);
        // Text fields are sent trimmed.
        String summary = ed_summary.getText().toString().trim();
        String tips = ed_tips.getText().toString().trim();
        String traffic_guide = ed_traffic_guide.getText().toString().trim();
        String stringTrafficHashImage = new Gson().toJson(trafficHashImages);
        String checkInGuideUrl = ed_check_in_url.getText().toString().trim();


        // On error the loading dialog is closed and the retry dialog is offered. On success, add
        // mode with type 0 hands uid to Turn2HostActivity; every other case shows the success
        // toast and triggers autoRefresh on the layout this fragment listens to.
        DomainRetrofit.getPhpV2().create(AdminRestService.class)
                .updateHostFeature(uid,stringHostHashImage,summary,tips,traffic_guide,stringTrafficHashImage,checkInGuideUrl)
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
                    public void onNext(Object o) {
                        if(!operationType.equals(TYPE_EDIT) && uploadImageType ==0){
                            if(getActivity() instanceof  Turn2HostActivity){
                                ((Turn2HostActivity)getActivity()).hostOperation(uid);
                            }
                        }else{
                            ToastUtil.show(R.string.modify_host_info_success, Gravity.CENTER);
                            admin_feature_refresh.autoRefresh();
                        }

                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getHostFeature();
    }


    private void failSendEditPost(){
        // Skipped once the fragment has no activity, since both getString and the dialog need one.
        if(getActivity()==null) return;
        editInfoReTry(getString(R.string.host_info_modify_error));
    }

    /**
     * Shows a dialog that can't be cancelled; Retry calls updateHostFeature again with the same
     * picUrls and upload type, so URLs already uploaded are still sent, and Cancel just closes the
     * dialog.
     */
    protected void editInfoReTry(String retryStr){
        if(isDetached()) return;
        String errorStr;
        // An empty message falls back to the generic network error string.
        if(TextUtils.isEmpty(retryStr)){
            errorStr = getResources().getString(R.string.network_error);
        }else{
            errorStr = retryStr;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(errorStr)
                .setPositiveButton(R.string.network_retry, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        updateHostFeature();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                });
        AlertDialog dialog = builder.show();
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, dialog);
        }
    }


    /**上传图片POST*/
    private void sendUploadImagePost() {
        // Guards against being called with nothing to send, for example from onReTry.
        if(resultList==null || resultList.size()<=0){
            return;
        }
        // Each file gets its own HttpUtils and is posted as the multipart field "my_field".
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("my_field",new File(resultList.get(index)));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://up.photohost.example/upload/", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                if(getActivity()==null) return;
                // Updates the text of the dialog that is already open, because showZLoading won't
                // change a dialog that is showing; for the second of three files it reads with 2
                // and 3.
                zDialog.setMessage(String.format(getResources().getString(R.string.when_upload_pic_hint),index + 1, resultList.size()));
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure closes the loading dialog and calls reTry; onReTry then
                // resends the file at the same index.
                dismissZLoading();
                reTry();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String responseStr = responseInfo.result.toString();
                // An empty response body counts as a failed upload.
                if(TextUtils.isEmpty(responseStr)){
                    dismissZLoading();
                    reTry();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(responseStr);
                    // Only a "200" status stores the URLs and advances, any other ends the loading
                    // and offers a retry. The next upload starts from inside this callback, so
                    // files are always sent in order, one at a time.
                    if ("200".equals(jsonObj.optString("status"))) {
                        dealUrl(responseStr);
                        // With 3 files, index goes 0, then 1, then 2; at index 2 the else branch
                        // ends the chain.
                        if (index < resultList.size() - 1) {
                            index++;
                            sendUploadImagePost();
                        } else {
                            dismissZLoading();
                            // The comma-joined string is built only for the debug log.
                            String picUrl = "";
                            for (String item : picUrls) {
                                picUrl = picUrl + item + ",";
                            }
                            LogUtil.d("uploadImage___", picUrl);
                            // Saves the fields with the URLs collected for all files.
                            updateHostFeature();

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
        });
    }

    /**
     * Appends every string in the response's "url" array to picUrls in order; if the array is
     * missing or malformed, the exception is logged and nothing is added, and the chain still
     * moves on.
     */
    private String dealUrl(String responseStr) {
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            JSONArray jsonArray = jsonObj.getJSONArray("url");
            for (int i = 0; i < jsonArray.length(); i++) {
                picUrls.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onReTry() {
        super.onReTry();
        showZLoading(String.format(getResources().getString(R.string.when_upload_pic_hint),index + 1, resultList.size()));
        sendUploadImagePost();
    }

    protected AlertDialog.Builder materialZDialog;
    /**
     * The single loading dialog; showZLoading creates a new one only when none is showing, and
     * dismissZLoading clears the reference after dismissing it.
     */
    private AlertDialog zDialog;
    protected void showZLoading(String msg){
        if(isDetached()) return;
        if(materialZDialog==null){
            materialZDialog = new AlertDialog.Builder(getActivity());
        }
        // While a dialog is showing, the call returns without touching the message.
        if(zDialog!=null){
            if (zDialog.isShowing()) {
                return;
            }
        }
        zDialog = new ProgressDialog(getActivity());
        // An empty message falls back to the please-wait string.
        if(TextUtils.isEmpty(msg)) {
            zDialog.setMessage(getResources().getString(R.string.pls_waiting));
        }else{
            zDialog.setMessage(msg);
        }
        // Back presses and outside touches can't close the dialog in the middle of an upload.
        zDialog.setCanceledOnTouchOutside(false);
        zDialog.setCancelable(false);
        AlertDialog shownDialog = zDialog;
        shownDialog.show();
        // analytics hook for the shown dialog, only the first matching type is reported
        boolean tracked = false;
        if (VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) shownDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) shownDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) shownDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) shownDialog);
        }
    }
    protected void dismissZLoading(){
        // Dismisses only while the activity is alive and not finishing; otherwise the dialog
        // reference is kept.
        if(zDialog!=null && getActivity()!=null && !getActivity().isFinishing()){
            if (zDialog.isShowing()) {
                zDialog.dismiss();
                zDialog = null;
            }
        }
    }

    @Override
    public String pageName() {
        return  "HostFeature";
    }
}
