/*
 * Finds the device's country and, when the server offers an unexpired advertisement for it, stores
 * that ad and may announce it. task reads a location string, getCountry sends it to a
 * reverse-geocoding endpoint with OkHttp and pulls out a country short_name, and getNewAdUrl asks
 * the server for that region's ad through Retrofit. Both requests are asynchronous, so each step
 * runs inside the previous step's callback. The only shared state is the TB_ad_url table, which is
 * emptied and rewritten when the ad changes. A failure at any step ends the chain with no retry.
 */
package com.galnelor.zeroner_pro.task;

import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_ad_url;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.eventbus.AdEvent;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.CheckAdCode;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.NewUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownAdImgTask implements ITask {
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    @Override
    public void task() {
        // An empty or null location means no lookup is made; otherwise the string goes unchanged
        // into the latlng query parameter, in whatever form NewUtil returns it.
        String location = NewUtil.getLocation(ZeronerApplication.context());
        if (TextUtils.isEmpty(location)) {
            return;
        }
        getCountry(location);

    }

    private void getNewAdUrl(String location) {
        final String region = location;
        Call<CheckAdCode> call = APIFactory.getInstance().checkAd(region);
        call.enqueue(new Callback<CheckAdCode>() {
            @Override
            public void onResponse(Call<CheckAdCode> call, Response<CheckAdCode> response) {
                if (response == null || response.body() == null) return;
                CheckAdCode adCode = response.body();
                // Only a retCode of 0 is handled, and only the first entry of the data list is
                // used; an empty list throws inside the try and is only printed.
                if (adCode.getRetCode() == 0) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Both dates are parsed as yyyy-MM-dd at midnight in the default time zone
                        // and turned into epoch seconds, so they can be compared with the current
                        // time in seconds.
                        Date date = simpleDateFormat.parse(adCode.getData().get(0).getExpire_date());
                        Date date1 = simpleDateFormat.parse(adCode.getData().get(0).getStart_date());
                        long adTime = date.getTime() / 1000;
                        long start_time = date1.getTime() / 1000;
                        long time = (System.currentTimeMillis()) / 1000;
                        // An ad whose expiry is not later than now is ignored, and the stored row
                        // is left as it is.
                        if (adTime > time) {
                            TB_ad_url myTb = DataSupport.findFirst(TB_ad_url.class);
                            // If the stored row already has the same redirect link, nothing is
                            // rewritten and no event is posted, so repeated runs do not announce
                            // the same ad again.
                            if (myTb != null && myTb.getAdOneUrl().equals(adCode.getData().get(0).getRedirect())) {
                                return;
                            }
                            // Deleting every row first keeps the table at one ad, which is the row
                            // findFirst reads above.
                            DataSupport.deleteAll(TB_ad_url.class);
                            TB_ad_url ad_url = new TB_ad_url();
                            ad_url.setAdImgUrl(adCode.getData().get(0).getUrl());
                            ad_url.setAdOneUrl(adCode.getData().get(0).getRedirect());
                            ad_url.setAdTime(adTime);
                            ad_url.setStart_time(start_time);
                            ad_url.save();
                            // An ad saved before its start date is stored without an event.
                            // AdEvent(0) is posted only once start_time has passed: start 1000 s
                            // with now 1200 s posts, while start 1500 s does not.
                            if (start_time <= time) {
                                EventBus.getDefault().post(new AdEvent(0));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckAdCode> call, Throwable t) {

            }
        });
    }

    private void getCountry(String location) {
        String url = Constants.geocodeHost("http://maps.google.com") + "/maps/api/geocode/json?latlng=" + location +
                "&language=zh-CN&sensor=true";
        final Request request = new Request.Builder()
                .url(url)
                .build();
        okhttp3.Call call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            // A failed lookup is dropped, so no ad check happens until task runs again.
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response == null || response.body() == null) return;
                // This runs on an OkHttp worker thread; the body can be read only once, so its
                // text is kept in answer.
                String answer = response.body().string();
                try {
                    JSONArray ja = new JSONObject(answer).getJSONArray("results");
                    if (ja.length() > 0) {
                        boolean isOk = false;
                        // Results are scanned in order, and for each component only the first
                        // entry of its types array is checked. The first component whose first
                        // type is country supplies short_name, and isOk breaks the outer loop, so
                        // at most one ad request is made.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONArray ja2 = ja.getJSONObject(i).getJSONArray("address_components");
                            for (int j = 0; j < ja2.length(); j++) {
                                JSONObject jb3 = ja2.getJSONObject(j);
                                String locality = jb3.getJSONArray("types").getString(0);
                                if ("country".equals(locality)) {
                                    isOk = true;
                                    getNewAdUrl(jb3.getString("short_name"));
                                    break;
                                }
                            }
                            if (isOk) break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
