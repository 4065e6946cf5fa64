/*
 * Builds its layout in code as one large centred TextView, then after a delay opens MainActivity
 * and finishes, so Back from the home does not come back here.
 */
package com.lannero.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.lannero.music.R;

/** Shows the app's name for a second, then opens the home. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        // 32 is in scaled pixels, the default unit of setTextSize.
        name.setTextSize(32);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }
}
