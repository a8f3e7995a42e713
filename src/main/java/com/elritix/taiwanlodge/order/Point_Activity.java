/*
 * Lets the user choose how many points to spend on an order and returns the choice to the calling
 * screen. onCreate reads the rate, the point balance, the amount due and an earlier amount from
 * the intent extras, then works out a cap in points. afterTextChanged turns each edit into a point
 * count and a currency amount (points times rate), clamps the count to the cap and refreshes the
 * notice. The use-now button returns both values with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.elritix.taiwanlodge.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.mine.GlobalCurrencyUtil;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SystemBarHelper;

public class Point_Activity extends BaseZActivity implements
        TextWatcher {

    public static final int REQUEST_CODE = 1093;
    public static final String TOTAL_POINT = "TOTAL_POINT";
    public static final String NEED2PAY = "NEED2PAY";
    public static final String SELECTED_POINT = "SELECTEDPOINT";
    public static final String POINT_RATE = "POINT_RATE";
    public static final String DISPALY_POINT = "DISPLAY_POINT";

    private float total_point;
    private float need2pay;
    private float maxDiscount;
    /**
     * Currency amount the points are worth: points times point_rate.
     */
    private int displayPoint;
    private int point_rate;
    /**
     * Starts at 0, so pressing use-now before any edit returns zero points.
     */
    private int inputPoint=0;

    /**
     * Upper bound on the points the user may enter, in points rather than currency.
     */
    private int maxChosedPoint;


    @ViewInject(R.id.notice_point)
    TextView notice_point;
    @ViewInject(R.id.txt_total_point)
    TextView txt_total_point;
    @ViewInject(R.id.edit_point)
    EditText edit_point;


    @ViewInject(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        ViewUtils.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.point);

        toolbar.setNavigationOnClickListener(view -> finish());

        if(isImmersiveStatusBar()){
            SystemBarHelper.setHeightAndPadding(this, toolbar);
        }

        // The watcher is registered before the pre-fill below, so that pre-fill also runs through
        // afterTextChanged.
        edit_point.addTextChangedListener(this);
        Bundle extra=getIntent().getExtras();
        point_rate=extra.getInt(POINT_RATE);
        total_point=extra.getFloat(TOTAL_POINT);
        need2pay=extra.getFloat(NEED2PAY);
        // The caller's SELECTED_POINT extra is read as the shown amount, not as a point count.
        displayPoint=extra.getInt(SELECTED_POINT);
        // The cap stays one below the amount due, so points never cover the whole payment; for
        // example, 100 due gives 99.
        maxDiscount=need2pay-1;
        txt_total_point.setText(""+total_point);
        notice_point.setText(getString(R.string.point_cut_price, GlobalCurrencyUtil.getCurrency()+displayPoint));

        // Example: need2pay 100, point_rate 10 and total_point 20 give maxDiscount 99 and 99/10 =
        // 9.9. min(20, 9.9) truncates to 9 points. A rate of 0 counts as 1 here too, as in
        // afterTextChanged.
        maxChosedPoint = (int) Math.min((int)total_point, maxDiscount/(point_rate==0?1:point_rate));

        // This setText fires afterTextChanged, which recomputes inputPoint and displayPoint from
        // the text and applies the same clamp.
        if(displayPoint > 0) {
            edit_point.setText(String.valueOf(displayPoint));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The history menu appears only for login state 1.
        if( UserInfo.getInstance().getLoginState()==1) {
            getMenuInflater().inflate(R.menu.menu_orderdetail_point, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the point history page in a web view, passing its title and URL as extras.
        if(item.getItemId()==R.id.menu_pointhistory){

            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.my_creditcenter));
            intent.putExtra("url", "http://m.app.example/user/point");
            intent.putExtra("NEEDTITLE", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_usenow)
    public void usenow(View view) {
        ok(displayPoint);
    }

    public void ok(int num) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // The result carries the point count under SELECTED_POINT and the currency amount under
        // DISPLAY_POINT.
        extras.putInt(SELECTED_POINT, inputPoint);
        extras.putInt(DISPALY_POINT,displayPoint);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

        if(TextUtils.isEmpty(s.toString())){
            // An empty field means no points and no discount amount.
            inputPoint=0;
            displayPoint=0;
            return ;
        }

        // A rate of 0 is stored as 1, so the amount equals the point count.
        if(point_rate==0)
            point_rate=1;


        // Integer.valueOf throws NumberFormatException for text that is not a decimal int.
        inputPoint=Integer.valueOf(s.toString());
        // For example, 5 points at rate 10 give an amount of 50.
        displayPoint = Integer.valueOf(s.toString())*point_rate;

        // setText re-enters afterTextChanged synchronously. The nested call overwrites both fields
        // with clamped values, so the notice set below shows the clamped amount: with a cap of 9
        // and rate 10, typing 15 ends with 9 points and 90.
        if(inputPoint> maxChosedPoint){
            edit_point.setText(""+maxChosedPoint);
        }


        notice_point.setText(getString(R.string.point_cut_price, GlobalCurrencyUtil.getCurrency()+displayPoint));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Back sets RESULT_CANCELED, so the caller gets no point extras.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public String pageName() {
        return "point_choose";
    }
}
