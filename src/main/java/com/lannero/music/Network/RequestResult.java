/*
 * Holds a response body read by httpPost, or null when that request failed.
 */
package com.lannero.music.Network;

public class RequestResult {
    private final String result;

    public RequestResult(String result) {
        this.result = result;
    }

    /** The response body. */
    public String getResult() {
        return result;
    }
}
