/*
 * Exercises the order screens against the server, with setUp resetting the server's orders through
 * fresh() before each test. The screens covered are the card list, the order detail with payment,
 * points and refund, the post-order recommendations, and the certificates list. Screens are built
 * with Robolectric, and anything they start is read back through started(), which waits for the
 * next started intent. texts() flattens a view's visible texts into one " | "-separated string for
 * comparison. Results from screens the test opened are passed back to the caller by hand with
 * receiveResult, and OrderRoutes is read afterwards to check what the server recorded.
 */
package com.elritix.taiwanlodge.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elritix.cachebean.mine.order.RecommendEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;
import com.elritix.taiwanlodge.mine.MyCertify_Activity;
import com.elritix.taiwanlodge.order.payment.PayRegionView;
import com.elritix.taiwanlodge.webview.PayWebView_Activity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.OrderRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static com.elritix.taiwanlodge.order.OrderViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Signs in first so the fragment loads that account's orders, then hosts MyOrderV2ListFragment
     * in a bare FragmentActivity. commitNow makes the fragment's view exist before the list
     * lookup, and the wait for an adapter covers the first load.
     */
    private static RecyclerView cards(String account, String password) {
        TestSupport.signIn(account, password);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyOrderV2ListFragment f = new MyOrderV2ListFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.base_recycler_view);
        assertTrue(waitFor(() -> rv.getAdapter() != null, 20000));
        return rv;
    }

    /**
     * Each card has one action button, and its label and action depend on the order's state.
     */
    private static TextView button(RecyclerView rv, int position) {
        return (TextView) row(rv, position).findViewById(R.id.tv_v2_order_btn);
    }

    /**
     * go2Order_Detail takes the ids as a JSON array of strings, so a single id becomes ["5001"].
     * The wait ends once the orders layout shows an "NT$" price, which means the order has loaded.
     */
    private static OrderDetail_Activity detail(String id) {
        OrderDetail_Activity a = Robolectric.buildActivity(OrderDetail_Activity.class, OrderDetail_Activity
                .go2Order_Detail(RuntimeEnvironment.getApplication(), "[\"" + id + "\"]", false)).setup().get();
        assertTrue(waitFor(() -> texts(a.findViewById(R.id.layout_orders)).contains("NT$"), 20000));
        return a;
    }

    @Test
    public void cardListPagesByTenWithTheButtonEachStateCallsFor() {
        RecyclerView rv = cards("guest@lodge.example", "guest123");
        // The first page holds ten orders, plus one trailing row.
        assertEquals(11, rv.getAdapter().getItemCount());
        // Last acted on first: 5023 cancelled (delete), 5022 refunding (contact), 5016 stayed (comment), 5001 unpaid.
        button(rv, 1).performClick();
        // Row 1 is the refunding order. Its button opens a chat, with 2001 passed as
        // chat_other_id.
        assertEquals("2001", started().getStringExtra("chat_other_id"));
        button(rv, 7).performClick();
        // Only the simple class name is compared, so the regex removes everything up to the last
        // dot.
        assertEquals("CommentSend_Activity", started().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Each check of the condition scrolls to the current last row, which asks for the next
        // page. The wait ends at 24 rows: 23 orders plus the end footer, which is checked next.
        assertTrue(waitFor(() -> row(rv, rv.getAdapter().getItemCount() - 1) != null
                && rv.getAdapter().getItemCount() == 24, 30000));
        assertTrue(texts(row(rv, 23)).contains(RuntimeEnvironment.getApplication().getString(R.string.search_lodge_result_end_txt)));
        // With 23 orders, row 22 is the oldest order, the unpaid 5001, and its button opens the
        // detail screen with that id.
        button(rv, 22).performClick();
        assertEquals("[\"5001\"]", started().getStringExtra(OrderDetail_Activity.ORDER_IDS));
        // Row 0 is the cancelled 5023. Confirming the dialog deletes it, which leaves 23 rows, and
        // the server no longer holds the order.
        button(rv, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 23, 15000));
        assertNull(OrderRoutes.order("5023"));
    }

    @Test
    public void cardListWithoutOrdersShowsTheEmptyView() {
        RecyclerView rv = cards("host@lodge.example", "host123");
        // The empty area is not a child of the list; it is found from the list's grandparent.
        View empty = ((View) rv.getParent().getParent()).findViewById(R.id.base_empty_area);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A single " | " separator means the empty area shows exactly one visible text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_orders) + " | ", texts(empty));
    }

    @Test
    public void payingIsValidatedHandedOverAndTheOrderStaysUnpaid() {
        OrderDetail_Activity a = detail("5001");
        RadioGroup group = (RadioGroup) a.findViewById(R.id.pay_group);
        assertEquals("Alipay | UnionPay | NewebPay | ", texts(group));
        // radio_lanxin is checked by default.
        assertEquals(R.id.radio_lanxin, group.getCheckedRadioButtonId());
        // The default channel hands the payment to a web screen, and the url carries the pay
        // number for this order.
        a.findViewById(R.id.pay_order).performClick();
        Intent web = started();
        assertEquals("https://m.lodge.example/pay/checkout?pay_no=PN10001&type=newweb", web.getStringExtra("url"));
        PayWebView_Activity page = Robolectric.buildActivity(PayWebView_Activity.class, web).setup().get();
        // Backing out of the web screen sets a result code. Passed back by hand, that code makes
        // the detail screen show the pay_fail toast.
        page.onBackPressed();
        shadowOf(a).receiveResult(web, shadowOf(page).getResultCode(), null);
        assertEquals(a.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());

        // With UnionPay checked, the test waits for the user_cancel_pay toast, and the order's
        // status stays 4.
        group.check(R.id.radio_unionpay);
        a.findViewById(R.id.pay_order).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.user_cancel_pay).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(4, OrderRoutes.order("5001").get("status").getAsInt());
        // a pay-success broadcast from outside the app pays nothing
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PayRegionView.PAYSUCCESSACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void pointsAreCappedAndTakenOffThePrice() {
        TestSupport.signIn("guest@lodge.example", "guest123");
        OrderDetail_Activity a = detail("5001");
        a.findViewById(R.id.tv_point).performClick();
        // This intent is reused to build several Point_Activity instances.
        Intent choose = started();
        Point_Activity emptied = Robolectric.buildActivity(Point_Activity.class, choose).setup().get();
        ((EditText) emptied.findViewById(R.id.edit_point)).setText("50");
        ((EditText) emptied.findViewById(R.id.edit_point)).setText("");
        emptied.findViewById(R.id.btn_usenow).performClick();
        assertEquals(0, shadowOf(emptied).getResultIntent().getIntExtra(Point_Activity.SELECTED_POINT, -1));
        Point_Activity p = Robolectric.buildActivity(Point_Activity.class, choose).setup().get();
        // The account holds 120.0 points, so typing 999 is cut down to 120.
        assertEquals("120.0", ((TextView) p.findViewById(R.id.txt_total_point)).getText().toString());
        EditText edit = (EditText) p.findViewById(R.id.edit_point);
        edit.setText("999");
        assertEquals("120", edit.getText().toString());
        // with no rate given, a point counts as 1 and still leaves 1 to pay
        Intent noRate = new Intent(choose).putExtra(Point_Activity.NEED2PAY, 50f);
        noRate.removeExtra(Point_Activity.POINT_RATE);
        EditText capped = (EditText) Robolectric.buildActivity(Point_Activity.class, noRate).setup().get().findViewById(R.id.edit_point);
        capped.setText("999");
        assertEquals("49", capped.getText().toString());
        p.findViewById(R.id.btn_usenow).performClick();
        // The result intent of p, which used all 120 points, is handed back to the detail screen,
        // which then shows the points used and NT$2000 to pay.
        shadowOf(a).receiveResult(choose, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(texts(a.findViewById(R.id.layout_pay)).startsWith("120 points used | To pay: NT$2000 | "));
        a.findViewById(R.id.pay_order).performClick();
        // Paying records one payment on the server, at the reduced price of 2000.
        assertTrue(waitFor(() -> OrderRoutes.payments().size() == 1, 15000));
        assertEquals(2000f, OrderRoutes.payments().get(0).get("price").getAsFloat(), 0.01);
    }

    @Test
    public void aPaidOrderIsRefundedWithAReason() {
        // Order 5007 has been paid, so its detail screen offers a refund. The refund screen loads
        // this order's refund content page into its web view.
        detail("5007").findViewById(R.id.tv_refund).performClick();
        UnSubscribeActivity u = Robolectric.buildActivity(UnSubscribeActivity.class, started()).setup().get();
        assertTrue(shadowOf((WebView) u.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("https://m.lodging.example/order/refund/content?oid=5007&"));
        ((EditText) u.findViewById(R.id.ed_content)).setText(" Plans changed ");
        u.findViewById(R.id.tv_send).performClick();
        String done = u.getString(R.string.pls_check_email_phone_refund);
        // The dialog appears only after the server answers, so the test waits until the dialog's
        // title matches.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && done.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 15000));
        // Confirming the dialog finishes the screen with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(u::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        assertEquals("Plans changed", OrderRoutes.order("5007").get("refund_reason").getAsString());
        assertEquals(7, OrderRoutes.order("5007").get("status").getAsInt());
    }

    @Test
    public void recommendationsShowByTypeAndATapOpensTheTarget() {
        // The order id is the only extra; the screen loads its recommendations from it.
        OrderSuccessActivity a = Robolectric.buildActivity(OrderSuccessActivity.class,
                new Intent().putExtra(OrderSuccessActivity.ORDER_ID, "5001")).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rv.getAdapter() != null, 20000));
        // There are four items. Rows 0 to 2 are a guide, a service and a nearby lodge, each laid
        // out according to its type.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Hualien travel guide | ", texts(row(rv, 0)));
        assertEquals("Service | Airport pick-up | NT$600 | ", texts(row(rv, 1)));
        assertEquals("Nearby lodge | Harbor View Inn | NT$1300 | ", texts(row(rv, 2)));
        // Tapping the service passes its id as SERVICE_ID, and tapping the lodge passes its
        // homestayUid.
        row(rv, 1).performClick();
        assertEquals("71", started().getStringExtra("SERVICE_ID"));
        row(rv, 2).performClick();
        assertEquals("302", started().getStringExtra("homestayUid"));
        // A banner tap starts a screen with the banner's url and finishes this screen.
        row((RecyclerView) a.findViewById(R.id.rv_banners), 0).performClick();
        assertEquals("https://m.lodge.example/topic/spring", started().getStringExtra("url"));
        assertTrue(a.isFinishing());
        // A new adapter given one item of type "topic" shows it under the nearby lodge heading,
        // with an empty third text.
        rv.setAdapter(new OrderOverButWaitAdapter(a, new Gson().fromJson("[{\"type\":\"topic\",\"title\":\"Night market\"}]",
                new TypeToken<List<RecommendEntity>>() {}.getType())));
        assertEquals("Nearby lodge | Night market |  | ", texts(row(rv, 0)));
    }

    @Test
    public void certificatesPageAndNavigateCallAndOpen() {
        TestSupport.signIn("guest@lodge.example", "guest123");
        Activity a = Robolectric.buildActivity(MyCertify_Activity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.base_recycler_view);
        // 11 paid orders (10, then 1) and the footer.
        assertTrue(waitFor(() -> rv.getAdapter() != null && row(rv, rv.getAdapter().getItemCount() - 1) != null
                && rv.getAdapter().getItemCount() == 12, 30000));
        View first = row(rv, 0);
        // A card's texts start with the stay dates and room, then the lodge name, address, guest
        // and price.
        assertTrue(texts(first).startsWith("2023-03-01 ~ 2023-03-03, Ocean Room | Sunrise Lodge | 12 Coast Rd, Hualien | Guest |  | 3000 "));
        first.findViewById(R.id.tv_navig).performClick();
        // Navigate starts a geo: intent at the lodge's coordinates, contact starts a tel: intent,
        // and tapping the card itself opens the order view in a url screen. Uri.decode is needed
        // because the number is encoded in the data string.
        assertTrue(started().getDataString().startsWith("geo:23.975,121.601"));
        first.findViewById(R.id.tv_contact).performClick();
        assertEquals("tel:+886-3-555-0101", Uri.decode(started().getDataString()));
        first.performClick();
        assertEquals("https://site.lodging.example/user/1001/orderview/5013?os=mobile", started().getStringExtra("url"));
    }
}
