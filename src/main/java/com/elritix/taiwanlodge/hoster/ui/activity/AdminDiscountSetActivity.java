/*
 * Lets a host pick one room, select days on a discount calendar and open a dialog that sets a
 * discount for those days. Rooms and home-stay data come from the launching intent, and when the
 * room list is absent AdminHomesPresenter loads the user's homes and showHomes flattens them into
 * rooms. initShow then builds the room picker and the RoomDiscountModifyPresenter, which calls
 * back into this screen through setCalendar, setSureLayout, setCalendarSelectListener and
 * onSetDiscountSuccess. A room change from the picker or from a new intent is passed to that
 * presenter with setRoomIdAndRoomName. The presenter field stays null until initShow runs, so code
 * that uses it depends on that order.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheheihome.LeCalendar;
import com.cheheihome.LeCalendarPlus;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.presenter.AdminHomesPresenter;
import com.elritix.taiwanlodge.hoster.presenter.RoomDiscountModifyPresenter;
import com.elritix.taiwanlodge.hoster.ui.fragment.AdminDiscountSettingDialog;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.hoster.view.RoomSelectView;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.AdminDiscountDateUtil;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.AnimatorUtil;
import com.elritix.taiwanlodge.widget.WaterMarkCalendarView;
import com.elritix.taiwanlodge.widget.ZzkSearchIView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;

import rx.Observable;

public class AdminDiscountSetActivity extends BaseZActivity implements AdminDiscountBaseInterface, AdminHomesView {

    /**
     * Extra key for the room list; when dealIntent finds it, onCreate skips the network load of
     * homes.
     */
    public static final String ROOMS = "ROOMS";
    /**
     * Extra key for the home-stay list, read from the intent here and forwarded unchanged to the
     * multi-set screen.
     */
    public static final String LODGE_ROOM_DATA = "LODGE_ROOM_DATA";

    @ViewInject(R.id.mCalendar)
    public LeCalendarPlus mCalendar;
    @ViewInject(R.id.tv_select_room)
    ZzkSearchIView tv_select_room;
    @ViewInject(R.id.layout_admin_discount_header)
    FrameLayout layout_admin_discount_header;
    @ViewInject(R.id.pic_title_left)
    ImageView pic_title_left;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.tv_multi_set)
    TextView tv_multi_set;
    @ViewInject(R.id.sureLayout)
    FrameLayout sureLayout;
    @ViewInject(R.id.sureinner)
    LinearLayout sureinner;
    @ViewInject(R.id.waterMarkRecycler)
    RecyclerView waterMarkRecycler;

    /**
     * Null until filled from the intent or by showHomes; initShow reads element 0, so the list
     * must hold at least one room by then.
     */
    ArrayList<SimpleRoom> rooms = null;
    ArrayList<SimpleHomeStay> lodgeData = null;

    RoomDiscountModifyPresenter presenter;

    //当前选中房间名称
    private String roomName = "";
    //当前选中房间ID
    private String roomId = "";
    private AdminDiscountSettingDialog discountDialog = null;
    private RoomSelectView roomSelectView = null;

    WaterMarkCalendarView waterMarkCalendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_discount_set_layout);
        ViewUtils.inject(this);
        if (isImmersiveStatusBar()) {
            SystemBarHelper.setHeightAndPadding(this, layout_admin_discount_header);
        }
        pic_title_left.setOnClickListener(v -> finish());
        // Wraps the calendar's inner list so setCalendar can draw watermarks; it is created before
        // any data arrives because setCalendar uses it.
        waterMarkCalendarView = new WaterMarkCalendarView(this, waterMarkRecycler, mCalendar.getMCalendar());
        waterMarkCalendarView.initWaterMarkRecyclerView();
        adminHomesPresenter = new AdminHomesPresenter();
        adminHomesPresenter.attachView(this);
        // The intent must be read before the check below, because a non-null room list decides
        // whether a homes request is needed.
        dealIntent();
        if (rooms != null) {
            initShow();
        } else {
            adminHomesPresenter.request(UserInfo.getInstance().getUserId());
        }
    }

    /**
     * Reads extras only when the intent has any; ROOM_NAME and ROOM_ID may preselect a room, and a
     * missing ROOM_ID makes initShow fall back to the first room.
     */
    private void dealIntent() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            rooms = intent.getParcelableArrayListExtra(ROOMS);
            lodgeData = intent.getParcelableArrayListExtra(LODGE_ROOM_DATA);
            roomName = intent.getStringExtra("ROOM_NAME");
            roomId = intent.getStringExtra("ROOM_ID");
        }
    }

    /**
     * Builds the room picker and discount presenter from the current rooms and selection, then
     * asks the presenter for calendar data.
     */
    private void initShow() {
        SimpleRoom room = rooms.get(0);
        // Falls back to the first room only when no room id was given, so a preselected id from
        // the intent wins.
        if (TextUtils.isEmpty(roomId)) {
            roomId = room.getRoom_id();
            roomName = room.getRoom_name();
        }
        roomSelectView = new RoomSelectView(this, rooms);
        roomSelectView.setSelectedRoom(roomId);
        roomSelectView.setOnSelectListener(new RoomSelectView.OnSelectListener() {
            @Override
            public void onRoomSelected(String id, String roomName) {
                // Closes the dropdown before switching rooms; the listener only fires on a user
                // pick, after presenter has been assigned further down in this method.
                tv_select_room.onPressBack();
                roomId = id;
                AdminDiscountSetActivity.this.roomName = roomName;
                presenter.setRoomIdAndRoomName(roomId, AdminDiscountSetActivity.this.roomName);
                tv_select_room.setHeadTxt(AdminDiscountSetActivity.this.roomName);
                tv_select_room.setHeadTxtSize(15);
            }
        });
        presenter = new RoomDiscountModifyPresenter(this, this.roomId, this.roomName);
        presenter.reQuestCalendar();
        // The select type is stored on the presenter and mirrored to the calendar so both treat
        // taps as discount selections.
        presenter.mSelectType = DayView.SElECTTYPE.DISCOUNT;
        mCalendar.setType(presenter.mSelectType);
        tv_select_room.setViewToShow(roomSelectView);
        tv_select_room.setAnchor(tv_select_room);
        tv_select_room.setHeadTxt(roomName);
        tv_select_room.setHeadTxtSize(15);
    }

    @Override
    public void onBackPressed() {
        // A true result from onPressBack keeps the screen open, so back first closes the room
        // dropdown and only finishes on a later press.
        if (!tv_select_room.onPressBack())
            finish();
    }

    @OnClick(R.id.tv_multi_set)
    void clickMultiSet(View v) {
        tv_select_room.onPressBack();
        // With no home-stay data there is nothing to hand to the multi-set screen, so the click
        // does nothing beyond closing the dropdown.
        if (CollectionUtils.emptyCollection(lodgeData)) return;
        Intent intent = new Intent(this, AdminDiscountMultiSetChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(AdminDiscountSetActivity.LODGE_ROOM_DATA, this.lodgeData);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setCalendar(ArrayList<DayModel> dayModels) {
        mCalendar.setDays(dayModels);
        waterMarkCalendarView.dealDaysToDrawWaterMark(dayModels);
        // The presenter is told to refresh only after the new days and their watermarks are in
        // place.
        presenter.refreshCalendar();
    }

    @Override
    public void requestError(String error) {
        dismissLoading();
        ToastUtil.show(error, Gravity.CENTER);
    }

    @Override
    public void showLoadingProgress(Boolean isShow) {
        if (isShow)
            showLoading();
        else
            dismissLoading();
    }

    /**
     * Showing sets the confirm bar's height to the inner layout's current height and scrolls the
     * calendar up after 100 ms; hiding animates it closed and, after 100 ms, scrolls the watermark
     * list to its end when the last visible calendar position is within the final seven adapter
     * items, e.g. count 60 and last visible 55, since 55 >= 53.
     */
    @Override
    public void setSureLayout(Boolean isShow) {
        if (isShow) {
            ViewGroup.LayoutParams params = sureLayout.getLayoutParams();
            params.height = sureinner.getHeight();
            new Handler().postDelayed(() -> mCalendar.scrollUp(), 100);
            sureLayout.setLayoutParams(params);
        } else {
            AnimatorUtil.hideup(sureLayout, sureinner.getHeight(), 0);
            new Handler().postDelayed(() -> {
                if (mCalendar.getMCalendar().getLastVisiblePosition()>=mCalendar.getAdapter().getCount()-7)
                    waterMarkCalendarView.recyclerViewScrollByToLastPosition();
            }, 100);

        }
    }

    @Override
    public void setCalendarSelectListener(LeCalendar.LeSelectListener leSelectListener) {
        mCalendar.setSelectListener(leSelectListener);
    }

    @Override
    public void onSetDiscountSuccess() {
        // discountDialog is assigned in sureSelection, so this callback relies on that dialog
        // having been opened first.
        discountDialog.dismiss();
        ToastUtil.show(getString(R.string.set_discount_success));
        presenter.setRoomIdAndRoomName(roomId, roomName);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onReTry() {
        super.onReTry();
        presenter.reQuestCalendar();
    }

    @OnClick(R.id.btn_sure)
    public void sureSelection(View v) {
        //设置折扣
        List<Date> totalSelected = mCalendar.getTotalSelected();
        if (CollectionUtils.emptyCollection(totalSelected)) return;
        // Dates are sorted before being grouped by the helper; an empty result ends the click with
        // no dialog.
        List<Date> smallSerialDate = AdminDiscountDateUtil.getSmallSerialDate(AdminDiscountDateUtil.sortDate(totalSelected));
        if (CollectionUtils.emptyCollection(smallSerialDate)) return;
        List<String> roomIds = new ArrayList<>();
        roomIds.add(roomId);
        List<String> dates = new ArrayList<>();
        // The date strings are built from the unsorted selection, not from the grouped list.
        for (Date d : totalSelected) {
            dates.add(AdminDiscountDateUtil.getYYMMDD(d));
        }
        // Both values are sent to the dialog as JSON arrays, with a single room id in the room
        // array.
        String roomIdStr = new Gson().toJson(roomIds);
        String dateStr = new Gson().toJson(dates);
        boolean isSerial;
        int maxCountStatic = 2;
        int maxCount;
        // One entry from the helper means a non-serial dialog capped at 2; more entries mean
        // serial, with the cap equal to the entry count but never above 7, e.g. 5 entries give 5
        // and 12 entries give 7.
        if (smallSerialDate.size() == 1) {
            isSerial = false;
            maxCount = maxCountStatic;
        } else {
            isSerial = true;
            maxCount = smallSerialDate.size();
            if (maxCount > 7)
                maxCount = 7;
        }
        discountDialog = AdminDiscountSettingDialog.newInstance(isSerial, roomIdStr, dateStr, maxCount);
        discountDialog.setPresenter(presenter);
        discountDialog.show(getSupportFragmentManager(), "DiscountSetting");
    }

    @OnClick(R.id.btn_cancel)
    public void cancelSelection(View v) {
        // Clears the selection first, then collapses the confirm bar the same way the presenter
        // does.
        mCalendar.cleanSelection();
        setSureLayout(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The room id is replaced even when the extra is absent; roomName keeps its old value when
        // no room in the list matches.
        roomId = intent.getStringExtra("ROOM_ID");
        if (!CollectionUtils.emptyCollection(rooms)) for (SimpleRoom room : rooms) {
            if (room.getRoom_id().equals(roomId)) {
                roomName = room.getRoom_name();
                break;
            }
        }
        presenter.setRoomIdAndRoomName(roomId, roomName);
        tv_select_room.setHeadTxt(roomName);
        tv_select_room.setHeadTxtSize(15);
        roomSelectView.setSelectedRoom(roomId);
    }

    private AdminHomesPresenter adminHomesPresenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter only exists once the rooms have been shown
        if (presenter != null) {
            presenter.detach();
        }
        // adminHomesPresenter is always created in onCreate, so unlike presenter it needs no null
        // check.
        adminHomesPresenter.detach();
    }

    @Override
    public void showHomes(List<SimpleHomeStay> homeStays) {
        this.lodgeData = (ArrayList<SimpleHomeStay>) homeStays;
        rooms = getRooms(homeStays);
        // The first flattened room becomes the selection, overriding any id read from the intent.
        roomName = rooms.get(0).getRoom_name();
        roomId = rooms.get(0).getRoom_id();
        initShow();
    }

    /**
     * Skips null homes and homes without rooms and appends each remaining home's rooms in order;
     * with no scheduler the subscription runs before return, e.g. homes with 2, none and 1 rooms
     * give 3 rooms.
     */
    private ArrayList<SimpleRoom> getRooms(List<SimpleHomeStay> homeStays) {
        ArrayList<SimpleRoom> rooms = new ArrayList<>();
        Observable.from(homeStays).filter(simpleHomeStay -> simpleHomeStay != null && !CollectionUtils.emptyCollection(simpleHomeStay.getRooms())).map(SimpleHomeStay::getRooms).subscribe(rooms::addAll);
        return rooms;
    }

    @Override
    public void showError(Throwable e) {
        // Unlike requestError, this only shows the message and does not dismiss the loading
        // indicator.
        ToastUtil.showError(e.getMessage());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String pageName() {
        return "AdminDiscountSet";
    }

}
