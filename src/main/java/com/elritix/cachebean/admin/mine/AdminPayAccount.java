package com.elritix.cachebean.admin.mine;

/** A payout account of the host; checked is the list's selection state, not sent by the server. */
public class AdminPayAccount {
    private String transfer_id;
    private String is_selected;
    private String type;
    private String dest_id;
    private String account;
    private transient boolean checked;

    public String getTransfer_id() {
        return transfer_id;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public String getType() {
        return type;
    }

    public String getDest_id() {
        return dest_id;
    }

    public String getAccount() {
        return account;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
