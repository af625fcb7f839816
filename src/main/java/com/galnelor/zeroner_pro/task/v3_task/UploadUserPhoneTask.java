/*
 * Looks up the country for a "lat,lng" position with a Google geocoding request. If one is found,
 * it uploads the country with the phone's model, brand, Android release, user id and app version
 * code through the Retrofit API. Both network steps are asynchronous and their outcomes are
 * ignored: a failed lookup, a reply without a country or a failed upload simply ends the work, and
 * only bad JSON prints a stack trace.
 */
package com.galnelor.zeroner_pro.task.v3_task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.CountrySend;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.task.ITask;
import com.galnelor.zeroner_pro.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传手机机型，版本信息，国家等
 *
 */
public class UploadUserPhoneTask implements ITask {
    /**
     * Placed directly into the latlng query parameter, so it needs the "lat,lng" form; when it is
     * null or empty the task only logs and stops.
     */
    private String location;

    public UploadUserPhoneTask(String location) {
        this.location = location;
    }

    @Override
    public void task() {
        if (!TextUtils.isEmpty(location)) {
            getCountry(location);
        } else {
            LogUtil.d("userInfo", "上传时地理位置为空-->");
        }
    }

    private void getCountry(String location) {
        // The reply language is fixed to zh-CN here, unlike the weather lookup, which uses the
        // user's language.
        String url = Constants.geocodeHost("https://maps.google.com") + "/maps/api/geocode/json?latlng=" + location + "&language=zh-CN&sensor=true";
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    String answer = response.body().string();
                    try {
                        JSONObject jb = new JSONObject(answer);
                        JSONArray ja = jb.getJSONArray("results");
                        if (ja.length() > 0) {
                            // isOk lets the inner break also end the outer loop, so uploadCountry
                            // runs at most once, for the first component whose first type is
                            // "country".
                            boolean isOk = false;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jb1 = ja.getJSONObject(i);
                                JSONArray ja2 = jb1.getJSONArray("address_components");
                                for (int j = 0; j < ja2.length(); j++) {
                                    JSONObject jb3 = ja2.getJSONObject(j);
                                    JSONArray ja3 = jb3.getJSONArray("types");
                                    // Only the first entry of types is compared, so a component
                                    // listing "country" later in its types is not matched.
                                    String locality = ja3.getString(0);
                                    if ("country".equals(locality)) {
                                        isOk = true;
                                        uploadCountry(jb3.getString("short_name"));
                                        break;
                                    }
                                }

                                if (isOk) {
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void uploadCountry(String country) {
        retrofit2.Call<RetCode> call = APIFactory.getInstance().uploadCountry(getUpData(country));
        // Both callbacks are empty, so the upload's result and any failure go unchecked.
        call.enqueue(new retrofit2.Callback<RetCode>() {
            @Override
            public void onResponse(retrofit2.Call<RetCode> call, retrofit2.Response<RetCode> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<RetCode> call, Throwable t) {
            }
        });
    }

    private CountrySend getUpData(String country) {
        CountrySend send = new CountrySend();
        try {
            // If getPackageInfo throws, none of the setters run and an empty CountrySend is
            // returned. The outer catch also swallows Errors, so the created object is returned in
            // every case.
            try {
                PackageManager pm = ZeronerApplication.context().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(ZeronerApplication.context().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                send.setModel(Build.MODEL);
                send.setBrand(Build.BRAND);
                send.setSdk_version(Build.VERSION.RELEASE);
                send.setCountry(country);
                send.setUid(UserConfig.getInstance().getNewUID());
                send.setApp(10);
                // versionCode is the integer build number, not the version name string.
                send.setApp_version(pi.versionCode); // App版本

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }

        return send;

    }


}
