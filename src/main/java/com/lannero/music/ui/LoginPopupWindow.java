/*
 * Shows a white popup across the bottom of the anchor's window whose single row opens
 * MobileLoginActivity. The content is the platform's one-line list item, so its label and click
 * are set on that view directly.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;

/** Asks for a login, offering the phone login; it stays up until the login succeeds. */
public class LoginPopupWindow extends PopupWindow {
    private final View anchor;

    public LoginPopupWindow(final Activity activity, View anchor, WxLoginProgressDialog pg) {
        // The final true makes the popup focusable, so it receives touches and key events such as
        // Back.
        super(activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // android.R.layout.simple_list_item_1 has a TextView as its root, which is why this cast
        // holds.
        TextView phoneLogin = (TextView) getContentView();
        phoneLogin.setText("手机号登录");
        // The click opens the phone login without dismissing this popup.
        phoneLogin.setOnClickListener(v -> activity.startActivity(new Intent(activity, MobileLoginActivity.class)));
    }

    public void show() {
        // Gravity.BOTTOM with zero offsets places it at the bottom of the anchor's window, not
        // just below the anchor.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
