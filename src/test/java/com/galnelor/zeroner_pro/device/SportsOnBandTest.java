package com.galnelor.zeroner_pro.device;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SPORT_GOAL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sports shown on the band. */
@RunWith(RobolectricTestRunner.class)
public class SportsOnBandTest {

    /** The leading byte of each of the seven writes. */
    private static final int[] LEADS = {0, 6, 5, 4, 3, 2, 1};

    @Test
    public void theSportsPickedAreSentToTheBandInSevenWrites() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 17);
        Activity sports = DeviceSteps.opens(main, main.findViewById(R.id.add_sprot_rl));
        RecyclerView grid = (RecyclerView) sports.findViewById(R.id.sports_rcy);
        // The grid stays hidden until the band has reported its types.
        assertFalse(grid.isShown());   // a new band: its sport types are still to come

        // The band reports three types with a limit of 3. The grid lists two of them, 7 and 136,
        // and the tip is filled with 2.
        DeviceSteps.send(0x1A, "{\"types\":[1,7,136],\"maxSuport\":3}");
        assertTrue(grid.isShown());
        assertEquals(sports.getString(R.string.add_must_sport, 2), DeviceSteps.text(sports.findViewById(R.id.add_sport_tip)));
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(item(grid, 0));
        tap(item(grid, 1));
        // Clears earlier writes so `assertGoals` sees only the seven writes from saving.
        BandStandIn.clearWrittenCommands();
        DeviceSteps.tapText(sports, sports.getString(R.string.iwown_save));

        assertTrue(sports.isFinishing());
        assertGoals(7, 136);
        // Reloads the config so the check reads the stored value, a JSON array of the picked types
        // in grid order.
        UserConfig.setInstance(null);
        assertEquals("[7,136]", UserConfig.getInstance().getSelectedTypes());
    }

    /**
     * The first screen is saved before any 0x1A report arrives. It only has to close, with nothing
     * picked.
     */
    @Test
    public void theBandsLimitIsKeptAndASaveBeforeItAnswersDoesNotFail() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 17);
        Activity waiting = DeviceSteps.opens(main, main.findViewById(R.id.add_sprot_rl));
        DeviceSteps.tapText(waiting, waiting.getString(R.string.iwown_save));
        assertTrue(waiting.isFinishing());

        // With a limit of 2, only one sport can be picked. The first tap picks 7 without a toast,
        // and the second tap is refused.
        DeviceSteps.send(0x1A, "{\"types\":[1,7,136],\"maxSuport\":2}");
        Activity sports = DeviceSteps.opens(main, main.findViewById(R.id.add_sprot_rl));
        RecyclerView grid = (RecyclerView) sports.findViewById(R.id.sports_rcy);
        assertTrue(grid.isShown());
        tap(item(grid, 0));
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(item(grid, 1));
        assertEquals(sports.getString(R.string.sport_cant_add_more), ShadowToast.getTextOfLatestToast());
        // Unpicks 7, then picks 136, so the save sends 136 alone, plus walking.
        tap(item(grid, 0));
        tap(item(grid, 1));
        BandStandIn.clearWrittenCommands();
        DeviceSteps.tapText(sports, sports.getString(R.string.iwown_save));
        assertGoals(136);
    }

    /**
     * RecyclerView creates view holders only after it is measured and laid out. Without the
     * 1080x1920 pass, `findViewHolderForAdapterPosition` returns null.
     */
    private static View item(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Seven goal commands: a leading byte, then {32, 3, type} for each sport picked and for walking (1). */
    private static void assertGoals(int... types) {
        // Each write has five header bytes: 0x21, 0xFF, the command, the length of the rest, and
        // the lead from `LEADS`. One triple follows per picked type, plus one triple for walking.
        // For types 7 and 136 the write is 14 bytes long, byte 3 holds 10, and the triples are
        // 32,3,7 / 32,3,136 / 32,3,1. The cast makes 136 the byte value -120.
        List<byte[]> goals = DeviceSteps.written(CMD_SET_SPORT_GOAL);
        assertEquals(LEADS.length, goals.size());
        for (int i = 0; i < LEADS.length; i++) {
            byte[] expected = new byte[8 + 3 * types.length];
            expected[0] = 0x21;
            expected[1] = (byte) 0xFF;
            expected[2] = CMD_SET_SPORT_GOAL;
            expected[3] = (byte) (expected.length - 4);
            expected[4] = (byte) LEADS[i];
            // The loop runs one step past the last picked type to add the walking triple, which
            // uses type 1.
            for (int j = 0; j <= types.length; j++) {
                expected[5 + 3 * j] = 32;
                expected[6 + 3 * j] = 3;
                expected[7 + 3 * j] = (byte) (j < types.length ? types[j] : 1);
            }
            assertArrayEquals(expected, goals.get(i));
        }
    }
}
