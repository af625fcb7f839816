package com.galnelor.zeroner_pro.homedata.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;

/**
 * The second home guide (guide type 1): tap the activity card to see the day in detail. The hint
 * sits below a clear area as tall as the home header and the activity card (cardHeight). A tap
 * closes it and the guide moves on to type 2, the sport detail screen's guide.
 */
public class HomeGuide2Dialog extends Dialog {

    private final int mCardHeight;

    public HomeGuide2Dialog(Activity activity, int cardHeight) {
        super(activity, R.style.home_guide_dialog);
        mCardHeight = cardHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_guide2_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View space = findViewById(R.id.home_guide2_space);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) space.getLayoutParams();
        lp.height += Math.max(0, mCardHeight);
        space.setLayoutParams(lp);
        findViewById(R.id.home_guide2_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserConfig.getInstance().setGuideType(2);
                UserConfig.getInstance().save();
            }
        });
    }
}
