/*
 * Time-limited offer card with its own title, image and tap target. It also holds a nested Home
 * describing the offered lodge, and that Home's Promo holds the offer's prices, window and name.
 * Unset values are null.
 */
package com.elritix.cachebean.globalpage;

import com.elritix.cachebean.homepage.DataEntity;

/** A time-limited offer of the home page: a lodge and its promotion. */
public class OffnowEntity {
    private String title;
    private String image;
    private DataEntity.AndroidEntity android;
    private Home home;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public DataEntity.AndroidEntity getAndroid() {
        return android;
    }

    public Home getHome() {
        return home;
    }

    /**
     * The offered lodge; its promo field links to the Promo type below.
     */
    public static class Home {
        private String title;
        private String destDesc;
        private String image;
        private String currency_sym;
        private Promo promo;

        public String getTitle() {
            return title;
        }

        public String getDestDesc() {
            return destDesc;
        }

        public String getImage() {
            return image;
        }

        public String getCurrency_sym() {
            return currency_sym;
        }

        public Promo getPromo() {
            return promo;
        }
    }

    /**
     * Offer details kept as strings: start and end bound the offer window but are not parsed here,
     * and bigprice and smallprice are two price texts whose formatting comes from the server.
     */
    public static class Promo {
        private String bigprice;
        private String smallprice;
        private String start;
        private String end;
        private String name;

        public String getBigprice() {
            return bigprice;
        }

        public String getSmallprice() {
            return smallprice;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getName() {
            return name;
        }
    }
}
