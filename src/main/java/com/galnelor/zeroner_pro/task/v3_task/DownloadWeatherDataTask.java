/*
 * Finds the phone's last known position, turns it into a city name with a Google geocoding
 * request, and posts the city, coordinates and a keyed timestamp to the weather server. On success
 * it stores the result in UserConfig and pushes it to the wristband. The client-weather flag in
 * UserConfig marks a request in flight: getCity sets it, while failures and a successful reply
 * clear it. Together with the stored request time, the flag stops task() from starting again
 * within two minutes. Both HTTP steps are asynchronous OkHttp calls, so the listener is told on
 * OkHttp's callback thread, through weatherBack, with type 0 for success, 10 passed through from
 * the server, or 1 for failure.
 */
package com.galnelor.zeroner_pro.task.v3_task;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.task.ITask;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WriteDataUtils;
import com.galnelor.zeroner_pro.util.XPermissionUtils;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新天气
 *
 */
public class DownloadWeatherDataTask implements ITask {
    /**
     * Optional receiver of the final result; weatherBack does nothing while it is null.
     */
    private OnWeatherListener weatherListener;
    private Context mContext;
    /**
     * Matches any string with at least one ASCII letter or digit; it is used only to log whether a
     * formatted address matched.
     */
    private String regex = ".*[a-z0-9A-Z]+.*";
    private String TGA = "weather";
    /**
     * Snapshot of the in-flight flag, taken at construction.
     */
    private boolean isClient;

    public DownloadWeatherDataTask(Context context) {
        super();
        this.mContext = context;
        isClient = UserConfig.getInstance().isClientWeather();
        // Writes back the value just read, so construction leaves the stored flag's value as it
        // was.
        saveWeather(isClient);
    }

    /**
     * Returns Class.toString(), which is the word "class" followed by the fully qualified class
     * name.
     */
    public String getClassName() {
        return this.getClass().toString();
    }

    @Override
    public void task() {
        try {
            // Skips the run when a request is still marked in flight and began less than 120 *
            // 1000 = 120000 ms (two minutes) ago. Once that window has passed, a flag left set no
            // longer blocks a new attempt.
            if (UserConfig.getInstance().isClientWeather() && System.currentTimeMillis() - UserConfig.getInstance().getClWeatherTime() < 120 * 1000) {
                LogUtil.writeBleUpData2SD("weather上次请求的天气还未获取结果，无需再请求");
                return;
            }

            // Without coarse-location permission the task returns quietly, with no listener call
            // and no change to the flag or the request time.
            if (XPermissionUtils.lacksPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LogUtil.writeBleUpData2SD("weather没有获取位置权限");
                return;
            }

            // The request time is stamped before the lookup, so the two-minute guard above counts
            // from this attempt.
            UserConfig.getInstance().setClWeatherTime(System.currentTimeMillis());
            // 1.获取地理位置管理器
            LogUtil.d(TGA, "开始获取地理位置--- ");
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // 2.获取所有可用的位置提供器
            List<String> providers = locationManager.getProviders(true);
            LogUtil.d(TGA, "位置提供器： " + providers.toString());
            String locationProvider;
            // GPS is tried first and is used only if it has a cached fix; with no fix, control
            // falls through to the network provider.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                // 如果是GPS
                locationProvider = LocationManager.GPS_PROVIDER;
                // 3.获取上次的位置，一般第一次运行，此值为null
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    // 根据经纬度获取城市
                    getCity(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    return;
                }
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // 如果是Network
                locationProvider = LocationManager.NETWORK_PROVIDER;
                // 3.获取上次的位置，一般第一次运行，此值为null
                Location location = locationManager.getLastKnownLocation(locationProvider);
                // If the network provider is enabled but has no cached fix, the task ends here
                // without calling the listener or setting the flag.
                if (location != null) {
                    // 根据经纬度获取城市
                    getCity(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }
            } else {
                // Reached only when the network provider is not enabled, including the case where
                // GPS was enabled but had no fix.
                weatherBack(1, "", mContext.getString(R.string.location_error), NewUtil.getWeatherDraw(null));
                LogUtil.writeBleUpData2SD("weather没有可用的位置提供器");
                saveWeather(false);
            }
        } catch (Exception e) {
            // Any exception during the lookup clears the flag and reports failure, with the
            // location-error text passed as the city.
            saveWeather(false);
            weatherBack(1, "", mContext.getString(R.string.location_error), NewUtil.getWeatherDraw(null));
            LogUtil.writeBleUpData2SD("weather获取地理位置-异常-- ");
            e.printStackTrace();
        }
    }

