/*
 * Wires a test screen: onCreate injects the annotated views with xUtils, shows a tappable link,
 * fires a search request whose body is logged, reads launch extras and asks a conversation
 * presenter for messages, which come back through showConversationList. The UpdatePresenter in the
 * presenter field is attached in onCreate and detached in onDestroy; its version check reports to
 * showUpdateInfo, which shows a dialog whose OK button calls presenter.update(). Location
 * permission uses request code 11 both when asking in permissionTest and when reading the answer
 * in onRequestPermissionsResult. The other private helpers try out Gson round trips, routing, tab
 * toggling and map intents.
 */
package com.elritix.taiwanlodge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.cachebean.search.guid.SRInfoBody;
import com.elritix.taiwanlodge.base.BaseAuthActivity;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.map.AMap_Activity;
import com.elritix.taiwanlodge.message.ConversationListPresenter;
import com.elritix.taiwanlodge.message.ConversationView;
import com.elritix.taiwanlodge.push.Util;
import com.elritix.taiwanlodge.room.room.Room_Fragment;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.JZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.service.retro.search.SearchRestService;
import com.elritix.taiwanlodge.update.UpdatePresenter;
import com.elritix.taiwanlodge.update.UpdateView;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.util.GPSUtils;
import com.elritix.taiwanlodge.util.Jumper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class TestActivity extends BaseAuthActivity implements ConversationView, Room_Fragment.OnFragmentInteractionListener, UpdateView {

    UpdatePresenter presenter;

    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.f1)
    FrameLayout f1;
    @ViewInject(R.id.f2)
    FrameLayout f2;
    @ViewInject(R.id.f3)
    FrameLayout f3;
    @ViewInject(R.id.button)
    Button button;
    @ViewInject(R.id.cb)
    CheckBox cb;
    @ViewInject(R.id.tv)
    TextView tv;
    /**
     * Holds the last dialog opened by showUpdateInfo, so the OK handler can dismiss it.
     */
    Dialog updateDialog;
    Toast toast;

    /**
     * Plain holder that gsonTest serialises to JSON and reads back; getMap returns it as a Map
     * while setMap only accepts a HashMap.
     */
    private class Test {
        String n;
        HashMap<String, String> map;
        ArrayMap<String, String> arrayMap;

        public ArrayMap<String, String> getArrayMap() {
            return arrayMap;
        }

        public void setArrayMap(ArrayMap<String, String> arrayMap) {
            this.arrayMap = arrayMap;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public Map<String, String> getMap() {
            return map;
        }

        public void setMap(HashMap<String, String> map) {
            this.map = map;
        }

        /**
         * Only map is printed, so n and arrayMap never show up in the logged text.
         */
        @Override
        public String toString() {
            return "Test{" +
                    "map=" + map +
                    '}';
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ViewUtils.inject(this);

        String inviteCode = "http://www.lodge.example/r/1234";
        LogUtil.d(inviteCode);
        tv.setClickable(true);
        tv.setText(inviteCode);
        tv.setLinksClickable(true);
        // LinkMovementMethod lets the text view pass taps on link spans to their handlers; the two
        // clickable flags are set alongside it.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        testRelate();
        Util.getHomestay_Uid("lafjdas-homestay_66");

        // Created before bundleTest and testConversation, so the field is set even if a later step
        // in onCreate throws.
        presenter = new UpdatePresenter();
        presenter.attachView(this);
        // getExtras() returns null when the launching intent has no extras, so this activity must
        // be started with extras or onCreate fails here.
        bundleTest();
        testConversation();
    }


    /**
     * The box is checked if either sound or vibrate is on; toggling writes one value to both, e.g.
     * sound on and vibrate off shows checked, and unchecking sets both to false.
     */
    private void testmodel() {
        boolean checked = HXSDKHelper.getInstance().getModel().getSettingMsgSound() ||
                HXSDKHelper.getInstance().getModel().getSettingMsgVibrate();
        cb.setChecked(checked);
        button.setText("model:" + checked);
        // Replaces the text set just above, so only the current time in milliseconds stays
        // visible.
        button.setText(System.currentTimeMillis() + "");
        button.setOnClickListener(v -> LoginManager.goLogin(this));
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(isChecked);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(isChecked);
        });

    }


    /**
     * Builds the search service from DomainRetrofit.getJApi(), sends the related-search query
     * through JZzkRequestTransformer and logs the body it emits.
     */
    private void testRelate() {
        DomainRetrofit.getJApi()
                .create(SearchRestService.class)
                .searchRelate("samplelodge", "10", 111)
                .compose(new JZzkRequestTransformer<>())
                .subscribe(new Action1<SRInfoBody>() {
                    @Override
                    public void call(SRInfoBody srInfoBody) {
                        LogUtil.d(tag, srInfoBody.toString());
                    }
                });
    }


    /**
     * recreate() rebuilds the activity, so onCreate runs again, repeating the request, the
     * presenter attach and the extras read.
     */
    @LoadAction
    public void reloadAfterLogin(Intent intent) {
        showToast("hahaha");
        recreate();
    }

    private void testConversation() {
        ConversationListPresenter conversationPresenter = new ConversationListPresenter();
        conversationPresenter.attachView(this);
        conversationPresenter.getMessage();
    }

    @Override
    public void showConversationList(List<Conversation> list) {
        // Expects a non-null list, since toString() is called on it directly.
        LogUtil.d(list.toString());
    }

    @Override
    public Context getContext() {
        // Gives the presenters this activity as their Context.
        return this;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String pageName() {
        return "Test";
    }

    /**
     * Bundle's typed getters return null or 0 when a key is absent or holds another type, so
     * reading "tt" as both String and int gives a real value for at most one of them.
     */
    private void bundleTest() {
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("tt");
        int age = bundle.getInt("tt");
        String homestayUid = bundle.getString("homestayUid");
        int homeStayId = bundle.getInt("homeStayId");
        System.out.print(bundle.toString());
    }

    void init() {
    }

    private void reactTest() {
        // Each list from getAdminRoomList is flattened with Observable.from, so the subscriber
        // logs one room entry per call.
        Observable.just("").flatMap(ss -> AdminRestService.TW_Factory.create().getAdminRoomList(Integer.valueOf(ss)))
                .flatMap(list -> Observable.from(list))
                .subscribe(l -> {
                    LogUtil.d(l.toString());
                });

    }

    @Override
    public void showError(Throwable t) {

    }


    private static class MainpageDes implements JsonDeserializer<MainpageDes> {
        @Override
        public MainpageDes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return null;
        }
    }

    private void testGson() {
        GsonBuilder b = new GsonBuilder();
    }

    private void jumpTest() {
        // Every value is passed as a String, ids included, and the target screen is named by its
        // fully qualified class name.
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        param.put("homestayName", "samplelodge");
        param.put("homeStayId", "22");
        param.put("homestayUid", "66");

        Jumper.jump(this, "com.elritix.taiwanlodge.room.HomestayDetail_Activity", param);
    }

    private void formatParams() {
        Bundle d = getIntent().getExtras();
        for (Field x : this.getClass().getFields()) {
        }
    }


    private void testUpdate() {
        presenter.checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate; the presenter field must not be null here.
        presenter.detach();
    }


    /**
     * Each frame flips only its own selected state, so several can be selected at once: tapping f1
     * twice and f2 once leaves f1 off and f2 on.
     */
    private void initTab() {
        f1.setOnClickListener(v -> {
            if (!f1.isSelected()) {
                f1.setSelected(true);
            } else {
                f1.setSelected(false);
            }
        });
        f2.setOnClickListener(v -> {
            if (!f2.isSelected()) {
                f2.setSelected(true);
            } else {
                f2.setSelected(false);
            }
        });
        f3.setOnClickListener(v -> {
            if (!f3.isSelected()) {
                f3.setSelected(true);
            } else {
                f3.setSelected(false);
            }
        });
    }

    /**
     * Serialises a Test holding one entry in each map, logs the JSON, then parses it back into a
     * new Test.
     */
    private void gsonTest() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("a", "b");
        Test test = new Test();
        test.setN("ddd");
        test.setMap(map);
        test.setArrayMap(arrayMap);
        Gson gson = new Gson();
        String json = gson.toJson(test);
        LogUtil.d("gsonTest", json);
        Test back = gson.fromJson(json, Test.class);
        // Reads the parsed copy; it throws if arrayMap came back null.
        for (Map.Entry en : back.getArrayMap().entrySet()) {
            System.out.print(en.getKey() + "--" + en.getValue());
        }
        // Iterates the local map, not the parsed copy.
        for (Map.Entry en : map.entrySet()) {
            System.out.print(en.getKey() + "--" + en.getValue());
        }

        LogUtil.d("gsonTest", back.toString());
    }

    @Override
    public void showUpdateInfo(boolean hasUpdate, AppInfo info) {
        // No update: no dialog is shown and updateDialog keeps its previous value.
        if (!hasUpdate) {
            return;
        }
        // The message comes from the AppInfo's update remark; Cancel has no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.update_app)
                .setMessage(info.getmUpdateRemark())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    presenter.update();
                    // updateDialog is assigned below, right after show(); a click is only handled
                    // later on the main thread, so by then updateDialog refers to this dialog.
                    updateDialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog shown = builder.show();
        // The VdsAgent hook gets both the builder and the dialog show() returned, so it runs once
        // the dialog is already on screen.
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, shown);
        }
        updateDialog = shown;
    }


    /**
     * When fine location is missing, both fine and coarse are requested with code 11; when it is
     * already granted, GPSUtils is activated at once and no result callback follows.
     */
    private void permissionTest(){
       if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
               !=PackageManager.PERMISSION_GRANTED){
           ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},11);
       }else{
           GPSUtils.getInstance().activate(null);
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 11){
            // A granted fine location (the first of the two asked for) counts as success; any
            // other outcome shows "deny".
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }else{
                showToast("deny");
            }
        }
    }

    @OnClick(R.id.btn)
    void Request(View view) {


    }

    @OnClick(R.id.btn)
    public void test(View view) {
        // FLAG_ACTIVITY_CLEAR_TASK is added to the MActivity intent before it starts.
        Intent i = new Intent(this, MActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        Intent intent = new Intent(this, AMap_Activity.class);

        Bundle bundle = new Bundle();

        // Latitude and longitude are parsed from strings into doubles, both 44.4 here, and stored
        // with the title, description and location text under upper-case keys.
        bundle.putDouble("LAT", Double.valueOf("44.4"));
        bundle.putDouble("LNG", Double.valueOf("44.4"));
        bundle.putString("TITLE", "samplelodge");
        bundle.putString("DESCRIPTION", "ddd");
        bundle.putString("LOCATION", "dddd");

        intent.putExtras(bundle);

    }

    public void showMap(Uri geoLocation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(geoLocation);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this Uri;
        // starting it then would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }
}
