/*
 * Checks the run screen a session row opens: its map track, summary numbers, pace and rate charts,
 * and heart-rate page. It also checks where the track comes from. The per-minute data reaches the
 * backend through the same multipart upload another phone would make. Track points come either as
 * TB_62_data rows, a band day file on external storage, or a file uploaded to the backend. The map
 * needs Play Services. The tests build band file lines byte by byte as hex, and each test starts
 * with the day-file folder emptied.
 */
package com.galnelor.zeroner_pro.sport;

import android.app.Activity;
import android.os.Environment;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_62_data;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.history.view.DlineView.DLineChartView;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.sweetzpot.stravazpot.StravaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.galnelor.zeroner_pro.sport.SportSteps.BAND;
import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static com.galnelor.zeroner_pro.sport.SportSteps.at;
import static com.galnelor.zeroner_pro.sport.SportSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A band session's map, charts and heart rate, and where its track comes from. */
@RunWith(RobolectricTestRunner.class)
public class BandSessionTest {

    /** Where the band's 62 (GNSS) day files are kept on the phone. */
    private File files;

    @Before
    public void setUp() throws Exception {
        SportSteps.signedIn();
        // The folder is cleared first so the only day files present are those a test writes
        // itself.
        files = new File(Environment.getExternalStorageDirectory(), "Zeroner/zeroner_5_0/blelog/62_data");
        File[] old = files.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @After
    public void tearDown() throws Exception {
        SportSteps.tearDown();
    }

    @Test
    public void aRunRowOpensItsMapChartsAndHeartRate() throws Exception {
        DateUtil day = SportSteps.yesterday();
        TestSupport.post("sport/sports/upload?uid=" + UID, "[" + SportSteps.session(day, 600, 630, 7, 30, 5000, 4000, 300) + "]");
        // Per-minute distances and heart rates for 10:00-10:04; the 0 bpm minute checks that an
        // empty reading is left out of the heart figures.
        int[] metres = {200, 250, 125, 200, 250};
        int[] bpm = {120, 130, 140, 0, 150};
        StringBuilder minutes = new StringBuilder();   // the band's 61 file of the day, as another phone sent it
        for (int i = 0; i < 5; i++) {
            // Steps run 150, 160 ... 190, written as low byte then high byte, as are the metres.
            int steps = 150 + 10 * i;
            minutes.append(hex(day.getYear() - 2000, day.getMonth(), day.getDay(), 10, i, 7, steps, steps >> 8,
                    metres[i], metres[i] >> 8, bpm[i], 0)).append('\n');
        }
        upload("sportrawupload", day, minutes.toString());
        // Track rows are saved out of order, and the one at 10:45 falls outside the 10:00-10:30
        // session, so the map shows only the points from 10:01, 10:02 and 10:03, in time order.
        for (int minute : new int[]{603, 601, 645, 602}) {
            track(day, minute, "[{\"latitude\":52." + minute + "1,\"longitude\":4.9},{\"latitude\":52." + minute + "2,\"longitude\":4.9}]");
        }
        // With a token set, opening the run also prepares an upload, which is found below by its
        // start time.
        UserConfig.getInstance().setStrava_token("token");
        UserConfig.getInstance().save();

        Activity detail = SportSteps.detail(SportSteps.home());
        SportSteps.pickDay(detail, day);
        TestSupport.until("the run's row", () -> !SportSteps.rowViews(detail).isEmpty());
        RunActivity run = (RunActivity) TestSupport.opens(detail, SportSteps.rowViews(detail).get(0));

        final GoogleMap map = ((MapView) run.findViewById(R.id.map_view)).getMap();
        TestSupport.until("the track", () -> map.getPolylines().size() == 1);
        assertEquals("52.6011 52.6012 52.6021 52.6022 52.6031 52.6032 ", lats(map));
        TestSupport.until("the minutes", () -> ((DLineChartView) run.findViewById(R.id.dlcv_pace)).getDatas().size() == 5);
        // The summary follows from the session: 5000 m in 30 min gives 6'0'' per km and 10.0 km/h,
        // 5000 m over 4000 steps is a 125 cm stride, 4000/30 gives 133 steps a minute, and
        // (120+130+140+150)/4 = 135 bpm.
        assertEquals("5.0|00:30|300|6'0''|135|4000|10.0|125|133", num(run, R.id.distance_tv) + "|" + text(run, R.id.time) + "|"
                + num(run, R.id.cal_tv) + "|" + num(run, R.id.pace_tv) + "|" + num(run, R.id.heart_rate_tv) + "|"
                + num(run, R.id.total_steps_tv) + "|" + num(run, R.id.speed_tv) + "|" + num(run, R.id.stride_tv) + "|" + num(run, R.id.rate_tv));
        StravaUtil.Upload upload = null;
        for (StravaUtil.Upload u : StravaUtil.getInstance().getUploads()) {
            // Uploads are matched in milliseconds, while at gives seconds.
            if (u.startTime == at(day, 600) * 1000) upload = u;
        }
        assertEquals(3, upload.track.size());

        TestSupport.tap(run.findViewById(R.id.run_tab_chart));
        DLineChartView pace = (DLineChartView) run.findViewById(R.id.dlcv_pace);
        assertEquals(9, pace.getMaxRealYValue());
        // The fastest minute covers 250 m, which is 4'0'' per km. The minutes add up to 1025 m in
        // 30 min, about 29'16'' per km. The highest minute has 190 steps, and 850 steps over 30
        // min averages 28.
        assertEquals("4'0''|29'16''|190|28", text(run, R.id.tv_fastest_value) + "|" + text(run, R.id.tv_pace_avg_value) + "|"
                + text(run, R.id.tv_max_value) + "|" + text(run, R.id.tv_rate_avg_value));

        TestSupport.tap(run.findViewById(R.id.run_tab_heart));
        TestSupport.idle(300);   // the heart page reads the minutes 200 ms after it is made
        // The heart page shows the average, lowest and highest of the nonzero minutes: 135, 120
        // and 150.
        assertEquals("135|120|150", text(run, R.id.details_midden_txt1) + "|" + text(run, R.id.details_midden_txt2) + "|"
                + text(run, R.id.details_midden_txt3));
    }

    @Test
    public void theTrackComesFromTheBandsFileOrTheServerAndNeedsPlayServices() throws Exception {
        DateUtil fileDay = SportSteps.yesterday();
        DateUtil serverDay = SportSteps.yesterday();
        serverDay.addDay(-1);
        files.mkdirs();
        // The day file is named by uid, date and band, and holds two points at 10:01 and 10:02 of
        // the file day.
        try (FileWriter file = new FileWriter(new File(files, UID + "_" + fileDay.getSyyyyMMddDate() + "_" + BAND + ".txt"))) {
            file.write(hex(fileDay, 601, 52.001) + "\n" + hex(fileDay, 602, 52.002) + "\n");
        }
        upload("sportrawupload_gnss", serverDay,
                hex(serverDay, 601, 51.001) + "\n" + hex(serverDay, 602, 51.002) + "\n" + hex(serverDay, 603, 51.003) + "\n");

        final GoogleMap fromFile = map(run(fileDay));
        TestSupport.until("the file's track", () -> fromFile.getPolylines().size() == 1);
        assertEquals("52.001 52.002 ", lats(fromFile));
        // Reading the file also stores each of its two lines as a TB_62_data row for the user.
        assertEquals(2, DataSupport.where("uid=?", "" + UID).count(TB_62_data.class));

        final GoogleMap fromServer = map(run(serverDay));
        TestSupport.until("the server's track", () -> fromServer.getPolylines().size() == 1 && fromServer.getPolylines().get(0).getPoints().size() == 3);
        assertEquals("51.001 51.002 51.003 ", lats(fromServer));

        // Availability other than 0 means Play Services are missing, so the run screen shows a
        // toast and draws no track.
        GoogleApiAvailability.setAvailability(1);
        GoogleMap none = map(run(fileDay));
        TestSupport.idle(500);
        assertEquals(SportSteps.app().getString(R.string.google_server_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, none.getPolylines().size());
    }

    /** The session 10:00-10:30 of day, opened as its row in the day's list opens it. */
    private static RunActivity run(DateUtil day) throws Exception {
        // 600 and 630 are minutes of the day (10:00 and 10:30), and 7 is the type the session rows
        // use.
        return (RunActivity) TestSupport.open(RunActivity.newIntent(SportSteps.app(), at(day, 600), at(day, 630), 7));
    }

    private static GoogleMap map(Activity run) {
        return ((MapView) run.findViewById(R.id.map_view)).getMap();
    }

    /** A GNSS track record as the band keeps it (TB_62_data, from its 0x62 data). */
    private static void track(DateUtil day, int minute, String points) {
        TB_62_data row = new TB_62_data();
        row.setUid(UID);
        row.setData_from(BAND);
        row.setTime(at(day, minute) * 1000);
        row.setGnssData(points);
        row.save();
    }

    /** A line of the band's 62 file: the record's time, then one point (millionths of a degree, little-endian). */
    private static String hex(DateUtil day, int minute, double lat) {
        // A latitude of 52.001 becomes 52001000 millionths; 4900000 is the fixed longitude of 4.9.
        int la = (int) Math.round(lat * 1e6);
        int lo = 4900000;
        return hex(day.getYear() - 2000, day.getMonth(), day.getDay(), minute / 60, minute % 60, 0,
                la, la >> 8, la >> 16, la >> 24, lo, lo >> 8, lo >> 16, lo >> 24);
    }

    /** A line of a band's day file: each value one byte, in hex. */
    private static String hex(int... bytes) {
        StringBuilder s = new StringBuilder();
        for (int x : bytes) {
            // Each value is masked to its low byte, so shifted ints give one byte each, as two
            // upper-case hex digits.
            s.append(String.format("%02X", x & 0xff));
        }
        return s.toString();
    }

    /** Another phone of the user sends the band's day file (path sportrawupload: 61, sportrawupload_gnss: 62). */
    private static void upload(String path, DateUtil day, String lines) throws Exception {
        RequestBody part = RequestBody.create(MediaType.parse("text/plain"), lines);
        // The file goes as a multipart form part named file, with the day and band in the query,
        // and the reply must carry retCode 0.
        Request upload = new Request.Builder().url(BackendServer.baseUrl() + path + "?uid=" + UID + "&recordDate="
                + day.getSyyyyMMddDate() + "&source=" + BAND)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "day.txt", part).build()).build();
        try (Response response = new OkHttpClient().newCall(upload).execute()) {
            assertTrue(response.body().string().contains("\"retCode\":0"));
        }
    }

    private static String lats(GoogleMap map) {
        StringBuilder s = new StringBuilder();
        // Latitudes of the map's single polyline, each followed by a space.
        for (LatLng p : map.getPolylines().get(0).getPoints()) {
            s.append(p.latitude).append(' ');
        }
        return s.toString();
    }

    private static String num(Activity screen, int id) {
        // The number part of a value-with-unit field, without its unit.
        return ((WithUnitText) screen.findViewById(id)).getNumText();
    }
}
