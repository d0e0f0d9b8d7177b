/*
 * Shows the push-message screen. The on-screen back control and the back key take the same exit
 * path: report RESULT_CANCELED, finish, and start SplashActivity.
 */
package com.talnodex.cloudfarmer.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.SplashActivity;

public class PushMessageActivity extends BaseActivity {

    private View ll_go_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);


        ll_go_back = findViewById(R.id.ll_go_back);
        ll_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the click through onBackPressed so the button and the hardware back key
                // share one exit path.
                PushMessageActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before finish so that a caller that launched this screen for a
        // result receives it. SplashActivity is then started, so leaving this screen always opens
        // the splash screen.
        setResult(RESULT_CANCELED);

        finish();

        Intent intent = new Intent(PushMessageActivity.this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Overrides BaseActivity's network callback with no action.
     */
    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }
}
