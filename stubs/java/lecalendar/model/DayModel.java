// Stand-in (replacement) for the LeCalendar library's DayModel (lecalendar.model), which is not served.
package lecalendar.model;

import java.util.Date;

/**
 * One calendar day and what the calendar shows under its number: the price (PRICE mode), the
 * free count (STATUS mode) or the discount text (DISCOUNT mode). A day that is not selectable
 * (past, closed) is greyed and cannot be tapped.
 */
public class DayModel {
    private final Date date;
    private String price = "";
    private int stock;
    private String discount = "";
    private boolean selectable = true;

    public DayModel(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
