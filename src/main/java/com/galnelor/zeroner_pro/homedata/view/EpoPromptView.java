package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.homedata.fragment.HomeDataFragment;

/**
 * The prompt under the home header when the band's GPS assistance (EPO) data could not be written:
 * type 0 the update failed, type 1 the band's battery is too low. "Retry" starts the update again
 * through the fragment's downEpo, the close button takes the prompt away (dissEpoView).
 */
public class EpoPromptView extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_FAIL = 0;
    public static final int TYPE_LOW_BATTERY = 1;

    private HomeDataFragment mFragment;

    public EpoPromptView(Context context, int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_epo_prompt, this);
        ((TextView) findViewById(R.id.epo_prompt_text)).setText(type == TYPE_LOW_BATTERY
                ? R.string.home_epo_low_battery : R.string.home_epo_fail);
        findViewById(R.id.epo_prompt_retry).setOnClickListener(this);
        findViewById(R.id.epo_prompt_close).setOnClickListener(this);
    }

    public void initFag(HomeDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mFragment == null) {
            return;
        }
        if (v.getId() == R.id.epo_prompt_retry) {
            mFragment.downEpo();
        } else {
            mFragment.dissEpoView();
        }
    }
}
