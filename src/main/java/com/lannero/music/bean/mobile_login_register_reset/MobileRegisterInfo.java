/*
 * Carries just the result code of a mobile registration answer.
 */
package com.lannero.music.bean.mobile_login_register_reset;

public class MobileRegisterInfo {
    private int result;

    public int getResult() {
        return result;
    }
}
