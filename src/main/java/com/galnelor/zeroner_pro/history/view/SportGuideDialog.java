package com.galnelor.zeroner_pro.history.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;

/**
 * The last guide (guide type 2), on the activity detail screen: tap the date (shown as the screen
 * shows it) to pick another day from the calendar. A tap closes it and ends the guide (type 3).
 */
public class SportGuideDialog extends Dialog {

    private final String date;

    public SportGuideDialog(Context context, String date) {
        super(context, R.style.home_guide_dialog);
        this.date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_guide_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(R.id.sport_guide_date)).setText(date);
        findViewById(R.id.sport_guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserConfig.getInstance().setGuideType(3);
                UserConfig.getInstance().save();
            }
        });
    }
}
