/*
 * Checks the onboarding profile pages that login leads to for an account without a profile. The
 * ViewPager holds the gender, height, weight and birthday pages at 0 to 3 and a summary at 4, and
 * each page's OK button moves on. The helpers reach these pages through ProfileSetupTest.page. The
 * tests read the wheels' adapters for ranges, defaults and unit conversion, check that the day is
 * clamped to the month, swipe the pager by hand and follow the summary's rows back to their pages.
 */
package com.galnelor.zeroner_pro.profile;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Adapter;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.view.WheelViewPro;
import com.galnelor.zeroner_pro.widgets.WithUnitText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.drag;
import static com.galnelor.zeroner_pro.profile.ProfileSetupTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the profile pages: ranges, unit conversion, the clamped day, no forward swipe. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
        AccountSteps.account(false, false);
        // With this account the login starts the profile screen, which is kept so its fields can
        // be read.
        profile = (ProfileActivity) TestSupport.open(AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD));
    }

    @Test
    public void heightAndWeightKeepTheirRangesAndConvertBetweenUnits() throws Exception {
        ok(0);
        WheelViewPro height = wheel(1, R.id.number_wheel);
        // The height wheel starts in feet and inches, from 3'0" to 8'11", on 5'11".
        assertRange(height, "3'0\"", "8'11\"", "5'11\"");
        drag(wheel(1, R.id.unit_wheel), 1);
        // After the unit switch the same wheel lists 91 to 272 cm, on 180; saving records both
        // units, 180 cm and 5 ft 11 in.
        assertRange(height, "91", "272", "180");
        ok(1);
        assertEquals("180", profile.cm);
        assertEquals("5", profile.ft);
        assertEquals("11", profile.inch);

        WheelViewPro weight = wheel(2, R.id.number_wheel);
        assertRange(weight, "70", "999", "150");
        drag(wheel(2, R.id.unit_wheel), 1);
        // In kilograms the wheel runs from 32.0 to 453.5 in half-kilogram steps, on 68.0.
        assertRange(weight, "32.0", "453.5", "68.0");
        // Four half-kilogram steps: 68.0 + 4 * 0.5 = 70.0, which is stored as 155 lb as well.
        drag(weight, 4);
        ok(2);
        assertEquals("70.0", profile.kg);
        assertEquals("155", profile.lbs);
        assertEquals(ProfileActivity.WEIGHT_TYPE_KG, profile.weight_type);

        // The birthday page's year wheel spans 1910 to 2017 and starts on 1990.
        assertRange(wheel(3, R.id.year_wheel), "1910", "2017", "1990");
    }

    @Test
    public void theDayIsClampedToTheMonthAndYear() throws Exception {
        // Confirming the first three pages reaches the birthday page.
        ok(0);
        ok(1);
        ok(2);
        WheelViewPro day = wheel(3, R.id.day_wheel);
        drag(day, 14);                                  // 30 April 1990
        drag(wheel(3, R.id.month_wheel), -2);           // February 1990 has 28 days
        assertEquals("28", selected(day));
        drag(wheel(3, R.id.year_wheel), 2);             // 1992: 29 days
        drag(day, 1);
        assertEquals("29", selected(day));
        drag(wheel(3, R.id.year_wheel), 1);             // 1993: 28 again
        assertEquals("28", selected(day));
        // The clamped day is the one saved, and the month is stored as its name from months_items.
        ok(3);
        assertEquals("1993", profile.year);
        assertEquals(profile.getResources().getStringArray(R.array.months_items)[1], profile.month);
        assertEquals("28", profile.day);
    }

    @Test
    public void aSwipeCannotSkipForwardButGoesBack() throws Exception {
        ViewPager pager = (ViewPager) profile.findViewById(R.id.fragments_container);
        // A swipe from right to left, toward the next page, is ignored on page 0.
        swipe(pager, 250, 20);
        assertEquals(0, pager.getCurrentItem());
        ok(0);
        // OK scrolls the pager, and settle lets that scroll finish.
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 250, 20);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 20, 250);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theSummaryShowsEachChoiceInItsUnitAndItsRowsReopenThePages() throws Exception {
        ViewPager pager = (ViewPager) profile.findViewById(R.id.fragments_container);
        ok(0);
        drag(wheel(1, R.id.unit_wheel), 1);
        ok(1);
        ok(2);
        ok(3);
        // The height was confirmed in cm and shows as 180; the weight stays in pounds at its
        // default of 150.
        assertEquals("180", summary(R.id.ft_unit_tv));
        assertEquals("150", summary(R.id.weight_tv));
        assertEquals("Female", summary(R.id.gender_tv));

        // Tapping a summary row jumps back to its page.
        click(page(profile, 4).findViewById(R.id.gender));
        assertEquals(0, pager.getCurrentItem());
        drag(wheel(0, R.id.gender_wheelview), 1);
        // All four pages are confirmed again to return to the summary.
        for (int i = 0; i < 4; i++) {
            ok(i);
        }
        assertEquals("Male", summary(R.id.gender_tv));
        click(page(profile, 4).findViewById(R.id.height));
        assertEquals(1, pager.getCurrentItem());
    }

    private String summary(int id) {
        return ((WithUnitText) page(profile, 4).findViewById(id)).getNumText();
    }

    private void ok(int index) {
        click(page(profile, index).findViewById(R.id.ok_btn));
        // 100 ms of the main looper lets the tap's posted work and the page change run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private WheelViewPro wheel(int index, int id) {
        return (WheelViewPro) page(profile, index).findViewById(id);
    }

    private static String selected(WheelViewPro wheel) {
        // The selection is read as the adapter's text at the selected position.
        return (String) wheel.getAdapter().getItem(wheel.getSelectedItemPosition());
    }

    private static void assertRange(WheelViewPro wheel, String first, String last, String selected) {
        Adapter rows = wheel.getAdapter();
        assertEquals(first, rows.getItem(0));
        assertEquals(last, rows.getItem(rows.getCount() - 1));
        assertEquals(selected, selected(wheel));
    }

    /** A finger across the pager's top edge (its page title), from fromX to toX. */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = 5;
        AccountSteps.touch(pager, t, t, MotionEvent.ACTION_DOWN, fromX, y);
        // Ten moves, one every 10 ms, spread the drag evenly from fromX to toX, and the finger
        // lifts at 110 ms.
        for (int i = 1; i <= 10; i++) {
            AccountSteps.touch(pager, t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        AccountSteps.touch(pager, t, t + 110, MotionEvent.ACTION_UP, toX, y);
        settle(pager);
    }

    /** Lets the pager's scroll run to its end, as the frames drawn meanwhile would. */
    private static void settle(ViewPager pager) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }
}
