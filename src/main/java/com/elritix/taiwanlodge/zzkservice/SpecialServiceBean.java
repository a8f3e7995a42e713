/*
 * Gson fills the private fields by matching JSON keys to field names, so renaming a field breaks
 * parsing, while getter names don't matter. The bean nests top-down: Info holds the lodges, and
 * each LodgeServiceInfo holds its BnbServiceBean services. Only the collect flag can be changed
 * after parsing.
 */
package com.elritix.taiwanlodge.zzkservice;

import java.util.List;

/**
 * A page of the featured-services list (Gson): {@code code} ("200" on success) and
 * {@code info.list}, one entry per lodge with its services.
 */
public class SpecialServiceBean {
    private String code;
    private Info info;

    public String getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        /**
         * Stays null when the response has no list, as with any field Gson finds no key for.
         */
        private List<LodgeServiceInfo> list;

        public List<LodgeServiceInfo> getList() {
            return list;
        }
    }

    /** A lodge and the services it offers. */
    public static class LodgeServiceInfo {
        private int id;
        private String name;
        private String image;
        private String locName;
        private boolean isCollect;
        private List<BnbServiceBean> bnbService;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getLocName() {
            return locName;
        }

        public boolean isIsCollect() {
            return isCollect;
        }

        /**
         * Changes the collect state on the loaded object in place.
         */
        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public List<BnbServiceBean> getBnbService() {
            return bnbService;
        }
    }

    /** One service of a lodge. */
    public static class BnbServiceBean {
        private int id;
        private String serviceName;
        private String currencyCode;
        /**
         * Kept as the response's raw string; nothing here parses it.
         */
        private String price;
        private String content;
        /**
         * May be null; SimpleImageAdapter counts a null list as zero items.
         */
        private List<String> images;
        private boolean offlinePayment;

        public int getId() {
            return id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public boolean isOfflinePayment() {
            return offlinePayment;
        }
    }
}
