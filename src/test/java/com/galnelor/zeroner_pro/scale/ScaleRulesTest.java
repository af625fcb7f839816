/*
 * Tests the rules behind the scale features one at a time: the body-fat library's results and
 * input limits, the rating bands in WeightDataUtils, how AutoWeight chooses a user for a reading,
 * which MACs the bind accepts, and assigning an unclaimed reading to a family member. The helpers
 * set and candidates build the per-user history and reading maps that AutoWeight compares. Tests
 * that need a login, a bound scale or server data use ScaleSteps and the backend, and every test
 * ends with ScaleSteps.tearDown.
 */
package com.galnelor.zeroner_pro.scale;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.galnelor.backend.BackendServer;
import com.galnelor.standin.ScaleStandIn;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.s2wifi.MacBandS2Bean;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.bean.DataSet;
import com.galnelor.zeroner_pro.s2wifi.data.AutoWeight;
import com.galnelor.zeroner_pro.s2wifi.data.WeightDataUtils;
import com.galnelor.zeroner_pro.s2wifi.datapage.WeightDataNotBelongToActivity;
import com.galnelor.zeroner_pro.zxing.activity.CaptureActivity;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galnelor.zeroner_pro.TestSupport.until;
import static com.galnelor.zeroner_pro.s2wifi.data.WeightDataUtils.HIGH;
import static com.galnelor.zeroner_pro.s2wifi.data.WeightDataUtils.LOW;
import static com.galnelor.zeroner_pro.s2wifi.data.WeightDataUtils.STANDARD;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.MAC;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.NAME;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.app;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.row;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the scale's jobs rest on, their branches and error paths. */
@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

    @After
    public void tearDown() throws Exception {
        ScaleSteps.tearDown();
    }

    /** The body-fat library: published BMI and BMR, and the first input out of range by its code. */
    @Test
    public void bodyFatIsWorkedOutOnlyFromInputsInRange() {
        // With 70 kg and 175 cm, BMI is 70 / 1.75² ≈ 22.857. Passing at 22.9 within 0.001 means
        // the library rounds it to one decimal.
        HTPeopleGeneral man = new HTPeopleGeneral(70, 175, 1, 30, 500);
        assertEquals(0, man.getBodyfatParameters());
        assertEquals(22.9, man.htBMI, 0.001);
        assertEquals(1649, man.htBMR);
        assertTrue(man.htBodyfatPercentage > 8 && man.htBodyfatPercentage < 25);
        // These two sets sit at the accepted limits, with every input at its lowest or highest
        // value: 10 and 200 kg, 90 and 220 cm, age 6 and 99, and 200 and 1200 for the fifth value.
        assertEquals(0, new HTPeopleGeneral(10, 90, 0, 6, 200).getBodyfatParameters());
        assertEquals(0, new HTPeopleGeneral(200, 220, 0, 99, 1200).getBodyfatParameters());

        // Each code from 1 to 4 is returned for a set with one input, or a pair of inputs, just
        // past a limit. Where two inputs are out of range at once, only one code comes back.
        assertEquals(1, new HTPeopleGeneral(70, 175, 1, 30, 199).getBodyfatParameters());
        assertEquals(1, new HTPeopleGeneral(70, 175, 1, 100, 1201).getBodyfatParameters());
        assertEquals(2, new HTPeopleGeneral(9, 175, 1, 5, 500).getBodyfatParameters());
        assertEquals(3, new HTPeopleGeneral(201, 221, 1, 30, 500).getBodyfatParameters());
        assertEquals(4, new HTPeopleGeneral(70, 89, 1, 30, 500).getBodyfatParameters());
    }

    /** Each metric against its range for the sex, age, height or weight it depends on. */
    @Test
    public void eachMetricIsRatedAgainstItsOwnRange() {
        // The second element is 33 and 67 at the ends of the standard band and 100 at BMI 40. 18.4
        // is already low.
        assertArrayEquals(new int[]{STANDARD, 33}, WeightDataUtils.bmi(18.5));
        assertArrayEquals(new int[]{STANDARD, 67}, WeightDataUtils.bmi(24.9));
        assertEquals(LOW, WeightDataUtils.bmi(18.4)[0]);
        assertArrayEquals(new int[]{HIGH, 100}, WeightDataUtils.bmi(40));

        // With the other two arguments fixed at 1 and 21, the first going from 39 to 40 changes
        // HIGH to STANDARD, so the band moves at 40.
        assertEquals(HIGH, WeightDataUtils.bodyfat(39, 1, 21)[0]);
        assertEquals(STANDARD, WeightDataUtils.bodyfat(40, 1, 21)[0]);
        assertEquals(LOW, WeightDataUtils.bodyfat(60, 1, 12.5)[0]);
        assertEquals(LOW, WeightDataUtils.bodyfat(30, 0, 20)[0]);
        assertEquals(STANDARD, WeightDataUtils.bodyfat(30, 0, 33)[0]);

        // With the same 45 and the first argument 1, the second going from 170 to 171 changes
        // STANDARD to LOW.
        assertEquals(STANDARD, WeightDataUtils.muscle(1, 170, 45)[0]);
        assertEquals(LOW, WeightDataUtils.muscle(1, 171, 45)[0]);
        assertEquals(HIGH, WeightDataUtils.muscle(0, 165, 43)[0]);

        // 54 is low when the first argument is 1 but standard when it is 0, and 61 is high for 0.
        assertEquals(LOW, WeightDataUtils.water(1, 54)[0]);
        assertEquals(STANDARD, WeightDataUtils.water(0, 54)[0]);
        assertEquals(HIGH, WeightDataUtils.water(0, 61)[0]);

        // For 2.9 kg of bone, raising the middle argument from 75 to 80 changes STANDARD to LOW,
        // so the band follows it.
        assertEquals(STANDARD, WeightDataUtils.boneKg(1, 75, 2.9)[0]);
        assertEquals(LOW, WeightDataUtils.boneKg(1, 80, 2.9)[0]);
        assertEquals(HIGH, WeightDataUtils.boneKg(0, 50, 2.9)[0]);

        // Values 0 through 9 are standard, and 10 is the first high one.
        assertEquals(STANDARD, WeightDataUtils.vfal(0)[0]);
        assertEquals(STANDARD, WeightDataUtils.vfal(9)[0]);
        assertEquals(HIGH, WeightDataUtils.vfal(10)[0]);

        // 1529 is low when the second argument is 30, but 1525 is standard at 29, so the threshold
        // changes between those ages. 5000 still rates as standard.
        assertEquals(LOW, WeightDataUtils.bmr(1, 30, 1529)[0]);
        assertEquals(STANDARD, WeightDataUtils.bmr(1, 29, 1525)[0]);
        assertEquals(LOW, WeightDataUtils.bmr(0, 17, 1299)[0]);
        assertEquals(STANDARD, WeightDataUtils.bmr(0, 30, 5000)[0]);
    }

    /** AutoWeight: the nearest user within max(3 kg, 5 %), body fat weighing in; else the only new user; no tie. */
    @Test
    public void autoWeightPicksTheNearestUserElseTheOnlyNewOne() {
        AutoWeight auto = new AutoWeight();
        Map<Long, List<DataSet>> history = new HashMap<>();
        // Readings that differ only in weight: 71 kg is 1 kg from user 1's 70 and 2 kg from user
        // 2's 73, so user 1 is picked.
        history.put(1L, Collections.singletonList(set(70, 0)));
        history.put(2L, Collections.singletonList(set(73, 0)));
        assertEquals(Long.valueOf(1), auto.getMinDis(history, candidates(71, 0, 1L, 2L)));

        // With equal weights, body fat decides. 29 % is nearer user 2's 30 than user 1's 20. 25 %
        // is equally far from both, and the tie returns null.
        history.put(1L, Collections.singletonList(set(70, 20)));
        history.put(2L, Collections.singletonList(set(70, 30)));
        assertEquals(Long.valueOf(2), auto.getMinDis(history, candidates(70.5, 29, 1L, 2L)));
        assertNull(auto.getMinDis(history, candidates(70.5, 25, 1L, 2L)));

        history.clear();
        // 5 % of 100 kg is 5 kg, above the 3 kg floor. 104.9 kg is within it and picks user 1.
        // 105.1 kg is not, so the one candidate without history, user 3, is picked. With two such
        // candidates the result is null.
        history.put(1L, Collections.singletonList(set(100, 0)));
        assertEquals(Long.valueOf(1), auto.getMinDis(history, candidates(104.9, 0, 1L, 3L)));
        assertEquals(Long.valueOf(3), auto.getMinDis(history, candidates(105.1, 0, 1L, 3L)));
        assertNull(auto.getMinDis(history, candidates(105.1, 0, 1L, 3L, 4L)));
    }

    /** The bind takes twelve upper-case hex digits only; a scale bound to another account is refused. */
    @Test
    public void onlyAScaleMacIsBoundAndAScaleOfAnotherAccountIsRefused() throws Exception {
        long uid = ScaleSteps.loggedIn();
        Activity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The rejected codes are lower-case, colon-separated, 11 digits, 13 digits, one containing
        // G, and the empty string.
        for (String bad : new String[]{"a1b2c3d4e5f6", "A1:B2:C3:D4:E5:F6", "A1B2C3D4E5F", "A1B2C3D4E5F60", "G1B2C3D4E5F6", ""}) {
            ShadowToast.reset();
            HttpRetrofitUtil.banS2MAc(bad, scan);
            TestSupport.idle(100);
            // The bad code is the assertion's message, so a failure names the input that got
            // through.
            assertEquals(bad, scan.getString(R.string.qrcode_scan_mac_error), ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected codes changes the stored code, which stays 70001.
        assertEquals(70001, ScaleSteps.rawDataCode(uid));

        // Another account created on the backend binds the same MAC first through the API.
        MacBandS2Bean other = new MacBandS2Bean();
        other.uid = BackendServer.store().create("bob@example.com", null, "secret1").uid;
        other.scaleid = MAC;
        APIFactory.getInstance().bindScale(other).execute();
        // The bind from this account then toasts "70003", stores no local scale configuration and
        // leaves the scanner open.
        HttpRetrofitUtil.banS2MAc(MAC, scan);
        until("the error", () -> "70003".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(S2WifiUtils.s2WifiConfigMacIsOK(uid));
        assertFalse(scan.isFinishing());
    }

    /**
     * Mended slip HttpRetrofitUtil:541: a reading given to a family member is kept under the member's
     * uid, and Ann's weighing of the same second stays hers.
     */
    @Test
    public void aReadingGivenToAFamilyMemberLeavesTheOwnersWeighingOfTheSameTime() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        long kid = ScaleSteps.familyMember(uid, "Kid", 1, 120, "2016-05-01");
        ScaleSteps.weightUser(uid, NAME, 0, 170, "1990-04-16");
        // The owner's weighing and the scale's 25 kg upload share the same time, so the member's
        // record must not replace the owner's.
        long time = ScaleSteps.hoursAgo(2);
        ScaleSteps.weighing(uid, 60.0f, 30, time);
        ScaleStandIn.upload(MAC, 25.0f, 600, ScaleStandIn.UNIT_KG, new Date(time));

        Activity rest = TestSupport.open(new Intent(app(), WeightDataNotBelongToActivity.class));
        RecyclerView list = (RecyclerView) rest.findViewById(R.id.not_belong_list);
        until("the record", () -> list.getAdapter().getItemCount() == 1);
        tap(row(list, 0).findViewById(R.id.reading_assign));
        ListView names = ((AlertDialog) ScaleSteps.dialog()).getListView();
        // The order of names in the dialog is not fixed, so the index of Kid is looked up before
        // the click.
        int which = "Kid".equals(names.getAdapter().getItem(0)) ? 0 : 1;
        names.performItemClick(names, which, which);
        until("the record kept", () -> DataSupport.where("uid=?", String.valueOf(kid)).count(TB_Weight.class) == 1);

        // The member's row keeps the upload's weight and time. The owner still has exactly one
        // row, the 60 kg weighing.
        TB_Weight kids = DataSupport.where("uid=?", String.valueOf(kid)).findFirst(TB_Weight.class);
        assertEquals(25.0f, kids.getWeight(), 0.001f);
        assertEquals(time, kids.getTimeStamp());
        TB_Weight mine = DataSupport.where("uid=?", String.valueOf(uid)).findFirst(TB_Weight.class);
        assertEquals(60.0f, mine.getWeight(), 0.001f);
        assertEquals(1, DataSupport.where("uid=?", String.valueOf(uid)).count(TB_Weight.class));
        // The server finally receives one record under the member's uid.
        until("the record sent", () -> ScaleSteps.records(kid).getContent().size() == 1);
    }

    /**
     * Only weight and body fat are set, the two values the AutoWeight cases compare.
     */
    private static DataSet set(double kg, double fat) {
        DataSet d = new DataSet();
        d.setWeight(kg);
        d.setBodyFat(fat);
        return d;
    }

    /** The same reading worked out for each user. */
    private static Map<Long, DataSet> candidates(double kg, double fat, Long... users) {
        // Each uid gets its own DataSet built from the same reading. A uid passed twice keeps a
        // single entry.
        Map<Long, DataSet> m = new HashMap<>();
        for (Long u : users) {
            m.put(u, set(kg, fat));
        }
        return m;
    }
}
