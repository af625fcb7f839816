/*
 * Small app-wide helpers. One reads a text asset into a single string, one chooses the alarm limit
 * from the device family reported by SuperBleSDK, one picks a country code from UserConfig with
 * the system locale as fallback, and one shows an invalid-interval toast. The methods share no
 * state and need no call order.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class BaseUtils {

    private static String APP_SDK_UPDATE_Types = "app_sdk_update_types";
    private static String APP_SDK_UPDATE_Content = "app_sdk_update_content";
    private static final String APP_SDK_UPDATE = "app_sdk_update";

    /**
     * Joins the asset's lines with no separator, so line breaks are lost. Any failure, such as a
     * missing asset or a read error, yields null, while an empty asset yields an empty string;
     * try-with-resources closes both readers.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = null;
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns 4 when SuperBleSDK reports a ZG device and 6 otherwise, including when that check
     * throws.
     */
    public static int getMaxAlarmNum(){
        boolean zg = false;
        try {
            zg = SuperBleSDK.isZG(ZeronerApplication.getContext().getApplicationContext());
            if (zg) {
                return 4;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return 6;

    }

    /**
     * 设置项目的日志文件夹名字
     */
    public static String getLogFileName(){
        return "DDDLog";
    }

    /**
     * A stored country that is null or empty falls back to the default locale's country code.
     */
    public static String getCountry(){
        String country = "";
        if(!TextUtils.isEmpty(UserConfig.getInstance().getCountry())){
            country = UserConfig.getInstance().getCountry();
        }else{
            country = Locale.getDefault().getCountry();
        }
        return country;
    }


    public static void showTimeNoOk(){
        ToastUtil.showToast("间隔时间无效");
    }

}
