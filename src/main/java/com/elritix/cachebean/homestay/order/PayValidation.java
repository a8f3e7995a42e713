/*
 * Read-only result of the pre-payment check; every field has only a getter. toString prints
 * pay_no, price, total_fee and url and leaves the other fields out.
 */
package com.elritix.cachebean.homestay.order;

/** The server's answer before paying: the payment number, amounts and texts for the pay SDKs. */
public class PayValidation {
    private String client_ip;
    private String subject;
    private String body;
    private String pay_no;
    private String url;
    /**
     * price is parsed as a float while total_fee is kept as text; no conversion between them is
     * done here.
     */
    private float price;
    private String total_fee;
    private String desc;
    private String stmt_desc;

    public String getClient_ip() {
        return client_ip;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPay_no() {
        return pay_no;
    }

    public String getUrl() {
        return url;
    }

    public float getPrice() {
        return price;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getDesc() {
        return desc;
    }

    public String getStmt_desc() {
        return stmt_desc;
    }

    @Override
    public String toString() {
        // Prints a null field as "null" rather than failing, so it can be called before every
        // value is set.
        return "PayValidation{pay_no=" + pay_no + ", price=" + price + ", total_fee=" + total_fee + ", url=" + url + "}";
    }
}
