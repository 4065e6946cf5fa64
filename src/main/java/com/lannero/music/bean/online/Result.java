/*
 * Wraps one boolean answer field named result.
 */
package com.lannero.music.bean.online;

public class Result {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
