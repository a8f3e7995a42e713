/*
 * Tests several host-side pieces without a back end, hosted in a Welcome2HostActivity. These are
 * the quick-book policy dialog reporting ok or cancel, the payout account adapter's selection and
 * navigation, and two list adapters that render a name. Lists are built from lenient JSON through
 * Gson. The main looper is idled after each show and click so that fragment transactions and
 * adapter updates land before they are checked.
 */
package com.elritix.taiwanlodge.hoster;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elritix.cachebean.admin.mine.AdminPayAccount;
import com.elritix.cachebean.createlodge.HostPlaceEntity;
import com.elritix.cachebean.createlodge.SelectCodeValue;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.adapter.HostRemittanceWayAdapter;
import com.elritix.taiwanlodge.hoster.ui.createlodge.CommonSelectViewAdapter;
import com.elritix.taiwanlodge.hoster.ui.createlodge.HostAddressSelAdapter;
import com.elritix.taiwanlodge.hoster.ui.createlodge.Welcome2HostActivity;
import com.elritix.taiwanlodge.hoster.ui.fragment.QuickBookPolicyFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostPartsTest {

    /**
     * Gson needs the TypeToken's full generic type to build the element class instead of generic
     * maps.
     */
    private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void policyDialogPayoutAccountsAndSelectListsWorkThroughTheirCalls() {
        Welcome2HostActivity act = Robolectric.buildActivity(Welcome2HostActivity.class).setup().get();
        List<String> said = new ArrayList<>();
        // The same flow runs twice on a fresh fragment, once pressing OK and once the close icon.
        // Each press must dismiss the dialog and report once, giving [ok, cancel] in that order.
        for (int button : new int[]{R.id.bt_ok, R.id.iv_close}) {
            QuickBookPolicyFragment policy = new QuickBookPolicyFragment();
            policy.setListener(new QuickBookPolicyFragment.OnPolicyClickListener() {
                public void ok() { said.add("ok"); }
                public void cancel() { said.add("cancel"); }
            });
            policy.show(act.getSupportFragmentManager(), "policy");
            idle();
            policy.getView().findViewById(button).performClick();
            idle();
            assertFalse(policy.isAdded());
        }
        assertEquals("[ok, cancel]", said.toString());

        // Two accounts: t1 is not selected and has type '1', and t2 is selected and has type '3'.
        HostRemittanceWayAdapter payouts = new HostRemittanceWayAdapter(act, list("[{transfer_id:t1,is_selected:'0',type:'1',"
                + "account:'**** 1234'},{transfer_id:t2,is_selected:'1',type:'3',account:'lin@pay.example'}]",
                new TypeToken<ArrayList<AdminPayAccount>>() {}), true);
        RecyclerView rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        rv.setAdapter(payouts);
        // Attaching the list to the activity lets it lay out and bind rows, which row() relies on.
        act.addContentView(rv, new FrameLayout.LayoutParams(-1, -1));
        idle();
        // The initial selection is the account whose is_selected is '1'.
        assertEquals("t2", payouts.getSelectId());
        // Position 0 is the header, so the accounts sit at positions 1 and 2. Type '1' shows as a
        // bank card and type '3' as Alipay.
        assertTrue(texts(row(rv, 1)).contains("Payout account 1|Bank card|**** 1234|"));
        assertTrue(texts(row(rv, 2)).contains("Alipay|"));
        // Ticking the first account's box moves the selection from t2 to t1.
        row(rv, 1).findViewById(R.id.cb_pay_account).performClick();
        idle();
        assertEquals("t1", payouts.getSelectId());
        // Tapping the row itself starts an activity carrying that account's transfer id.
        row(rv, 1).performClick();
        assertEquals("t1", shadowOf(act).getNextStartedActivity().getStringExtra("TRANSFER_ID"));
        row(rv, 0).findViewById(R.id.layout_add_pay_account_header).performClick();
        assertTrue(started(act).endsWith("HostPayAccountAddActivity"));

        FrameLayout parent = new FrameLayout(act);
        CommonSelectViewAdapter codes = new CommonSelectViewAdapter(act, list("[{code:'2',name:'Private room'}]",
                new TypeToken<ArrayList<SelectCodeValue>>() {}));
        // With no view to reuse, getView builds a TextView showing the entry's name.
        assertEquals("Private room", ((TextView) codes.getView(0, null, parent)).getText().toString());
        HostAddressSelAdapter places = new HostAddressSelAdapter(act, list("[{id:'11',name:'Taipei'}]",
                new TypeToken<ArrayList<HostPlaceEntity>>() {}));
        assertEquals("Taipei", ((TextView) places.getView(0, null, parent)).getText().toString());
    }
}
