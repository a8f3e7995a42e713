/*
 * Lists a host's rooms for one homestay and sends each room's edit actions to separate editor
 * screens. The launching intent carries a create type and a homestay uid. Type 0 shows only a
 * whole-listing panel, with no add button and pull-to-refresh disabled. Any other type loads the
 * room list, turns each room into an expandable group with three fixed labels, and enables
 * refresh. Pull-to-refresh and the refresh after AddRoomActivity returns RESULT_OK for request
 * 9033 both end in getHostRoomList, which rebuilds roomItemList in place and notifies the shared
 * adapter.
 */
package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.room.HostEditRoomItem;
import com.elritix.cachebean.admin.room.HostEditRoomLabel;
import com.elritix.cachebean.createlodge.HostRoomEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.ui.createlodge.AddRoomActivity;
import com.elritix.taiwanlodge.hoster.view.AnimatedExpandableListView;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EditHostRoomActivity extends BaseZActivity implements OnRefreshListener{

    /**
     * Extra keys written by go2EditHostRoomActivity and read back by dealIntent, so the two must
     * stay in step.
     */
    public static final String CREATE_TYPE="CREATE_TYPE";
    public static final String HOME_STAY_UID="HOME_STAY_UID";

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.admin_room_list)
    AnimatedExpandableListView listView;
    @ViewInject(R.id.layout_entire)
    LinearLayout layout_entire;
    @ViewInject(R.id.iv_add_room)
    ImageView iv_add_room;
    @ViewInject(R.id.admin_room_list_refresh)
    SmartRefreshLayout refreshLayout;
    /**
     * 0 is the only value tested: it selects whole-listing mode, and every other value selects
     * per-room mode.
     */
    private int createType=0;
    /**
     * Stays null in mode 0 because it is only built in the per-room branch. showRoomList
     * dereferences it, and in mode 0 no data load is started.
     */
    private HostRoomListAdapter adapter=null;
    /**
     * dealIntent replaces this default with getStringExtra's result, which is null when the extra
     * is absent.
     */
    private String uid="";

    /**
     * Passed by reference to the adapter, so showRoomList clears and refills this same list rather
     * than replacing it.
     */
    private List<HostEditRoomItem> roomItemList=new ArrayList<>();

    /**
     * With no intent, createType stays 0 and uid stays empty.
     */
    private void dealIntent(){
        Intent intent=getIntent();
        if (intent!=null){
           createType=intent.getIntExtra(CREATE_TYPE,0);
           uid=intent.getStringExtra(HOME_STAY_UID);
        }
    }

    public static Intent go2EditHostRoomActivity(Context context,int createType,String uid){
        Bundle bundle=new Bundle();
        bundle.putInt(CREATE_TYPE,createType);
        bundle.putString(HOME_STAY_UID,uid);
        Intent intent=new Intent(context,EditHostRoomActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @OnClick(R.id.layout_entire)
    void clickEntireRoomInfo(View view){
        // Mode 0 with an empty nid edits the whole listing rather than one room.
        startActivity(EditRoomInfoActivity.go2EditRoomInfoActivity(this,0,uid,""));
    }

    @OnClick(R.id.tv_book_setting)
    void clickEntireBookInfo(View view){
        startActivity(EditBookInfoActivity.go2EditBookInfoActivity(this,0,uid,""));
    }

    @OnClick(R.id.iv_add_room)
    void clickAddRoom(View view){
        // Request code 9033 is the one onActivityResult reacts to.
        startActivityForResult(AddRoomActivity.go2AddRoomActivity(this,"TYPE_ADD",uid,""),9033);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_host_room_activity);
        // Injection must come before any field use, and dealIntent must run before the createType
        // branch below.
        ViewUtils.inject(this);
        dealIntent();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.admin_lodge_room_label);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (createType==0){
            iv_add_room.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            layout_entire.setVisibility(View.VISIBLE);
        }else{
            layout_entire.setVisibility(View.GONE);
            iv_add_room.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            listView.setDivider(null);
            // Returning true consumes the click, so the default expand/collapse does not run
            // alongside the animated one.
            listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            });

            listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                HostEditRoomLabel roomLabel=(HostEditRoomLabel) adapter.getChild(groupPosition,childPosition);
                if (roomLabel!=null){
                    // Positions 0, 1 and 2 are set in showRoomList and open the info, feature and
                    // booking editors; any other position does nothing.
                    switch (roomLabel.getPosition()){
                        case 0:
                            startActivity(EditRoomInfoActivity.go2EditRoomInfoActivity(EditHostRoomActivity.this,1,uid,roomLabel.getNid()));
                            break;
                        case 1:
                            startActivity(EditRoomFeatureActivity.go2EditRoomFeatureActivity(EditHostRoomActivity.this,uid,roomLabel.getNid()));
                            break;
                        case 2:
                            startActivity(EditBookInfoActivity.go2EditBookInfoActivity(EditHostRoomActivity.this,1,uid,roomLabel.getNid()));
                            break;
                    }
                }

                return true;
            });

            adapter=new HostRoomListAdapter(this,roomItemList);
            listView.setAdapter(adapter);
            getHostRoomList();
        }

        // Registered in both modes, but in mode 0 the layout was disabled above.
        refreshLayout.setOnRefreshListener(this);
    }

    void getHostRoomList(){
        // On success the list is rendered first and then the spinner is stopped. On error the
        // spinner is stopped and a centered toast is shown, and the current list is kept.
        DomainRetrofit.getPhpV2().create(AdminRestService.class).getHostRoomList(uid).compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<ArrayList<HostRoomEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.show(R.string.error1, Gravity.CENTER);
                    }

                    @Override
                    public void onNext(ArrayList<HostRoomEntity> result) {
                        showRoomList(result);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void showRoomList(ArrayList<HostRoomEntity> result){
        // A null or empty result returns before clearing, so the list keeps its previous entries.
        if (CollectionUtils.emptyCollection(result)){
            return;
        }
        roomItemList.clear();
        // Each entity becomes one group with three child labels that share the room's nid. For
        // example, two rooms give two groups and six children.
        for (HostRoomEntity entity:result){
            HostEditRoomItem roomItem=new HostEditRoomItem();
            roomItem.setRoom_name(entity.getTitle());
            List<HostEditRoomLabel> roomLabels=new ArrayList<>();
            HostEditRoomLabel infoLabel=new HostEditRoomLabel();
            infoLabel.setNid(entity.getNid());
            // The position value is what the child click switch uses to pick the editor.
            infoLabel.setPosition(0);
            infoLabel.setLabel(getString(R.string.add_room_room_info_nav));
            roomLabels.add(infoLabel);

            HostEditRoomLabel featureLabel=new HostEditRoomLabel();
            featureLabel.setNid(entity.getNid());
            featureLabel.setPosition(1);
            featureLabel.setLabel(getString(R.string.add_room_room_feature_nav));
            roomLabels.add(featureLabel);


            HostEditRoomLabel bookLabel=new HostEditRoomLabel();
            bookLabel.setNid(entity.getNid());
            bookLabel.setPosition(2);
            bookLabel.setLabel(getString(R.string.add_room_room_book_nav));
            roomLabels.add(bookLabel);

            roomItem.setRoomLabels(roomLabels);
            roomItemList.add(roomItem);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any started screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 9033:
                // Only this request code triggers a refresh. The reload itself happens through
                // onRefresh.
                refreshLayout.autoRefresh();

                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Runs the same network load as the first load in onCreate.
        getHostRoomList();
    }

    @Override
    public String pageName() {
        // Fixed page identifier returned to BaseZActivity.
        return "EditHostRoom";
    }
}
