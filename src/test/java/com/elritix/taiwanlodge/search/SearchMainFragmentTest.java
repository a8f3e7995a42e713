/*
 * Types into SearchMainActivity's box and checks the suggestion list. "Taipei" gives two rows,
 * with the typed word coloured inside the lodge name. The lodge row opens that lodge, and the city
 * row opens the lodge search with the city's type, location and destination id. A blank word
 * empties the list.
 */
package com.elritix.taiwanlodge.search;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.text.*;
import android.text.style.*;
import android.widget.*;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.room.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.elritix.taiwanlodge.TestSupport.nextStarted;
import static com.elritix.taiwanlodge.TestSupport.server;
import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchMainFragmentTest {

    @Test
    public void typedWordListsHighlightedSuggestionsThatOpenLodgeOrSearch() {
        server();
        SearchMainActivity act = Robolectric.buildActivity(SearchMainActivity.class,
                SearchMainActivity.go2SearchMainActivity(RuntimeEnvironment.getApplication(), true, false, null)).setup().get();
        EditText box = act.findViewById(R.id.search_box);
        RecyclerView list = act.findViewById(R.id.search_suggestions);
        box.setText("Taipei");
        // Suggestions are fetched after typing, so the test waits for both rows to be laid out.
        assertTrue(waitFor(() -> list.getChildCount() == 2, 20000));
        TextView lodge = list.getChildAt(0).findViewById(R.id.txt_name);
        assertEquals("Sample Lodge Taipei   , Taipei", lodge.getText().toString());
        Spanned name = (Spanned) lodge.getText();
        // The first ForegroundColorSpan covers the typed word. In "Sample Lodge Taipei   , Taipei"
        // it starts at 13, just after "Sample Lodge ", and ends at 19, six characters later.
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(13, name.getSpanStart(red));
        assertEquals(19, name.getSpanEnd(red));

        list.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(HomestayDetailNew_Activity.class.getName(), next.getComponent().getClassName());
        // The lodge row passes its id as homestayUid.
        assertEquals("2001", next.getStringExtra("homestayUid"));
        list.getChildAt(1).performClick();
        next = nextStarted();
        // The city row opens SearchLodgeActivity with the name, "CITY" as associate_type, the
        // location and DEST_ID.
        assertEquals(SearchLodgeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Taipei", next.getStringExtra("name"));
        assertEquals("CITY", next.getStringExtra("associate_type"));
        assertEquals("111", next.getStringExtra("location"));
        assertEquals("11", next.getStringExtra("DEST_ID"));

        // A word of only a space empties both the adapter and the laid-out rows.
        box.setText(" ");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0, 10000));
    }
}
