package com.elritix.cachebean.homestay.order;

/** A guest's order as the order/payment screen gets it; pay_type lists the payment ways offered. */
public class ClientOrderModel {
    private PayType pay_type;

    public PayType getPay_type() {
        return pay_type;
    }

    /** Payment ways; each is present with open == 1 when it may be used. */
    public static class PayType {
        private PayWay unionpay;
        private PayWay wechat;
        private PayWay alipay;
        private PayWay neweb;
        private PayWay taixin;
        private PayWay tspg;
        private PayWay paypal;
        private PayWay card_stripe;

        public PayWay getUnionpay() {
            return unionpay;
        }

        public PayWay getWechat() {
            return wechat;
        }

        public PayWay getAlipay() {
            return alipay;
        }

        public PayWay getNeweb() {
            return neweb;
        }

        public PayWay getTaixin() {
            return taixin;
        }

        public PayWay getTspg() {
            return tspg;
        }

        public PayWay getPaypal() {
            return paypal;
        }

        public PayWay getCard_stripe() {
            return card_stripe;
        }
    }

    /** One payment way; pay_method and account are given for alipay ("global" = Alipay global). */
    public static class PayWay {
        private int open;
        private String pay_method;
        private String account;

        public int getOpen() {
            return open;
        }

        public String getPay_method() {
            return pay_method;
        }

        public String getAccount() {
            return account;
        }
    }
}
