/*
 * Shows whether StravaUtil holds an authorization and toggles it with a single button. When a link
 * exists, a click deauthorizes at once; otherwise it opens a confirmation dialog whose positive
 * button calls authorize. After either path, showState rereads isAuthorized and sets both the
 * status text and the button label.
 */
package com.galnelor.zeroner_pro.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.sweetzpot.stravazpot.StravaUtil;

/**
 * Links or unlinks the user's Strava account, to which band sessions with a track are uploaded.
 * Connecting asks the user to allow access (the sign-in step) and hands the resulting code to
 * StravaUtil, which keeps the link; disconnecting drops it.
 */
public class StravaConnectActivity extends BaseActivity2 {
    private TextView stateText;
    private Button connectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strava_connect);
        setTitleText(R.string.me_strava);
        setLeftBackTo();
        stateText = (TextView) findViewById(R.id.strava_state);
        connectBtn = (Button) findViewById(R.id.strava_connect_btn);
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the link state read at click time, not from the button
                // label.
                if (StravaUtil.getInstance().isAuthorized()) {
                    StravaUtil.getInstance().deauthorize();
                    showState();
                } else {
                    askAccess();
                }
            }
        });
        showState();
    }

    private void askAccess() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.me_strava)
                .setMessage(R.string.strava_allow_access)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.strava_authorize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // authorize receives getNewUID's value, a dash and the current time in
                        // milliseconds; a value of 42 at 1000 ms gives "42-1000".
                        StravaUtil.getInstance().authorize(UserConfig.getInstance().getNewUID() + "-" + System.currentTimeMillis());
                        // Refreshes the screen as soon as authorize returns.
                        showState();
                    }
                }).show();
    }

    /**
     * Both texts come from a single read of isAuthorized, so they cannot disagree.
     */
    private void showState() {
        boolean linked = StravaUtil.getInstance().isAuthorized();
        stateText.setText(linked ? R.string.strava_connected : R.string.strava_not_connected);
        connectBtn.setText(linked ? R.string.strava_disconnect : R.string.strava_connect);
    }
}
