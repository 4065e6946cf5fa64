/*
 * Shows short or long toasts through one shared instance, always on the context
 * AppContext.getMyContext() returns rather than any caller's activity.
 */
package com.lannero.music.helper;

import android.widget.Toast;

import com.lannero.music.app.AppContext;

public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    public void showShortToast(String text) {
        Toast.makeText(AppContext.getMyContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(AppContext.getMyContext(), text, Toast.LENGTH_LONG).show();
    }
}
