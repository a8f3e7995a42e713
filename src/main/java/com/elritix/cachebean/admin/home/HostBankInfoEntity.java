package com.elritix.cachebean.admin.home;

/** A bank (head office code) or bank branch (branch code) found by the bank search. */
public class HostBankInfoEntity {
    private String bankName;
    private String headBankCode;
    private String branchBankCode;

    public String getBankName() {
        return bankName;
    }

    public String getHeadBankCode() {
        return headBankCode;
    }

    public String getBranchBankCode() {
        return branchBankCode;
    }
}
