package com.elritix.taiwanlodge.hoster.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivity;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRequestManger;
import com.elritix.taiwanlodge.util.RxUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;
import rx.Subscription;

/**
 * State of the room price / free-count calendar (RoomModifyActivity): the room comes from the
 * screen's extras "rid" and "ROOMNAME"; the calendar is read from and written to the host API.
 */
public class RoomModifyPresenter {

    private static final String PREFS = "room_modify";
    private static final String GUIDE_SEEN = "guide_seen";

    public DayView.SElECTTYPE mSelectType = DayView.SElECTTYPE.PRICE;
    public String currency = "";

    private RoomModifyActivity view;
    private String rid;
    private int room_style = 1;
    private ArrayList<DayModel> days = new ArrayList<>();
    private boolean firstResume = true;
    private boolean sureShown;
    private Subscription calendarSub;
    private Subscription updateSub;

    public void attach(RoomModifyActivity view) {
        this.view = view;
        Intent intent = view.getIntent();
        rid = intent.getStringExtra("rid");
        String name = intent.getStringExtra("ROOMNAME");
        if (name != null) view.setTitle(name);
        view.mCalendar.setType(mSelectType);
        // The confirm bar opens while days are chosen and closes (once) when none are left; the
        // screen's own cancel button closes it without telling us, so opening is never skipped.
        view.setCalendarSelectListener(selected -> {
            boolean show = !selected.isEmpty();
            if (this.view != null && (show || sureShown)) this.view.setSureLayout(show);
            sureShown = show;
        });
    }

    /** The first time: the guide (once per install) and the calendar. */
    public void onResume() {
        if (!firstResume || view == null) return;
        firstResume = false;
        if (!prefs().getBoolean(GUIDE_SEEN, false)) view.showGuid(true);
        reQuestCalendar();
    }

    /** The guide's last page was reached: it is not shown again. */
    public void saveFirst() {
        prefs().edit().putBoolean(GUIDE_SEEN, true).apply();
    }

    private SharedPreferences prefs() {
        return view.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getRoom_style() {
        return room_style;
    }

    /** The free count of the first selected day, the status dialog's starting value. */
    public int getDefaultNum() {
        if (view == null) return 0;
        List<Date> selected = view.getSelectDays();
        if (selected.isEmpty()) return 0;
        for (DayModel day : days) {
            if (day.getDate().equals(selected.get(0))) return day.getStock();
        }
        return 0;
    }

    public void reQuestCalendar() {
        if (view == null) return;
        view.showLoadingProgress(true);
        String[] range = RoomCalendar.range();
        RxUtil.closeSubscription(calendarSub);
        calendarSub = AdminRequestManger.apiInstance().getRoomCalendar(rid, range[0], range[1])
                .compose(new ZzkRequestTransformer<>())
                .subscribe(calendar -> {
                    if (view == null) return;
                    boolean first = days.isEmpty();
                    if (calendar != null) {
                        room_style = calendar.getRoom_style();
                        currency = calendar.getCurrency() == null ? "" : calendar.getCurrency();
                    }
                    days = RoomCalendar.toDayModels(calendar);
                    view.setCalendar(days);
                    view.showLoadingProgress(false);
                    if (first && mSelectType == DayView.SElECTTYPE.PRICE) {
                        // shows the price texts (with the currency now known)
                        ((RadioButton) view.findViewById(R.id.radio_price)).setChecked(true);
                    }
                }, e -> {
                    if (view == null) return;
                    view.showLoadingProgress(false);
                    view.reTry(message(e));
                });
    }

    /** Sets value (a price or a free count, by mSelectType) on the dates, then reloads. */
    public void update(String value, List<Date> dates) {
        if (view == null) return;
        if (dates == null || dates.isEmpty()) {
            view.showSettingDialog(false);
            return;
        }
        List<String> dateStrings = new ArrayList<>();
        for (Date d : dates) dateStrings.add(RoomCalendar.format(d));
        String type = mSelectType == DayView.SElECTTYPE.STATUS ? "status" : "price";
        RxUtil.closeSubscription(updateSub);
        updateSub = AdminRequestManger.apiInstance()
                .updateRoomCalendar(rid, new Gson().toJson(dateStrings), type, value)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(o -> {
                    if (view == null) return;
                    view.stopSettingloading();
                    view.showSettingDialog(false);
                    view.mCalendar.cleanSelection();
                    sureShown = false;
                    view.setSureLayout(false);
                    reQuestCalendar();
                }, e -> {
                    if (view != null) view.requestError(message(e));
                });
    }

    private String message(Throwable e) {
        if (e instanceof ApiException && ((ApiException) e).getUserMsg() != null) {
            return ((ApiException) e).getUserMsg();
        }
        return view.getString(R.string.request_fail);
    }

    public void detach() {
        RxUtil.closeSubscription(calendarSub);
        RxUtil.closeSubscription(updateSub);
        view = null;
    }
}
