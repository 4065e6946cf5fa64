/*
 * The result code and account number of a mobile login answer; toString prints both, showing null
 * as the word null.
 */
package com.lannero.music.bean.mobile_login_register_reset;

public class MobileLoginInfo {
    private int result;
    private String accountNo;

    public int getResult() {
        return result;
    }

    public String getAccountNo() {
        return accountNo;
    }

    @Override
    public String toString() {
        return "MobileLoginInfo{result=" + result + ", accountNo=" + accountNo + "}";
    }
}
