/*
 * Lists the calls a discount calendar screen answers for its presenter: days to draw, a busy
 * indicator, the confirm bar, error text, and word that a discount was saved.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import com.cheheihome.LeCalendar;

import java.util.ArrayList;

import lecalendar.model.DayModel;

/** A discount calendar screen, as RoomDiscountModifyPresenter drives it. */
public interface AdminDiscountBaseInterface {

    void setCalendar(ArrayList<DayModel> dayModels);

    void requestError(String message);

    void showLoadingProgress(Boolean isShow);

    void setSureLayout(Boolean isShow);

    /**
     * The presenter's listener gets the chosen days and opens or closes the confirm bar by whether
     * that list is empty.
     */
    void setCalendarSelectListener(LeCalendar.LeSelectListener listener);

    void onSetDiscountSuccess();
}
