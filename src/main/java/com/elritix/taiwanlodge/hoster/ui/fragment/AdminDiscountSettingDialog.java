/*
 * Builds a discount dialog from its arguments: newInstance stores the serial flag, room ids, dates
 * and night limit in a Bundle, and onCreateDialog inflates the form and wires a night counter and
 * the buttons. OK checks the percentage before handing everything to the presenter given through
 * setPresenter; without a presenter the tap does nothing and the dialog stays.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.presenter.RoomDiscountModifyPresenter;
import com.elritix.taiwanlodge.util.ToastUtil;

/**
 * Asks the discount (percentage off) for the chosen days and the shortest stay (1 to maxCount
 * nights) it applies to, then sets it through the presenter. The screen dismisses it on success.
 */
public class AdminDiscountSettingDialog extends DialogFragment {

    private static final String IS_SERIAL = "IS_SERIAL";
    private static final String ROOM_IDS = "ROOM_IDS";
    private static final String DATES = "DATES";
    private static final String MAX_COUNT = "MAX_COUNT";

    private RoomDiscountModifyPresenter presenter;
    /**
     * Counter shown in the dialog; it starts at 1 and the buttons keep it between 1 and the night
     * limit.
     */
    private int nights = 1;

    /**
     * The room ids and dates are JSON text that this dialog passes on to the presenter unread.
     */
    public static AdminDiscountSettingDialog newInstance(boolean isSerial, String roomIdsJson, String datesJson, int maxCount) {
        Bundle b = new Bundle();
        b.putBoolean(IS_SERIAL, isSerial);
        b.putString(ROOM_IDS, roomIdsJson);
        b.putString(DATES, datesJson);
        b.putInt(MAX_COUNT, maxCount);
        AdminDiscountSettingDialog dialog = new AdminDiscountSettingDialog();
        dialog.setArguments(b);
        return dialog;
    }

    public void setPresenter(RoomDiscountModifyPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A limit of 0 or below is raised to 1, so the counter can still show one night; with
        // MAX_COUNT 3 it runs 1, 2, 3.
        int maxCount = Math.max(1, args.getInt(MAX_COUNT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.admin_discount_setting_dialog, null);
        EditText editDiscount = (EditText) view.findViewById(R.id.edit_discount);
        TextView tvNights = (TextView) view.findViewById(R.id.tv_discount_nights);
        tvNights.setText(getString(R.string.discount_min_nights, nights));
        view.findViewById(R.id.img_nights_minus).setOnClickListener(v -> {
            if (nights > 1) nights--;
            tvNights.setText(getString(R.string.discount_min_nights, nights));
        });
        view.findViewById(R.id.img_nights_plus).setOnClickListener(v -> {
            if (nights < maxCount) nights++;
            tvNights.setText(getString(R.string.discount_min_nights, nights));
        });
        view.findViewById(R.id.txt_discount_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.txt_discount_ok).setOnClickListener(v -> {
            String text = editDiscount.getText().toString().trim();
            // isDigitsOnly is true for an empty string, hence the emptiness test, and the length
            // test keeps it to two digits; anything else becomes 0, so "15" gives 15 while "100"
            // and "-5" give 0.
            int discount = TextUtils.isDigitsOnly(text) && !text.isEmpty() && text.length() < 3 ? Integer.parseInt(text) : 0;
            // Only 1 to 99 percent passes; otherwise the toast shows and the dialog stays open.
            if (discount < 1 || discount > 99) {
                ToastUtil.show(R.string.discount_invalid, Gravity.CENTER);
                return;
            }
            if (presenter != null) {
                presenter.setDiscount(args.getString(ROOM_IDS), args.getString(DATES), discount, nights,
                        args.getBoolean(IS_SERIAL));
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
