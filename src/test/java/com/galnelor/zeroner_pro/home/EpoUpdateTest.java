/*
 * Tests the EPO row in the home header by feeding progress straight into
 * HomeDataFragment.notifyProgressChanged. The looper clock is advanced with TestSupport.idle, so
 * the stall timeout and the hide delay run without real waiting. The test then taps the retry that
 * the failure prompt adds.
 */
package com.galnelor.zeroner_pro.home;

import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.homedata.fragment.HomeDataFragment;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.home.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A watch's EPO (GPS assistance) update in the home header, and its retry. */
@RunWith(RobolectricTestRunner.class)
public class EpoUpdateTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void theProgressShowsInTheHeaderAndAStalledUpdateIsRetriedFromItsPrompt() throws Exception {
        HomeSteps.loggedIn();
        HomeSteps.bandConnected();
        MainActivity main = HomeSteps.start();
        TestSupport.idle(25000);                               // the sync the link started has ended
        HomeDataFragment home = HomeSteps.home(main);
        View header = home.getView();

        home.notifyProgressChanged(0f);                   // the watch SDK starts writing the file
        // Progress is a fraction of 1. 0.456 shows as 45, so the percent is cut off, not rounded.
        home.notifyProgressChanged(0.456f);
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.synchronous_layout).getVisibility());
        assertEquals(main.getString(R.string.epo_upgrading, 45), text(header, R.id.synchronous_txt));

        TestSupport.idle(31000);                               // and reports nothing more
        ViewGroup prompt = (ViewGroup) header.findViewById(R.id.epo_title);
        // After 31 s with no further progress the prompt is visible and shows the failure text.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(main.getString(R.string.home_epo_fail), text(prompt, R.id.epo_prompt_text));

        // The retry shows the success text at once. It also empties the prompt of its views and
        // records a nonzero last EPO time.
        tap(prompt.findViewById(R.id.epo_prompt_retry));
        assertEquals(main.getString(R.string.epo_up_success), text(header, R.id.synchronous_txt));
        assertEquals(0, prompt.getChildCount());
        assertTrue(V3_userConfig.getInstance().getLast_epo_time() > 0);
        TestSupport.idle(2000);
        // The sync row hides 2000 ms after success.
        assertEquals(View.GONE, header.findViewById(R.id.synchronous_layout).getVisibility());
    }
}
