// Stand-in (replacement) for the LeCalendar library's DayView (lecalendar.views), which is not served.
package lecalendar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;

import lecalendar.model.DayModel;

/** One cell of the calendar grid: the day number over the value the current type shows. */
public class DayView extends TextView {

    /** What the cells show and what a selection is for. */
    public enum SElECTTYPE {
        STATUS, PRICE, DISCOUNT, EMPTY
    }

    public DayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setHeight((int) (56 * getResources().getDisplayMetrics().density));
    }

    /** A null day is an empty filler cell. */
    public void setDay(DayModel day, SElECTTYPE type, boolean selected) {
        if (day == null) {
            setText("");
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day.getDate());
        int d = c.get(Calendar.DAY_OF_MONTH);
        String text = d == 1 ? (c.get(Calendar.MONTH) + 1) + "/1" : String.valueOf(d);
        String value = "";
        if (type == SElECTTYPE.PRICE) value = day.getPrice();
        else if (type == SElECTTYPE.STATUS) value = String.valueOf(day.getStock());
        else if (type == SElECTTYPE.DISCOUNT) value = day.getDiscount();
        if (value != null && !value.isEmpty()) text += "\n" + value;
        setText(text);
        setBackgroundColor(selected ? 0xFF4A90E2 : Color.TRANSPARENT);
        setTextColor(selected ? Color.WHITE : day.isSelectable() ? 0xFF333333 : 0xFFCCCCCC);
    }
}
