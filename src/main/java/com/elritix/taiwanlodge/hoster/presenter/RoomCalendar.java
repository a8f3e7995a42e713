package com.elritix.taiwanlodge.hoster.presenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecalendar.model.DayModel;

/** A room's calendar as the host API answers it (admin/roomCalendar). */
public class RoomCalendar {
    /** 1: the room is let as whole rooms (counts are rooms); otherwise by the bed. */
    private int room_style;
    private String currency;
    private String room_name;
    private List<Day> days;

    public int getRoom_style() {
        return room_style;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRoom_name() {
        return room_name;
    }

    public static class Day {
        /** yyyy-MM-dd */
        private String date;
        private String price;
        private int stock;
        /** Percentage off, 0 for none. */
        private int discount;

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public int getDiscount() {
            return discount;
        }
    }

    /** The span the calendars show: from the 1st of this month to the end of the sixth month. */
    static String[] range() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        String start = format(c.getTime());
        c.add(Calendar.MONTH, 6);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new String[]{start, format(c.getTime())};
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** One DayModel per answered day; days before today cannot be selected. */
    static ArrayList<DayModel> toDayModels(RoomCalendar calendar) {
        ArrayList<DayModel> models = new ArrayList<>();
        if (calendar == null || calendar.days == null) return models;
        String today = format(new Date());
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Day day : calendar.days) {
            try {
                DayModel model = new DayModel(parser.parse(day.date));
                model.setPrice(day.price == null ? "" : day.price);
                model.setStock(day.stock);
                model.setDiscount(day.discount > 0 ? "-" + day.discount + "%" : "");
                model.setSelectable(day.date.compareTo(today) >= 0);
                models.add(model);
            } catch (ParseException ignored) {
                // a day the server wrote wrongly is left out
            }
        }
        return models;
    }
}
