/*
 * Carries just the result code of a mobile password reset answer.
 */
package com.lannero.music.bean.mobile_login_register_reset;

public class MobileResetPasswordInfo {
    private int result;

    public int getResult() {
        return result;
    }
}
