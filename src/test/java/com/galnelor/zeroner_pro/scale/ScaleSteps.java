package com.galnelor.zeroner_pro.scale;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.standin.CameraStandIn;
import com.galnelor.standin.ScaleStandIn;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_S2WifiConfig;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountAddRequest;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountList;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.network.wifis1.ScaleDataResp;
import com.galnelor.zeroner_pro.network.wifis1.T_Weight;
import com.galnelor.zeroner_pro.s2wifi.MacBandS2Bean;
import com.galnelor.zeroner_pro.util.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the scale tests share: Ann logged in, her scale bound, the main screen, taps and the backend's view. */
final class ScaleSteps {

    static final String NAME = "Ann";
    static final String MAC = ScaleStandIn.DEFAULT_MAC;

    private ScaleSteps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install where Ann (female, 170 cm, born 1990-04-16) has logged in, as login leaves it;
     * the scale stand-in posts to this backend. Returns her uid.
     */
    static long loggedIn() throws Exception {
        AccountSteps.freshInstall();
        ZeronerApplication.showScreen = 0;
        Store.Account a = AccountSteps.account(true, true);
        a.profile.nickname = NAME;
        a.profile.gender = 2;
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(a.uid);
        profile.setNickname(NAME);
        profile.setGender(2);
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setBirthday("1990-04-16");
        profile.save();
        UserConfig uc = UserConfig.getInstance();
        uc.setNewUID(a.uid);
        uc.setUserName(AccountSteps.EMAIL);
        uc.setFirst(true);
        uc.setApp_version(Util.getClientVersionName(app()));
        uc.save();
        V3_userConfig.getInstance(app()).setLoginSuccess(true);
        V3_userConfig.getInstance(app()).save(app());
        ScaleStandIn.reset();
        ScaleStandIn.setServer(BackendServer.baseUrl());
        CameraStandIn.reset();
        return a.uid;
    }

    /** The screens' band receivers stay in the process-wide manager; the next test starts clean. */
    static void tearDown() throws Exception {
        TestSupport.dropReceivers();
        CameraStandIn.reset();
    }

    /** The scale bound to uid as the bind leaves it: on the backend and in TB_S2WifiConfig. */
    static void scaleBound(long uid) throws Exception {
        MacBandS2Bean bean = new MacBandS2Bean();
        bean.uid = uid;
        bean.scaleid = MAC;
        assertEquals(0, APIFactory.getInstance().bindScale(bean).execute().body().getRetCode());
        TB_S2WifiConfig config = new TB_S2WifiConfig();
        config.setUid(uid);
        config.setMac(MAC);
        config.save();
    }

    /** The main screen, started by the intent UI.startMain builds after a login. */
    static MainActivity main() throws Exception {
        final Intent[] built = new Intent[1];
        UI.startMain(new ContextWrapper(app()) {
            @Override
            public void startActivity(Intent intent) {
                built[0] = intent;
            }
        }, 1);
        return (MainActivity) TestSupport.open(built[0]);
    }

    /** Taps the main screen's device tab; returns the fragment it shows. */
    static Fragment deviceTab(MainActivity main) {
        tap(main.findViewById(R.id.buttom_device));
        return shown(main);
    }

