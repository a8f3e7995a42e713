/*
 * Android screen on which a host edits room prices or room availability by picking days on a
 * calendar. In onCreate the views are injected, a watermark list is built over the calendar, a
 * presenter is attached, and any settings dialog the fragment manager recreated is wired back to
 * it. The radio buttons set presenter.mSelectType, which drives both the calendar's mode and which
 * dialog layout is shown. The confirm button opens SettingDialogFragment, and its OK passes the
 * entered text and the selected dates to presenter.update. A three-page guide pager can be laid
 * over the calendar in above_framelayout.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cheheihome.LeCalendar;
import com.cheheihome.LeCalendarPlus;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.presenter.RoomModifyPresenter;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.AnimatorUtil;
import com.elritix.taiwanlodge.widget.WaterMarkCalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;

public class RoomModifyActivity extends BaseZActivity {

    /**
     * Holds the dialog most recently shown, or the one found again after recreation; it is null
     * until either happens, and showSettingDialog(false) and stopSettingloading act only on this
     * reference.
     */
    SettingDialogFragment settingDialogFragment;
    @ViewInject(R.id.mCalendar)
    public LeCalendarPlus mCalendar;
    @ViewInject(R.id.above_framelayout)
    FrameLayout above_framelayout;
    @ViewInject(R.id.toolbar)
    public Toolbar mToolbar;
    @ViewInject(R.id.sureinner)
    LinearLayout sureinner;
    @ViewInject(R.id.sureLayout)
    FrameLayout sureLayout;
    @ViewInject(R.id.sureText)
    TextView sureText;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.radio_price)
    RadioButton radio_price;
    @ViewInject(R.id.radio_status)
    RadioButton radio_status;
    @ViewInject(R.id.bottom_tip)
    LinearLayout bottom_tip;
    @ViewInject(R.id.bottom_notice)
    TextView bottom_notice;
    /**
     * Created and attached in onCreate and detached in onDestroy; it owns mSelectType and
     * currency, which the radio handler and the dialog arguments read.
     */
    RoomModifyPresenter presenter;
    @ViewInject(R.id.waterMarkRecycler)
    RecyclerView waterMarkRecycler;

    /**
     * Built over the calendar inside mCalendar, so setCalendar and setSureLayout can keep the
     * watermark list in step with the calendar's days and scroll position.
     */
    private WaterMarkCalendarView waterMarkCalendarView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_roommodify);
        ViewUtils.inject(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //init water mark list
        waterMarkCalendarView = new WaterMarkCalendarView(this, waterMarkRecycler, mCalendar.getMCalendar());
        // Must run before setCalendar is called, because setCalendar feeds the day list straight
        // into this view.
        waterMarkCalendarView.initWaterMarkRecyclerView();

        presenter = new RoomModifyPresenter();
        presenter.attach(this);
        // A settings dialog the fragment manager recreated (after a rotation) answers to this screen.
        settingDialogFragment = (SettingDialogFragment) getSupportFragmentManager().findFragmentByTag("ROOMSETTING");
        if (settingDialogFragment != null)
            settingDialogFragment.setDialogCallBack(value -> presenter.update(value, mCalendar.getTotalSelected()));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // finish() follows onBackPressed unconditionally, so the navigation arrow ends the
                // screen whatever the back handling does.
                finish();
            }
        });
    }


    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * The guide pager always sits at child index 1 of above_framelayout, so above_framelayout must
     * already have a child at index 0 or addView at index 1 fails; any pager at that index is
     * removed first, so repeated calls never stack two guides, and show false just removes it.
     */
    public void showGuid(boolean show) {
        if (show) {
            if (above_framelayout.getChildAt(1) instanceof ViewPager) {
                above_framelayout.removeViewAt(1);
            }
            ViewPager viewPager = new ViewPager(this);
            viewPager.setAdapter(new CalendarGuidAdapter(this));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 2 is the last of the adapter's three pages, so reaching it tells the
                    // presenter to saveFirst; that page also carries the controls that close the
                    // guide.
                    if (position == 2) {
                        presenter.saveFirst();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            above_framelayout.addView(viewPager, 1, params);
        } else {
            if (above_framelayout.getChildAt(1) instanceof ViewPager) {
                above_framelayout.removeViewAt(1);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public void setCalendarSelectListener(LeCalendar.LeSelectListener leSelectListener) {
        mCalendar.setSelectListener(leSelectListener);
    }

    /**
     * One day list drives both the calendar cells and the watermark drawing, keeping the two views
     * matched.
     */
    public void setCalendar(ArrayList<DayModel> days) {
        mCalendar.setDays(days);
        waterMarkCalendarView.dealDaysToDrawWaterMark(days);

    }

    /**
     * Showing sets sureLayout's height to sureinner's measured height, so the bar appears at once;
     * if sureinner has not been laid out yet its height is 0 and nothing shows. The calendar
     * scroll is posted 100 ms later, after the new height is applied.
     */
    public void setSureLayout(Boolean show) {
        if (show) {
            ViewGroup.LayoutParams layoutParams = sureLayout.getLayoutParams();
            layoutParams.height = sureinner.getHeight();

            new Handler().postDelayed(() -> {
                mCalendar.scrollUp();
            }, 100);

            sureLayout.setLayoutParams(layoutParams);
        } else {
            // Hiding animates the bar from sureinner's height down to 0. The check below runs 100
            // ms later: with 60 adapter items and the last visible position 53, 53 >= 60 - 7, so
            // the watermark list is scrolled to its last position as well.
            AnimatorUtil.hideup(sureLayout, sureinner.getHeight(), 0);

            new Handler().postDelayed(() -> {
                if (mCalendar.getMCalendar().getLastVisiblePosition() >= (mCalendar.getAdapter().getCount() - 7)) {
                    waterMarkCalendarView.recyclerViewScrollByToLastPosition();
                }
            }, 100);


        }
    }

    @OnClick({R.id.btn_cancel})
    public void cancelSelection(View v) {
        // Selection is cleared before the bar hides, so the calendar and the bar end in the same
        // state.
        mCalendar.cleanSelection();
        setSureLayout(false);
    }


    @OnClick({R.id.btn_sure})
    public void sureSelection(View v) {
        // The presenter's default number only reaches the dialog in status mode; price mode
        // ignores it.
        showSettingDialog(true, presenter.getDefaultNum());
    }


    public List<Date> getSelectDays() {
        return mCalendar.getTotalSelected();
    }

    public void showSettingDialog(boolean show) {
        // Passes -1 as the default number; in price mode it is never stored in the arguments.
        showSettingDialog(show, -1);
    }


    /**
     * Each show builds a new fragment and replaces the field. The arguments always hold
     * room_style; status mode adds TYPE "status" and DEFUAL_NUM, while any other mode adds
     * currency_type and TYPE "price". The "ROOMSETTING" tag is the one onCreate looks up after
     * recreation.
     */
    public void showSettingDialog(boolean show, int defaultNum) {
        //if true, mean to show , else to dismiss dialog
        if (show) {
            settingDialogFragment = new SettingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("room_style", presenter.getRoom_style());
            if (presenter.mSelectType == DayView.SElECTTYPE.STATUS) {
                bundle.putString("TYPE", "status");
                bundle.putInt("DEFUAL_NUM", defaultNum);
            } else {
                bundle.putString("currency_type", presenter.currency);
                bundle.putString("TYPE", "price");
            }
            settingDialogFragment.setArguments(bundle);
            settingDialogFragment.setDialogCallBack(new DialogCallBack() {
                @Override
                public void get(String value) {
                    // The selected dates are read when OK is pressed, not when the dialog opens,
                    // so they match the calendar at that moment.
                    presenter.update(value, mCalendar.getTotalSelected());
                }
            });
            settingDialogFragment.show(getSupportFragmentManager(), "ROOMSETTING");
        } else {
            if (settingDialogFragment != null)
                settingDialogFragment.dismiss();
        }
    }

    public void requestError(String msg) {
        // The dialog's spinner is stopped as well as the screen-wide loading, then the message is
        // toasted in the centre.
        stopSettingloading();
        dismissLoading();
        ToastUtil.show(msg, Gravity.CENTER);
    }

    public void stopSettingloading() {
        // Only a fragment still set to show as a dialog gets its spinner turned off.
        if (settingDialogFragment != null && settingDialogFragment.getShowsDialog())
            settingDialogFragment.loading(false);
    }

    @OnCompoundButtonCheckedChange({R.id.radio_price, R.id.radio_status})
    public void checkChange(View v, boolean checked) {
        // Only the checked event acts, so switching between the two radio buttons runs exactly one
        // branch and the unchecked event is ignored.
        if (checked) {
            switch (v.getId()) {
                case R.id.radio_status:
                    bottom_notice.setText(R.string.available_room);
                    btn_sure.setText(R.string.roomstatusmodify);
                    sureText.setText(R.string.sure_modify_room_status);
                    // The mode is stored on the presenter first, since the calendar's type and
                    // later dialog arguments both read it from there.
                    presenter.mSelectType = DayView.SElECTTYPE.STATUS;
                    mCalendar.setType(presenter.mSelectType);
                    break;
                case R.id.radio_price:
                    presenter.mSelectType = DayView.SElECTTYPE.PRICE;
                    mCalendar.setType(presenter.mSelectType);
                    btn_sure.setText(R.string.roompricemodify);
                    sureText.setText(R.string.sure_modify_room_price);
                    // The price notice formats the presenter's currency into the today_prce
                    // string.
                    bottom_notice.setText(getResources().getString(R.string.today_prce, presenter.currency));
                    break;
            }
        }
    }


    public void showLoadingProgress(Boolean show) {
        if (show) {
            showLoading();
        } else
            dismissLoading();
    }


    /**
     * Static, so the fragment manager can recreate it; the callback is not kept in its arguments,
     * so a recreated fragment gets it again from the recreated activity's onCreate.
     */
    public static class SettingDialogFragment extends DialogFragment {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.txt_cancel)
        TextView txt_cancel;
        @ViewInject(R.id.txt_ok)
        TextView txt_ok;
        @ViewInject(R.id.currency_type)
        TextView currency_type;
        @ViewInject(R.id.img_minus)
        ImageButton img_minus;
        @ViewInject(R.id.img_plus)
        ImageButton img_plus;
        @ViewInject(R.id.edit_num)
        EditText edit_num;
        @ViewInject(R.id.btn_clean)
        ImageView btn_clean;
        @ViewInject(R.id.loading)
        FrameLayout loading;

        /**
         * Root of the inflated layout; hidekeyboard takes its window token from it.
         */
        ViewGroup view;
        DialogCallBack callBack;
        /**
         * Overwritten from the arguments in onCreateDialog; 1 gives the room title, any other
         * value gives the bed title.
         */
        int room_style = 1;

        /**
         * Any TYPE other than "status" gets the price layout. A missing DEFUAL_NUM reads as 0
         * through getInt, which is the case in price mode, where it goes unused. Views are
         * injected from the inflated layout before any text is set, since the title and field come
         * from that injection.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat);
            String type = getArguments().getString("TYPE");
            room_style = getArguments().getInt("room_style");
            String currency = getArguments().getString("currency_type");
            int defaultNum = getArguments().getInt("DEFUAL_NUM");

            int layoutId = (type.equals("status")) ? R.layout.host_roommodify_status : R.layout.host_roommodify_price;

            view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(layoutId, null);
            ViewUtils.inject(this, view);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (type.equals("price")) {
                title.setText(R.string.current_price);
                currency_type.setText(currency);
            } else {
                title.setText((room_style == 1) ? R.string.current_ava_room : R.string.current_ava_bed);
                edit_num.setText(defaultNum + "");
            }

            edit_num.requestFocus();
            title.setGravity(Gravity.CENTER);
            return builder.setView(view).create();
        }

        @OnClick({R.id.img_plus})
        public void plus(View view) {
            String text = edit_num.getText().toString();
            // Empty text counts as 0, so plus on an empty field gives "1".
            text = TextUtils.isEmpty(text) ? "0" : text;
            int num = Integer.valueOf(text);
            num = num + 1;
            edit_num.setText(num + "");
        }

        @OnClick({R.id.img_minus})
        public void minus(View view) {
            String text = edit_num.getText().toString();
            text = TextUtils.isEmpty(text) ? "0" : text;
            int num = Integer.valueOf(text);
            // The count never goes below 0; on "0" or empty text minus leaves the field unchanged.
            if (num <= 0)
                return;
            num = num - 1;
            edit_num.setText(num + "");
        }

        @OnClick({R.id.txt_ok})
        public void ok(View view) {
            String value = edit_num.getText().toString();
            if (TextUtils.isEmpty(value)) //默认改成0
                value = "0";
            // The spinner is shown and the dialog stays open; it is ended by stopSettingloading or
            // by showSettingDialog(false). With no callback set, the spinner stays up.
            loading(true);
            if (callBack != null)
                callBack.get(value);
            hidekeyboard();
        }

        @OnClick({R.id.txt_cancel})
        public void cancel(View view) {
            dismiss();
            hidekeyboard();
        }

        /**
         * Hides the soft keyboard using the dialog view's window token, after OK and after cancel.
         */
        void hidekeyboard() {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

        @OnClick({R.id.btn_clean})
        public void clean(View view) {
            edit_num.setText("");
        }


        /**
         * The callback is kept only in this field, so it is lost when the fragment is recreated
         * and must be set again.
         */
        public void setDialogCallBack(DialogCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * GONE rather than INVISIBLE, so the hidden overlay takes no part in layout.
         */
        public void loading(boolean loading) {
            if (loading) {
                this.loading.setVisibility(View.VISIBLE);
            } else
                this.loading.setVisibility(View.GONE);

        }
    }

    /**
     * Receives the field's raw text, with empty text already turned into "0".
     */
    public interface DialogCallBack {
        public void get(String value);
    }


    @Override
    protected void onReTry() {
        super.onReTry();
        // After the base class's retry handling, the presenter requests the calendar again.
        presenter.reQuestCalendar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attach in onCreate, so the presenter lets go of this screen when it is
        // destroyed.
        presenter.detach();
    }


    /**
     * Three fixed pages. Each page's view is inflated fresh, added to the container and used as
     * its own key, which isViewFromObject checks by identity; destroyItem removes it again.
     */
    class CalendarGuidAdapter extends PagerAdapter {
        Context context;

        public CalendarGuidAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.host_roommodify_guid, null);
            ImageView img_guid = (ImageView) view.findViewById(R.id.img_guid);
            TextView txt_guid = (TextView) view.findViewById(R.id.txt_guid);
            ImageView ind_guid = (ImageView) view.findViewById(R.id.ind_guid);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            ImageView iv_close_guide = (ImageView) view.findViewById(R.id.iv_close_guide);

            // Pages 0 and 1 hide the close icon and have no click on the layout, so the guide can
            // only be left from page 2, where tapping either the icon or the layout calls
            // showGuid(false).
            switch (position) {
                case 0:
                    img_guid.setImageResource(R.drawable.calendar_guild_week);
                    txt_guid.setText(R.string.room_modify_guid_week);
                    ind_guid.setImageResource(R.drawable.guid_1);
                    iv_close_guide.setVisibility(View.GONE);
                    relativeLayout.setOnClickListener(null);

                    break;
                case 1:
                    img_guid.setImageResource(R.drawable.calendar_guild_click);
                    txt_guid.setText(R.string.room_modify_guid_click);
                    ind_guid.setImageResource(R.drawable.guid_2);
                    iv_close_guide.setVisibility(View.GONE);
                    relativeLayout.setOnClickListener(null);

                    break;
                case 2:
                    img_guid.setImageResource(R.drawable.calendar_guild_slide);
                    txt_guid.setText(R.string.room_modify_guid_slide);
                    ind_guid.setImageResource(R.drawable.guid_3);
                    iv_close_guide.setVisibility(View.VISIBLE);
                    iv_close_guide.setOnClickListener((v) -> {
                        showGuid(false);
                    });
                    relativeLayout.setOnClickListener((v) -> {
                        showGuid(false);
                    });
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public String pageName() {
        // A fixed name that this screen returns from pageName.
        return "AdminCalendar";
    }
}
