package com.galnelor.zeroner_pro.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.profile.ProfileFragment;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the profile-tab and settings tests share: a logged-in user on the main screen, a bound band, taps. */
public final class MeSteps {

    public static final String NAME = "Ann";
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    private MeSteps() {
    }

    /**
     * A fresh install (Play services present) and a kept account: Ann, female, 170 cm, 60 kg, born
     * 1990-4-16, goals 8000 steps and her own weight.
     */
    public static Store.Account account() throws Exception {
        AccountSteps.freshInstall();
        GoogleApiAvailability.setAvailability(ConnectionResult.SUCCESS);
        // ButterKnife's click debounce is process-wide; a test that ended mid-debounce must not eat the next tap.
        TestSupport.setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        Store.Account a = AccountSteps.account(true, true);
        a.profile.nickname = NAME;
        a.profile.gender = 2;
        a.goal.target_weight = 60;
        return a;
    }

    /** Logs in as the account and opens the main screen the login leads to. */
    public static MainActivity logIn() throws Exception {
        Intent main = AccountSteps.logIn(AccountSteps.loginScreen(), AccountSteps.EMAIL, AccountSteps.PASSWORD);
        return (MainActivity) TestSupport.open(main);
    }

    /** Taps the main screen's profile tab and waits for its downloads (the goals); returns the tab's view. */
    public static View profileTab(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.buttom_my));
        TestSupport.settled();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    /** Taps a view of the screen and returns the screen it starts. */
    public static Intent opens(final Activity from, View view) throws Exception {
        tap(view);
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = startedScreen(from)) != null);
        return next[0];
    }

    /** The next screen of the app the activity started, passing over system requests (permissions); or null. */
    public static Intent startedScreen(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null && next.getComponent() == null) {
            // the system's permission dialog: not a screen of the app
        }
        return next;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the image Glide last loaded into the view has arrived. */
    public static boolean loaded(ImageView view) {
        return view.getTag() instanceof Request && ((Request) view.getTag()).isComplete();
    }

    /** A small PNG. */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The account's avatar, uploaded from another phone; returns its URL. */
    public static String avatarOnServer(Store.Account a) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "me.png", RequestBody.create(MediaType.parse("image/png"), png())).build();
        new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(BackendServer.baseUrl() + "fileservice/upload_icon?uid=" + a.uid).post(body).build()).execute().close();
        return a.portrait_url;
    }

    /** The band in range, chosen and connected as pairing leaves it. */
    public static void bindBand(String name) {
        BandStandIn.addBand(name, MAC);
        UserConfig.getInstance().setDerviceName(name);
        UserConfig.getInstance().setDerviceAddress(MAC);
        UserConfig.getInstance().save();
        BluetoothUtil.setWristBand(new WristBand(name, MAC));
        BluetoothUtil.connect();
        shadowOf(getMainLooper()).idle();
        assertTrue(BluetoothUtil.isConnected());
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
