/*
 * Wraps a ProgressDialog so callers set the message and show in one call, and dismiss only while
 * it is showing, so a second dismiss does nothing.
 */
package com.lannero.music.helper.image;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while logging in. */
public class WxLoginProgressDialog extends ProgressDialog {
    public WxLoginProgressDialog(Context context) {
        super(context);
    }

    public void showProgressDialog(String message) {
        setMessage(message);
        show();
    }

    public void disMissProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
