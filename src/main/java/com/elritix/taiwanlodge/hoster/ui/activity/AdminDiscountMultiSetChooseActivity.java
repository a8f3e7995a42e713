/*
 * Shows the host's homestays as rows of room checkboxes so several rooms can be picked for one
 * discount. The homestay list comes from the LODGE_ROOM_DATA extra, or, when that extra is absent,
 * from AdminHomesPresenter through the showHomes callback. Each SimpleHomeStay becomes an
 * AdminLodgeRoomSelView that is added to the layout and to the views list. The select-all buttons,
 * the next button and setNextBtnStatus all work on that views list. The next button gathers the
 * selected room IDs and hands them to AdminDiscountMultiSetActivity, then finishes this screen.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.presenter.AdminHomesPresenter;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.hoster.view.AdminLodgeRoomSelView;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 多间优惠设置的第一步：选择房间
 */

public class AdminDiscountMultiSetChooseActivity extends BaseZActivity implements AdminHomesView {

    public static final String LODGE_ROOM_DATA = "LODGE_ROOM_DATA";

    @ViewInject(R.id.layout_lodge_room)
    LinearLayout layout_lodge_room;

    @ViewInject(R.id.tv_all_sel)
    TextView tv_all_sel;
    @ViewInject(R.id.tv_all_unSel)
    TextView tv_all_unSel;

    @ViewInject(R.id.pic_title_left)
    ImageView pic_title_left;

    @ViewInject(R.id.layout_admin_multi_dis_c_header)
    FrameLayout layout_admin_multi_dis_c_header;

    @ViewInject(R.id.btn_next)
    Button btn_next;

    @ViewInject(R.id.v_go_top)
    View v_go_top;

    ArrayList<SimpleHomeStay> lodgeData = null;
    private AdminHomesPresenter presenter;
    /**
     * One row view per homestay shown. Selections are read back from these rows, not from
     * lodgeData.
     */
    List<AdminLodgeRoomSelView> views = new ArrayList<>();
    private String choose_room_num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_discount_multi_set_choose_layout);
        ViewUtils.inject(this);
        if (isImmersiveStatusBar())
            SystemBarHelper.setHeightAndPadding(this, layout_admin_multi_dis_c_header);
        // The presenter is attached here and detached in onDestroy.
        presenter = new AdminHomesPresenter();
        presenter.attachView(this);

        pic_title_left.setOnClickListener(view -> {
            AdminDiscountMultiSetChooseActivity.this.finish();
        });

        dealIntent();
    }

    private void dealIntent(){
        Intent intent = getIntent();
        if (intent.getExtras() != null){
            lodgeData = intent.getParcelableArrayListExtra(LODGE_ROOM_DATA);
        }

        // A null list, from a missing extra or no extras at all, triggers a network request for
        // the current user. The rows are then built in showHomes instead.
        if (lodgeData == null){
            presenter.request(UserInfo.getInstance().getUserId());
        }
        else {
            showlodgeRoom();
            moveToHead();
        }
    }

    private void showlodgeRoom() {
        // Old rows leave the layout before new ones are added; an empty or null lodgeData leaves
        // the layout blank.
        layout_lodge_room.removeAllViews();

        if (CollectionUtils.emptyCollection(lodgeData))
            return;

        for (SimpleHomeStay data : lodgeData){
            AdminLodgeRoomSelView view = new AdminLodgeRoomSelView(this, data);
            layout_lodge_room.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            views.add(view);
        }
    }

    private void moveToHead(){
        // Puts focus on the top marker view after rows are added, so the screen is positioned at
        // its top.
        v_go_top.setFocusable(true);
        v_go_top.setFocusableInTouchMode(true);
        v_go_top.requestFocus();
    }

    @OnClick(R.id.tv_all_sel)
    void clickAllSel(View v){
        // The two buttons swap visibility so only the action that makes sense is offered. With no
        // rows, nothing changes.
        if (CollectionUtils.emptyCollection(views))
            return;

        for (AdminLodgeRoomSelView lodgeRoomSelView : views) {
            lodgeRoomSelView.setLodgeCheckBox(true);
        }

        tv_all_sel.setVisibility(View.GONE);
        tv_all_unSel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_all_unSel)
    void clickAllUnSel(View v){
        if (CollectionUtils.emptyCollection(views))
            return;

        for (AdminLodgeRoomSelView lodgeRoomSelView : views) {
            lodgeRoomSelView.setLodgeCheckBox(false);
        }

        tv_all_sel.setVisibility(View.VISIBLE);
        tv_all_unSel.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_next)
    void clickNextBtn(View v){
        if (CollectionUtils.emptyCollection(views))
            return;

        // getRoomIds returns null rather than an empty list when no room is selected, and the
        // emptiness check below handles both cases.
        List<String> roomIds = getRoomIds();
        // This also catches the null that getRoomIds returns when no room is selected.
        if (CollectionUtils.emptyCollection(roomIds))
            return;

        Intent intent = new Intent(AdminDiscountMultiSetChooseActivity.this, AdminDiscountMultiSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AdminDiscountMultiSetActivity.ROOM_ID_JSON, new Gson().toJson(roomIds));
        // The count and first ID are passed as strings, matching the getStringExtra reads in the
        // next activity. The first ID seeds that screen's presenter.
        choose_room_num = roomIds.size() + "";
        bundle.putString(AdminDiscountMultiSetActivity.CHOSEN_ROOM_NUM, choose_room_num);
        bundle.putString(AdminDiscountMultiSetActivity.ROOM_ID, roomIds.get(0));
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private List<String> getRoomIds(){
        List<String> roomIds = new ArrayList<>();

        // Runs synchronously over the current rows. It skips null rows and rows with no selection,
        // then concatenates the rest in row order: selections [a, b], [] and [c] give [a, b, c].
        Observable.from(views)
                .filter(view -> view != null && !CollectionUtils.emptyCollection(view.getSelData()))
                .map(new Func1<AdminLodgeRoomSelView, List<String>>() {
                    @Override
                    public List<String> call(AdminLodgeRoomSelView view) {
                        return view.getSelData();
                    }
                }).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> ids) {
                roomIds.addAll(ids);
            }
        });

        if (CollectionUtils.emptyCollection(roomIds))
            return null;

        return roomIds;
    }

    /**
     * Enables the next button only when at least one room is selected in any row.
     */
    public void setNextBtnStatus(){
        List<String> list = getRoomIds();
        if (CollectionUtils.emptyCollection(list)){
            btn_next.setEnabled(false);
        }
        else {
            btn_next.setEnabled(true);
        }
    }


    @Override
    public void showHomes(List<SimpleHomeStay> homes) {
        // The cast requires the presenter to deliver an ArrayList; another List type would throw
        // ClassCastException.
        lodgeData = (ArrayList<SimpleHomeStay>) homes;
        showlodgeRoom();
        moveToHead();
    }

    @Override
    public void showError(Throwable err) {
        // Shows the throwable's toString, not just its message.
        ToastUtil.showError(err.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public Context getContext() {
        return AdminDiscountMultiSetChooseActivity.this;
    }

    @Override
    public String pageName() {
        return "AdminDiscountMultiSetChoose";
    }
}
