/*
 * Lets a host set a discount on several rooms at once by picking dates on a calendar. The chooser
 * screen passes in three strings: the room IDs as JSON, how many rooms were chosen, and the first
 * room ID. A RoomDiscountModifyPresenter is built from the first room ID and gets this activity as
 * its view, so the calendar data and loading state arrive through the AdminDiscountBaseInterface
 * callbacks below. The confirm button turns the selected dates into a JSON list and opens a
 * discount dialog that shares the same presenter. After a successful save, the dialog closes, the
 * single-room discount screen opens and this screen finishes.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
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
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.presenter.RoomDiscountModifyPresenter;
import com.elritix.taiwanlodge.hoster.ui.fragment.AdminDiscountSettingDialog;
import com.elritix.taiwanlodge.util.AdminDiscountDateUtil;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.AnimatorUtil;
import com.elritix.taiwanlodge.widget.WaterMarkCalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;

/**
 * 多间优惠设置
 */

public class AdminDiscountMultiSetActivity extends BaseZActivity implements AdminDiscountBaseInterface {

    /**
     * Intent extra keys, all read as strings. ROOM_ID is also passed on to
     * AdminDiscountSetActivity after a successful save.
     */
    public static final String ROOM_ID = "ROOM_ID";
    public static final String ROOM_ID_JSON = "ROOM_ID_JSON";
    public static final String CHOSEN_ROOM_NUM = "CHOSEN_ROOM_NUM";

    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.mCalendar)
    public LeCalendarPlus mCalendar;
    @ViewInject(R.id.tv_show_title)
    TextView tv_show_title;
    @ViewInject(R.id.waterMarkRecycler)
    RecyclerView waterMarkRecycler;

    /**
     * Draws watermarks over the calendar's inner list. It is fed the same day models as the
     * calendar in setCalendar.
     */
    WaterMarkCalendarView waterMarkCalendarView;

    RoomDiscountModifyPresenter presenter;
    @ViewInject(R.id.sureinner)
    LinearLayout sureinner;
    @ViewInject(R.id.sureLayout)
    FrameLayout sureLayout;

    @ViewInject(R.id.pic_title_left)
    ImageView pic_title_left;

    @ViewInject(R.id.layout_admin_multi_dis_header)
    FrameLayout layout_admin_multi_dis_header;

    private String roomId = "";
    private String roomIdJson = "";
    private String chosenRoomNum = "";

    private AdminDiscountSettingDialog discountDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_discount_multi_set_layout);
        ViewUtils.inject(this);
        if (isImmersiveStatusBar())
            SystemBarHelper.setHeightAndPadding(this, layout_admin_multi_dis_header);

        // Must run after ViewUtils.inject, because it needs the injected recycler and calendar
        // views.
        waterMarkCalendarView = new WaterMarkCalendarView(this, waterMarkRecycler, mCalendar.getMCalendar());
        waterMarkCalendarView.initWaterMarkRecyclerView();

        pic_title_left.setOnClickListener(view -> {
            AdminDiscountMultiSetActivity.this.finish();
        });

        dealIntent();
    }

    private void dealIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra(ROOM_ID);
            roomIdJson = intent.getStringExtra(ROOM_ID_JSON);
            chosenRoomNum = intent.getStringExtra(CHOSEN_ROOM_NUM);
            // Fills the chosen room count into the title's format string; a missing extra would
            // show as "null".
            tv_show_title.setText(String.format(getString(R.string.set_discount_room_num_format), chosenRoomNum));
            // Built from the first chosen room only, with an empty second argument. The full room
            // list reaches the dialog separately as roomIdJson.
            presenter = new RoomDiscountModifyPresenter(this, roomId, "");
            // The calendar starts in the EMPTY selection type, and the presenter and calendar are
            // kept on the same type.
            presenter.mSelectType = DayView.SElECTTYPE.EMPTY;
            mCalendar.setType(presenter.mSelectType);
        }
    }

    @Override
    public void setCalendar(ArrayList<DayModel> dayModels) {
        // The calendar and the watermark layer both get the same day list before the presenter is
        // asked to refresh.
        mCalendar.setDays(dayModels);
        waterMarkCalendarView.dealDaysToDrawWaterMark(dayModels);
        presenter.refreshCalendar();
    }

    @Override
    public void requestError(String message) {
        dismissLoading();
        ToastUtil.show(message, Gravity.CENTER);
    }

    @Override
    public void showLoadingProgress(Boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void setSureLayout(Boolean show) {
        if (show) {
            // Showing the confirm bar means growing its outer frame to the inner layout's current
            // height. The calendar scrolls up 100 ms later, so the newly covered rows stay in
            // view.
            ViewGroup.LayoutParams layoutParams = sureLayout.getLayoutParams();
            layoutParams.height = sureinner.getHeight();
            new Handler().postDelayed(() -> mCalendar.scrollUp(), 100);
            sureLayout.setLayoutParams(layoutParams);
        } else {
            // Hiding animates the frame's height from the inner height down to 0.
            AnimatorUtil.hideup(sureLayout, sureinner.getHeight(), 0);
            new Handler().postDelayed(() -> {
                // If the calendar has been scrolled to within the last seven adapter positions,
                // the watermark list is moved to its last position as well, keeping the two in
                // step.
                if (mCalendar.getMCalendar().getLastVisiblePosition() >= mCalendar.getAdapter().getCount() - 7) {
                    waterMarkCalendarView.recyclerViewScrollByToLastPosition();
                }
            }, 100);
        }
    }

    @Override
    public void setCalendarSelectListener(LeCalendar.LeSelectListener listener) {
        mCalendar.setSelectListener(listener);
    }

    @Override
    public void onSetDiscountSuccess() {
        // discountDialog is assigned only in sureSelection, so this relies on the dialog having been
        // shown first.
        discountDialog.dismiss();
        ToastUtil.show(getString(R.string.set_discount_success));
        startActivity(new Intent(this, AdminDiscountSetActivity.class).putExtra(ROOM_ID, roomId));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onReTry() {
        super.onReTry();
        presenter.reQuestCalendar();
    }

    @OnClick(R.id.btn_sure)
    public void sureSelection(View v) {
        // Nothing happens if no dates are selected, or if the helper finds no serial date run in
        // the sorted dates.
        List<Date> selectedDateLst = mCalendar.getTotalSelected();

        if (CollectionUtils.emptyCollection(selectedDateLst)) {
            return;
        }

        List<Date> orderedDateLst = AdminDiscountDateUtil.sortDate(selectedDateLst);
        List<Date> smallSerialDateLst = AdminDiscountDateUtil.getSmallSerialDate(orderedDateLst);

        if (CollectionUtils.emptyCollection(smallSerialDateLst)) {
            return;
        }

        // The JSON lists every selected date as a formatted string, in the order getTotalSelected
        // returns them rather than the sorted order.
        List<String> selectedDateStrLst = new ArrayList<>();

        for (Date date : selectedDateLst) {
            selectedDateStrLst.add(AdminDiscountDateUtil.getYYMMDD(date));
        }

        String dateJson = new Gson().toJson(selectedDateStrLst);
        // The size n of smallSerialDateLst sets the dialog arguments. When n == 1, isSerial is false
        // and maxCount stays 2. Otherwise isSerial stays true and maxCount is n capped at
        // 7: n = 3 gives 3, and n = 10 gives 7.
        int maxCount = 2;
        boolean isSerial = true;

        if (smallSerialDateLst.size() == 1) {
            isSerial = false;
        } else {
            if (smallSerialDateLst.size() > 7) {
                maxCount = 7;
            } else {
                maxCount = smallSerialDateLst.size();
            }
        }

        discountDialog = AdminDiscountSettingDialog.newInstance(isSerial, roomIdJson, dateJson, maxCount);
        // The dialog shares this presenter; a successful save comes back through
        // onSetDiscountSuccess, which dismisses this dialog.
        discountDialog.setPresenter(presenter);
        discountDialog.show(getSupportFragmentManager(), "DiscountSetting");
    }

    @OnClick(R.id.btn_cancel)
    public void cancelSelection(View v) {
        // Clears every selected day and collapses the confirm bar through the same path the
        // presenter uses.
        mCalendar.cleanSelection();
        setSureLayout(false);
    }

    @Override
    public String pageName() {
        return "AdminDiscountMultiSet";
    }
}