    /** The fragment the main screen shows. */
    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /** A finger lifted at x on a view. */
    static void touch(View view, float x) {
        long t = System.currentTimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(t, t, action, x, 10, 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle(100);
    }

    /** The screen the activity started next (passing over system requests), checked to be cls. */
    static Intent opened(Activity from, Class<?> cls) throws Exception {
        Intent next = TestSupport.nextScreen(from);
        while (next.getComponent() == null) {
            next = TestSupport.nextScreen(from); // a system request (permissions), not a screen
        }
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Row i of a list, laid out as on a phone screen. */
    static View row(View list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((ViewGroup) list).getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** A camera frame showing a QR code of text. */
    static int[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                px[y * 200 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return px;
    }

    /** A past weighing of uid as the archive leaves it (kg, body fat %, on this scale). */
    static TB_Weight weighing(long uid, float kg, double fat, long time) {
        TB_Weight w = new TB_Weight();
        w.setUid(uid);
        w.setAddress(MAC);
        w.setWeight(kg);
        w.setsWeight(String.valueOf(kg));
        w.setTimeStamp(time);
        w.setHtBMI(kg / 2.89);
        w.setHtBodyfatPercentage(fat);
        w.setHtMuscleKg(40);
        w.setHtWaterPercentage(50);
        w.setHtBoneKg(2.2);
        w.setHtVFAL(5);
        w.setHtBMR(1300);
        w.save();
        return w;
    }

    /** A person weighed on the scale as the user list leaves them in TB_WeightUser. */
    static void weightUser(long uid, String name, int gender, float height, String birthday) {
        TB_WeightUser u = new TB_WeightUser();
        u.setUid(uid);
        u.setName(name);
        u.setGender(gender);
        u.setHeight(height);
        u.setBirthday(birthday);
        u.save();
    }

    /** A family member without account, added on the backend (and kept here); returns its uid. */
    static long familyMember(long owner, String name, int gender, float height, String birthday) throws Exception {
        FamilyNoAccountAddRequest req = new FamilyNoAccountAddRequest();
        req.setUid(owner);
        req.setGender(gender);
        req.setHeight(height);
        req.setBirthday(birthday);
        req.setRelation(name);
        Map<String, Object> map = new HashMap<>();
        map.put("body", req);
        assertEquals(0, APIFactory.getInstance().familyPost("addFamilyNoAccount", map).execute().body().getRetCode());
        FamilyNoAccountList list = family(owner);
        long uid = list.getData().get(list.getData().size() - 1).getFamilyUid();
        weightUser(uid, name, gender, height, birthday);
        return uid;
    }

    /** A weighing of uid the backend keeps (as uploaded from another phone). */
    static void record(long uid, float kg, long time) throws Exception {
        T_Weight w = new T_Weight();
        w.setUid(uid);
        w.setWeight(kg);
        w.setBodyfat(25);
        w.setRecord_date(time / 1000);
        w.setData_from(MAC);
        assertEquals(0, APIFactory.getInstance().upScaleData(uid, Collections.singletonList(w)).execute().body().getRetCode());
    }

    /** The family members the backend keeps for owner. */
    static FamilyNoAccountList family(long owner) throws Exception {
        return APIFactory.getInstance().getFamilyNoAccountList(
                Collections.<String, Object>singletonMap("uid", owner)).execute().body();
    }

    /** What weight/rawdata answers uid for the scale: its retCode (70001: not uid's scale). */
    static int rawDataCode(long uid) throws Exception {
        return APIFactory.getInstance().getWifiScaleData(uid, 0, MAC).execute().body().getRetCode();
    }

    /** The unassigned readings the backend keeps for the scale bound to uid. */
    static int unassigned(long uid) throws Exception {
        return APIFactory.getInstance().getWifiScaleData(uid, 0, MAC).execute().body().getData().size();
    }

    /** The weight records the backend keeps for uid over the last 20 days. */
    static ScaleDataResp records(long uid) throws Exception {
        String st = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 19 * 86400000L));
        return APIFactory.getInstance().downLoadScaleData(uid, 20, st).execute().body();
    }

    /** The unit the backend last set on the scale (cloudevice/setunit); the store shows it to no route. */
    static int scaleUnit() throws Exception {
        Method scale = Store.class.getDeclaredMethod("scale");
        scale.setAccessible(true);
        Object state = scale.invoke(BackendServer.store());
        Field scales = state.getClass().getDeclaredField("scales");
        scales.setAccessible(true);
        Object s = ((Map<?, ?>) scales.get(state)).get(MAC);
        Field unit = s.getClass().getDeclaredField("unit");
        unit.setAccessible(true);
        return unit.getInt(s);
    }

    /** Now, to the second (as the scale stamps its readings), less some hours. */
    static long hoursAgo(int hours) {
        long now = System.currentTimeMillis() / 1000 * 1000;
        return now - hours * 3600000L;
    }
}