    private void saveWeather(boolean isClient) {
        UserConfig.getInstance().setClientWeather(isClient);
    }

    private void getCity(final String lat, final String lng) {
        // The coordinates go into the query as "lat,lng", e.g. "22.5,114.0", and the language
        // comes from the user's settings.
        String latlng = lat + "," + lng;
        String url = Constants.geocodeHost("https://maps.google.com") + "/maps/api/geocode/json?latlng=" + latlng + "&language=" + UserConfig.getInstance().getLanguage() + "&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY";
        LogUtil.writeBleUpData2SD("weather谷歌地址: " + url);
        // This value is in seconds, not milliseconds; the same value later becomes both the
        // timestamp field and the input to the weather key.
        final long time = System.currentTimeMillis() / 1000;
        // Setting the flag here is what the two-minute guard in task() checks.
        saveWeather(true);
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If geocoding fails, the last stored locality and country are reused with isOk
                // set to false, so a city saved by an earlier success can still get weather.
                getWeather(UserConfig.getInstance().getLocality(), lat, lng, time, UserConfig.getInstance().getCountry(), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || response.body() == null) {
                    getWeather(UserConfig.getInstance().getLocality(), lat, lng, time, UserConfig.getInstance().getCountry(), false);
                    return;
                }

                String answer = response.body().string();
                try {
                    JSONObject jb = new JSONObject(answer);
                    JSONArray ja = jb.getJSONArray("results");
                    String city = null;
                    String firstLocality = "", country = "";
                    String level1 = null, level2 = null;
                    // Results are scanned in order, and each component is classified only by the
                    // first entry of its types array.
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jb1 = ja.getJSONObject(i);
                            String address = jb1.getString("formatted_address");
                            boolean ad = address.matches(regex);
                            LogUtil.d(TGA, "address.matches-->" + ad);
                            JSONArray ja2 = jb1.getJSONArray("address_components");
                            for (int j = 0; j < ja2.length(); j++) {
                                JSONObject jb3 = ja2.getJSONObject(j);
                                String long_name = jb3.optString("long_name"); // 长文本
                                String short_name = jb3.optString("short_name"); // 短文本
                                // firstLocality is reset to the first component of every scanned
                                // result, so it ends up holding the first component of the last
                                // result looked at.
                                if (j == 0) {
                                    firstLocality = long_name;
                                }
                                JSONArray ja3 = jb3.getJSONArray("types");

                                String locality = ja3.getString(0);

                                // The country takes the short name, while the city levels take
                                // long names.
                                if ("country".equals(locality)) {
                                    country = short_name;
                                }

                                if ("locality".equals(locality)) {
                                    city = long_name;

                                } else if ("administrative_area_level_1".equals(locality)) {
                                    // level1 and level2 are not reset between results, so a later
                                    // result overwrites values taken from an earlier one.
                                    level1 = long_name;
                                }else if("administrative_area_level_2".equals(locality)){
                                    level2 = long_name;

                                }

                            }

                            // Stops at the first result that yields a locality; for example, if
                            // the first result has a component typed locality named X, the city is
                            // X and later results are never read.
                            if (city != null) {
                                break;
                            }
                        }

                        // The fallback order is locality, then the second-level area, then the
                        // first-level area, then firstLocality in the call below. If results is
                        // empty, all of these stay empty, so getWeather receives "" and reports
                        // failure.
                        if (city == null) {
                            //没取到城市时,依次取二级、一级行政区
                            if (level2 != null) {
                                city = level2;
                            } else if (level1 != null) {
                                city = level1;
                            }
                        }

                    }
                    LogUtil.writeBleUpData2SD("locality-->" + firstLocality + "--" + city+" country: "+country+"");

