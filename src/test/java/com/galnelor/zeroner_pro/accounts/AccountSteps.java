package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.AppStartTest;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.Login_activity2;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.widgets.MyEditTex;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the account and profile tests share: a fresh install, a kept account, a user's hands. */
public final class AccountSteps {

    public static final String EMAIL = "ann@example.com";
    public static final String PHONE = "5551234";
    public static final String PASSWORD = "secret1";

    private AccountSteps() {
    }

    /** The backend replacement, empty, and the app's process-wide state as a new install has it. */
    public static void freshInstall() throws Exception {
        TestSupport.backend();
        TestSupport.freshProcess();
        for (String tag : new String[]{"newLogin", "getUserInfos", "registerEmail", "checkEmail", "sendEmail",
                "findPassword", "changePassword", "edtProfile"}) {
            RetrofitUserUtil.cancle(tag);
        }
    }

    /** An account the backend keeps; with a profile (170 cm, 60 kg) and a goal (8000 steps) if asked. */
    public static Store.Account account(boolean profile, boolean goal) {
        Store.Account a = BackendServer.store().create(EMAIL, PHONE, PASSWORD);
        if (profile) {
            a.profile = new Store.Profile();
            a.profile.nickname = EMAIL;
            a.profile.gender = 1;
            a.profile.birthday = "1990-4-16";
            a.profile.height = 170;
            a.profile.weight = 60;
        }
        if (goal) {
            a.goal = new Store.Goal();
            a.goal.target_step = 8000;
            a.goal.target_weight = 58;
        }
        return a;
    }

    /** Starts the app as the launcher does; a new user reaches the login screen. */
    public static Login_activity2 loginScreen() throws Exception {
        return (Login_activity2) AppStartTest.start();
    }

    /** Types the name and password, presses login and returns the screen that opens. */
    public static Intent logIn(Activity login, String user, String password) throws Exception {
        type(login, R.id.email_edt, user);
        type(login, R.id.pwd_edt, password);
        click(login.findViewById(R.id.login_btn));
        return TestSupport.nextScreen(login);
    }

    /** Clicks a view and lets the main looper run, as between two taps of a finger. */
    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Puts text into an EditText (or the app's MyEditTex) of the screen. */
    public static void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        if (field instanceof MyEditTex) {
            ((MyEditTex) field).setText(text);
        } else {
            ((EditText) field).setText(text);
        }
    }

    /** The text of the screen's error tip strip. */
    public static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.error_tip_tv)).getText().toString();
    }

    /** Drags a wheel slowly by whole rows (positive: on to later rows), lets go, and lets it settle. */
    public static void drag(View wheel, int rows) {
        int rowHeight = (wheel.getHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 3;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1;
        float dir = rows > 0 ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        touch(wheel, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dir * slop);
        float end = y + dir * (slop + Math.abs(rows) * rowHeight);
        touch(wheel, t, t + 2000, MotionEvent.ACTION_MOVE, x, end);
        touch(wheel, t, t + 3000, MotionEvent.ACTION_UP, x, end);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Sends one touch event to a view, in its own coordinates. */
    public static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
