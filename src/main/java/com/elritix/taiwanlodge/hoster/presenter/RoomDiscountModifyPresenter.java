package com.elritix.taiwanlodge.hoster.presenter;

import android.content.Context;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountBaseInterface;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRequestManger;
import com.elritix.taiwanlodge.util.RxUtil;

import lecalendar.views.DayView;
import rx.Subscription;

/**
 * The discount calendar of one room (AdminDiscountSetActivity) or of the first of several chosen
 * rooms (AdminDiscountMultiSetActivity), and the setting of a discount on chosen days.
 */
public class RoomDiscountModifyPresenter {

    public DayView.SElECTTYPE mSelectType = DayView.SElECTTYPE.DISCOUNT;

    private AdminDiscountBaseInterface view;
    private String roomId;
    private String roomName;
    private boolean sureShown;
    private Subscription calendarSub;
    private Subscription discountSub;

    public RoomDiscountModifyPresenter(AdminDiscountBaseInterface view, String roomId, String roomName) {
        this.view = view;
        this.roomId = roomId;
        this.roomName = roomName;
        // The confirm bar opens while days are chosen and closes (once) when none are left; the
        // screen's own cancel button closes it without telling us, so opening is never skipped.
        view.setCalendarSelectListener(selected -> {
            boolean show = !selected.isEmpty();
            if (this.view != null && (show || sureShown)) this.view.setSureLayout(show);
            sureShown = show;
        });
    }

    public void onResume() {
        reQuestCalendar();
    }

    public void setRoomIdAndRoomName(String roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
        reQuestCalendar();
    }

    public void reQuestCalendar() {
        if (view == null) return;
        view.showLoadingProgress(true);
        String[] range = RoomCalendar.range();
        RxUtil.closeSubscription(calendarSub);
        calendarSub = AdminRequestManger.apiInstance().getRoomCalendar(roomId, range[0], range[1])
                .compose(new ZzkRequestTransformer<>())
                .subscribe(calendar -> {
                    if (view == null) return;
                    view.setCalendar(RoomCalendar.toDayModels(calendar));
                    view.showLoadingProgress(false);
                }, e -> {
                    if (view != null) view.requestError(message(e));
                });
    }

    /**
     * Called by the screen after new days are shown: nothing is selected any more (the calendar
     * has already told the select listener, which closed the confirm bar).
     */
    public void refreshCalendar() {
        sureShown = false;
    }

    /**
     * Sets discount (percentage off) for stays of at least nights nights on the dates (JSON array)
     * of the rooms (JSON array of ids); the screen hears onSetDiscountSuccess or requestError.
     */
    public void setDiscount(String roomIdsJson, String datesJson, int discount, int nights, boolean serial) {
        if (view == null) return;
        view.showLoadingProgress(true);
        RxUtil.closeSubscription(discountSub);
        discountSub = AdminRequestManger.apiInstance()
                .setRoomDiscount(roomIdsJson, datesJson, discount, nights, serial ? 1 : 0)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(o -> {
                    if (view == null) return;
                    view.showLoadingProgress(false);
                    view.onSetDiscountSuccess();
                }, e -> {
                    if (view != null) view.requestError(message(e));
                });
    }

    private String message(Throwable e) {
        if (e instanceof ApiException && ((ApiException) e).getUserMsg() != null) {
            return ((ApiException) e).getUserMsg();
        }
        return ((Context) view).getString(R.string.request_fail);
    }

    public void detach() {
        RxUtil.closeSubscription(calendarSub);
        RxUtil.closeSubscription(discountSub);
        view = null;
    }
}
