package com.galnelor.zeroner_pro.homedata.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.homedata.data.EventGuide;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The first guide of a new user's home screen (guide type 0): pull down to sync the band. A tap
 * closes it; the guide moves on to type 1 and EventGuide(1) asks the home screen for the next one.
 */
public class HomeGuideDialog extends Dialog {

    public HomeGuideDialog(Activity activity) {
        super(activity, R.style.home_guide_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_guide_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.home_guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserConfig.getInstance().setGuideType(1);
                UserConfig.getInstance().save();
                EventBus.getDefault().post(new EventGuide(1));
            }
        });
    }
}
