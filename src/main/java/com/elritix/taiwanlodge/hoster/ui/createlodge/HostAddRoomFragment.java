/*
 * Shows a host's rooms in a pull-to-refresh list, lets the host add, edit or delete rooms, and
 * moves the host activity to its next step. easyLoad builds the adapter and listeners, then starts
 * a refresh. Each refresh fetches the rooms for uid and puts them into roomEntities and the
 * adapter. Add and edit open AddRoomActivity for a result; an OK result, like a successful delete,
 * triggers another refresh. The next button is enabled only when the last fetch returned rooms.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.createlodge.HostRoomEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import rx.Subscriber;

public class HostAddRoomFragment extends BaseZFragment implements OnRefreshListener {

    @ViewInject(R.id.recyclerRoomList)
    RecyclerView recyclerRoomList;
    @ViewInject(R.id.host_room_list_refresh)
    SmartRefreshLayout host_room_list_refresh;
    @ViewInject(R.id.btn_add_room_next)
    Button btn_add_room_next;

    /**
     * Null until initView or the first fetch fills it.
     */
    private ArrayList<HostRoomEntity> roomEntities = null;

    private HostAddRoomListRecyAdapter roomListRecyAdapter = null;

    /**
     * Host id sent with each fetch, delete and add/edit launch; it stays empty unless setUid is
     * called before the first load.
     */
    private String uid = "";

    public void setUid(String uid) {
        this.uid = uid;
    }

    @OnClick(R.id.btn_add_room_next)
    void clickBtnNext(View view) {
        // Only a Turn2HostActivity host moves on, to position 4; with any other host the click
        // does nothing.
        if (getActivity() instanceof Turn2HostActivity) {
            ((Turn2HostActivity) getActivity()).setCurrentPosition(4);
        }
    }

    @OnClick(R.id.btnAddRoom)
    void clickBtnAddRoom(View view) {
        // Request code 9033 marks an add, so onActivityResult reloads the list when it returns OK.
        startActivityForResult(AddRoomActivity.go2AddRoomActivity(getActivity(), "TYPE_ADD", uid, ""), 9033);
    }

    @Override
    public String pageName() {
        return "HostAddRoom";
    }

    @Override
    public void afterView() {
        // Binds the @ViewInject fields and @OnClick methods against the inflated view; each use of
        // those fields below depends on this running first.
        ViewUtils.inject(this, fragmentView);
        recyclerRoomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Whatever bottom offset the base decoration gives is forced to zero, so rows get
                // no gap below them.
                outRect.bottom = 0;
            }
        });
        recyclerRoomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerRoomList.setNestedScrollingEnabled(false);
    }

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.host_add_room_fr_layout, null);
    }

    private void initView() {
        host_room_list_refresh.setOnRefreshListener(this);
        // With no rooms yet (null on first load), an empty list is made for the adapter to hold,
        // and the add-room screen opens at once, so a new host starts by adding a room.
        if (CollectionUtils.emptyCollection(roomEntities)) {
            roomEntities = new ArrayList<>();
            startActivityForResult(AddRoomActivity.go2AddRoomActivity(getActivity(), "TYPE_ADD", uid, ""), 9033);
        }
        roomListRecyAdapter = new HostAddRoomListRecyAdapter(getActivity(), roomEntities);
        roomListRecyAdapter.setDeleteListener(new HostRoomDeleteListener() {
            @Override
            public void callBack(int position) {
                // Deletion waits for the positive button; the room is looked up by position in the
                // current roomEntities at click time, and its nid is sent to the server.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.host_sure_to_delete))
                        .setPositiveButton(R.string.order_delete, (dialogInterface, which) -> {
                            HostRoomEntity hostRoomEntity = roomEntities.get(position);
                            deleteRoomByRoomId(hostRoomEntity.getNid());
                        })
                        .setNegativeButton(R.string.cancel, null);
                AlertDialog dialog = builder.show();
                // The VdsAgent hook is given the shown dialog only when isRightClass returns true
                // for the builder's show method.
                if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                        "android/app/AlertDialog$Builder")) {
                    VdsAgent.showAlertDialogBuilder(builder, dialog);
                }
            }
        });

        roomListRecyAdapter.setEditListener(new HostRoomEditListener() {
            @Override
            public void callBack(int position) {
                HostRoomEntity hostRoomEntity = roomEntities.get(position);
                // Edits use request code 10313; onActivityResult reloads for it as for adds.
                startActivityForResult(AddRoomActivity.go2AddRoomActivity(getActivity(), "TYPE_EDIT", uid, hostRoomEntity.getNid()), 10313);

            }
        });

        recyclerRoomList.setAdapter(roomListRecyAdapter);
    }

    @Override
    protected void easyLoad() {
        // initView must come first: it sets the refresh listener and creates the adapter that
        // getHostRoomList's onNext writes to, which is null before then.
        initView();
        host_room_list_refresh.autoRefresh();
    }

    void getHostRoomList() {
        DomainRetrofit.getPhpV2().create(AdminRestService.class).getHostRoomList(uid)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<ArrayList<HostRoomEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch stops the spinner and shows an error, keeping the old
                        // rooms and the old button state.
                        host_room_list_refresh.finishRefresh();
                        ToastUtil.show(R.string.error1, Gravity.CENTER);
                    }

                    @Override
                    public void onNext(ArrayList<HostRoomEntity> hostRoomEntities) {
                        // The field and the adapter get the same list, so a later delete or edit
                        // position picks the room that row shows.
                        roomEntities = hostRoomEntities;
                        roomListRecyAdapter.setList(roomEntities);
                        roomListRecyAdapter.notifyDataSetChanged();
                        host_room_list_refresh.finishRefresh();
                        // Next stays disabled while the host has no rooms; for example, an empty
                        // response disables it and a response with one room enables it.
                        if (CollectionUtils.emptyCollection(roomEntities)) {
                            btn_add_room_next.setEnabled(false);
                        } else {
                            btn_add_room_next.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 9033 || requestCode == 10313) {
            host_room_list_refresh.autoRefresh();
        }
    }

    //删除房间
    private void deleteRoomByRoomId(String roomId) {
        // The fixed action string "remove" goes with the uid and the room id.
        DomainRetrofit.getPhpV2().create(AdminRestService.class).deleteRoomByNidUid(uid, roomId, "remove")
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
                        ToastUtil.show(R.string.host_delete_room_success, Gravity.CENTER);
                        // Reloading from the server, rather than removing the row locally, keeps
                        // the list and the Next button in step with what the server holds.
                        host_room_list_refresh.autoRefresh();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Each pull, and each autoRefresh that reaches this listener, refetches the whole list for
        // uid.
        getHostRoomList();
    }
}