                    getWeather(city == null ? firstLocality : city, lat, lng, time, country, true);
                } catch (JSONException e) {
                    // A missing or malformed field in the geocode reply takes the same fallback as
                    // a network failure.
                    getWeather(UserConfig.getInstance().getLocality(), lat, lng, time, UserConfig.getInstance().getCountry(), false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取天气
     *
     * @param city
     * @param lat
     * @param lng
     * @param time
     * @param country
     * @param isOk 请求城市是否成功
     */
    private void getWeather(final String city, final String lat, final String lng, final long time, final String country, boolean isOk) {
        // An empty city clears the flag and reports failure without contacting the weather server.
        if (TextUtils.isEmpty(city)) {
            saveWeather(false);
            weatherBack(1, null, city, NewUtil.getWeatherDraw(null));
        } else {
            LogUtil.d(TGA, "开启请求天气服务器接口");
            String url = Constants.WEATHER_URL;
            // The key is computed from the same seconds value that is sent as timestamp.
            String md5 = Utils.MD5ToWeather(time);
            String version = Utils.getVersionName(mContext);
            RequestBody requestBody = new FormBody.Builder()
                    .add("uid", String.valueOf(UserConfig.getInstance().getNewUID()))
                    .add("lat", lat).add("lon", lng).add("city", city).add("key", md5)
                    .add("timestamp", String.valueOf(time))
                    .add("appversion", "zeroner_health_pro" + version)
                    .add("country", country == null ? "" : country)
                    .build();
            LogUtil.writeBleUpData2SD("city: " + isOk + " weather url--> " + url + "?uid=" + UserConfig.getInstance().getNewUID() +
                    "&lat=" + lat + "&lon=" + lng + "&city=" + city + "&country=" + country);
            Request request = new Request.Builder().post(requestBody).url(url).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.writeBleUpData2SD("weather-->获取天气失败---->onFailure");
                    saveWeather(false);
                    weatherBack(1, null, city, NewUtil.getWeatherDraw(null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null || response.body() == null) {
                        LogUtil.writeBleUpData2SD("weather-->获取天气失败---->response is null");
                        weatherBack(1, null, city, NewUtil.getWeatherDraw(null));
                        saveWeather(false);
                        return;
                    }
                    String answer = response.body().string();
                    LogUtil.writeBleUpData2SD("weather-->answer : " + answer);
                    try {
                        JSONObject ja = new JSONObject(answer);
                        // rc.c is the server status: 0 carries condition data, 10 is forwarded to
                        // the listener unchanged, and any other value becomes type 1.
                        int type = ja.getJSONObject("rc").getInt("c");
                        if (type == 0) {
                            JSONObject ja2 = ja.getJSONObject("condition");
                            double temperature = ja2.getDouble("temperature");
                            String condition = ja2.getString("condition");
                            UserConfig.getInstance().setLatitude(lat);
                            UserConfig.getInstance().setLongitude(lng);
                            UserConfig.getInstance().setLocality(city);
                            // The temperature is truncated toward zero by the int cast, e.g. 23.7
                            // is stored as "23" and -3.9 as "-3".
                            UserConfig.getInstance().setTemperature(String.valueOf((int) temperature));
                            UserConfig.getInstance().setCondition(condition);
                            // Only this success path clears the flag after a reply; codes 10 and
                            // other non-zero codes leave it set until the two-minute window
                            // passes.
                            UserConfig.getInstance().setClientWeather(false);
                            UserConfig.getInstance().setWeatherTime(time);
                            UserConfig.getInstance().setCountry(country);
                            // The values are persisted before the listener is told and before the
                            // device push starts.
                            UserConfig.getInstance().save();
                            LogUtil.d(TGA, "weather-->" + temperature + "--" + condition);
                            weatherBack(0, String.valueOf((int) temperature), city, NewUtil.getWeatherDraw(condition));
                            // The device push takes one of two paths chosen by ZGBaseUtils.isZG(),
                            // and the first path uses InnerAPI.context rather than mContext.
                            if (ZGBaseUtils.isZG()) {
                                WriteDataUtils.setTimeWeather(InnerAPI.context);
                            } else {
                                Util.setWeatherToWristband(mContext, false);
                            }

                        } else if (type == 10) {
                            weatherBack(10, null, city, NewUtil.getWeatherDraw(null));
                        } else {
                            weatherBack(1, null, city, NewUtil.getWeatherDraw(null));
                        }
                    } catch (JSONException e) {
                        saveWeather(false);
                        weatherBack(1, null, city, NewUtil.getWeatherDraw(null));
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    public void setWeatherListener(OnWeatherListener weatherListener) {
        this.weatherListener = weatherListener;
    }

    /**
     * Forwards the outcome only when a listener is set; temperature is null or empty for every
     * type except 0.
     */
    private void weatherBack(int type, String temperature, String city, int drawMap) {
        if (weatherListener != null) {
            weatherListener.onWeatherEnd(type, temperature, city, drawMap);
        }
    }

    public interface OnWeatherListener {
        void onWeatherEnd(int type, String temperature, String city, int drawMap);
    }
}
