/*
 * Static helpers for heart-rate and user-profile data and for small device, unit and location
 * tasks. One helper picks a weather icon from a text description. getDayHeart reads hourly rows
 * through getHeartHour and falls back to getV4Heart when there are none. Both fill a HeartDayData
 * whose heart array holds the maximum of each group of ten readings and whose aveHeart holds the
 * average, minimum and maximum. getAge and getGoalCalorie both depend on getBirthdayAge, which
 * gives 0 when the age is out of range or the birthday cannot be read at all.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v4_hearthour;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.Toast;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NewUtil {


    /**
     * 显示天气
     * @param weather
     * @return
     */
    public static int getWeatherDraw(String weather) {
        // Keywords are tested in this order, so the first match wins: text that matches both the
        // cloud keyword and a rain keyword gets the cloudy icon. Rain or thunder without a more
        // specific intensity keyword falls to the middle-rain icon, and text matching nothing
        // keeps the cloudy default.
        int id=R.mipmap.weather_cloudy;;
        if(TextUtils.isEmpty(weather)){
            id=R.mipmap.weather_loading_1;
        }else if(weather.contains("晴")){
            id=R.mipmap.weather_sun;
        }else if(weather.contains("云")){
            id=R.mipmap.weather_cloudy;
        }else if(weather.contains("阴")){
            id=R.mipmap.weather_overcast;
        }else if(weather.contains("雨") || weather.contains("雷")){
            if(weather.contains("小雨")){
                id= R.mipmap.weather_rain_light;
            }else if(weather.contains("中雨")){
                id= R.mipmap.weather_rain_middle;
            }else if(weather.contains("大雨")){
                id= R.mipmap.weather_rain_heavy;
            }else if(weather.contains("阵雨")){
                id= R.mipmap.weather_shower;
            }else{
                id=R.mipmap.weather_rain_middle;
            }
        }else if(weather.contains("雪") || weather.contains("冰")){
            id= R.mipmap.weather_snow;
        }else if(weather.contains("雾") || weather.contains("霾")){
            id= R.mipmap.weather_fog;
        }else if(weather.contains("沙") ||weather.contains("尘")){
            id= R.mipmap.weather_sand;
        }
        return id ;
    }


    public static List<TB_v3_heartRate_data_hours> getHeartHour(long uid, int year, int month, int day, String dataFrom) {
        // Rows are sorted by the hours column so that getDayHeart can walk them in step with its
        // 0–23 hour loop. The dataFrom value is concatenated into a string, so null becomes the
        // text null.
        List<TB_v3_heartRate_data_hours> list = DataSupport
                .where("uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), String.valueOf(year), String.valueOf(month), String.valueOf(day), "" + dataFrom).order("hours").find(TB_v3_heartRate_data_hours.class);
        return list;
    }


    //获取心跳
    public static HeartDayData getDayHeart(long uid,int year, int month, int day,int max) {
        Log.d("testasnr","啦啦啦啦啦啦啦啊");
        // The sleep-device setting chooses which source's rows are read, both here and in the
        // per-minute fallback.
        String dataFrom =

                UserConfig.getInstance().getSleepDevice();
        Log.d("testasnr","我进来了--------11111111111");
        List<TB_v3_heartRate_data_hours> list = getHeartHour(uid,year,month,day,dataFrom);
        Log.d("testasnr","我进来了--------222222222222222222");
        int listCount=list.size();
        HeartDayData dayData = new HeartDayData();
        // ind counts the accepted readings and test sums them for the day average. num indexes the
        // current row, and lastHear keeps the most recent reading that raised a slot's maximum.
        int ind = 0;
        int test = 0;
        int num = 0;
        int lastHear = 0;
        if(listCount>0){
            Gson gson=new Gson();
            // Hours before the current row's hour are skipped, and a matching hour is split into
            // six slots. The loop stops as soon as every row has been used.
            for (int i = 0;i<24;i++){
                if (num>listCount-1){
                    break;
                }
                if (i<list.get(num).getHours()){
                    continue;
                }
                if (i==list.get(num).getHours()){
                    // Each detail is a JSON integer array, and entries 10m to 10m+9 feed slot m of
                    // that hour. A detail of 60 entries fills all six slots; a shorter one leaves
                    // the later slots untouched.
                    List<Integer> heartList=(List<Integer>) gson.fromJson(list.get(num).getDetail_data(),new TypeToken<List<Integer>>() {}.getType());

                    int detailCount=heartList.size();
                    for (int m =0;m<6;m++){
                        //判断取均值 最大值 最小值 创建，取最后数据显示
                        for (int k =m*10;k<m*10+10 && k<detailCount;k++){
                            Integer valueSize=heartList.get(k);
                            // A reading counts only if it is above 30, at most max and below 200.
                            // For example, with max 190 a reading of 195 is dropped; null entries
                            // are skipped.
                            if (valueSize!=null && valueSize>30 && valueSize<=max && valueSize<200){

                                test+=valueSize;
                                ind++;
                                if (valueSize>dayData.getHeart()[i*6+m]){//大于 则依然当前最大值
                                    dayData.getHeart()[i*6+m]=valueSize;//最大值
                                    lastHear=valueSize;//取最后值
                                }
                            }
                        }
                        // The day minimum takes the first slot value it sees, even 0, while it is
                        // still 0. After that it only takes lower slot values that are above 30.
                        if (dayData.getAveHeart()[1]==0 || (dayData.getHeart()[i*6+m]<dayData.getAveHeart()[1] && dayData.getHeart()[i*6+m]>30)){
                            dayData.getAveHeart()[1]=dayData.getHeart()[i*6+m];//最小值
                                }
                        if (dayData.getHeart()[i*6+m]>dayData.getAveHeart()[2]){
                            dayData.getAveHeart()[2]=dayData.getHeart()[i*6+m];//最大值
                        }
                    }

                    num++;

                }else if (num<listCount){
                    num++; i--;// a second row of an hour already read: skip it, look at this hour again

                }else {
                    break;
                }
            }
            if (ind>0){
                // Integer division, so readings summing to 503 over 7 give 71.
                dayData.getAveHeart()[0]=test/ind;
            }

            dayData.setLastHeart(lastHear);
        }else {
            // With no hourly rows, the per-minute table is read with the same max and source.
            dayData=getV4Heart(uid,year,month,day,max,dataFrom);
        }


        return dayData;
    }

    public static HeartDayData getV4Heart(long uid, int year, int month, int day,int maxHeart,String dataFrom) {
        int max=maxHeart;
        // The limit is capped at 200, so a reading must lie strictly between 35 and min(maxHeart,
        // 200).
        if (maxHeart>200){
            max=200;
        }
        int minH=0;//最小值
        int maxH=0;//最大值
        List<TB_v4_hearthour> list = DataSupport
                .where("uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), String.valueOf(year), String.valueOf(month), String.valueOf(day), dataFrom+"").find(TB_v4_hearthour.class);
        HeartDayData dayData = new HeartDayData();
        if (list.size()>0){
            // Only the first matching row is read. Its detail is a JSON list of per-minute
            // readings, of which at most 1440 are used.
            List<Integer> heartList=(List<Integer>) new Gson().fromJson(list.get(0).getDetail(),new TypeToken<List<Integer>>() {}.getType());
            int val = 0;//平均数
            int ind = 0;
            int listSize=heartList.size();
            int num=1;
            int index=0;
            for (int i=0;i<listSize && i<1440 ;i++){
                    if (heartList.get(i)!=null && heartList.get(i)>35 && heartList.get(i)<max){//数据大于35且小于最大值

                        Integer nowHea=heartList.get(i);
                        // minH and maxH change only when a reading raises its slot's maximum.
                        if (nowHea>dayData.getHeart()[index]){//大于 则依然当前最大值
                            dayData.getHeart()[index]=nowHea;//最大值
                            if (minH==0 || nowHea<minH){
                                minH=nowHea;
                            }
                            if (nowHea>maxH){
                                maxH=nowHea;
                            }
                        }
                    }
                // num runs one ahead of i, so a slot closes after every tenth entry: entries 0–9
                // go to slot 0 and 10–19 to slot 1, giving 144 slots for 1440 entries. Only slots
                // holding a value count toward the average.
                if (num%10==0){
                    if (dayData.getHeart()[index]>0) {
                        val += dayData.getHeart()[index];
                        ind++;
                    }
                    index++;
                }
                num++;
            }
            // Guards the division when no slot had a reading, which leaves the average at 0.
            if (ind==0){
                ind=1;
            }
            dayData.getAveHeart()[0]=val/ind;

            dayData.getAveHeart()[1]=minH;//最小值
            dayData.getAveHeart()[2]=maxH;//最大值

        }
        return dayData;
    }
    public static int getAge(long uid) {
        List<TB_UserProfile> listUser = DataSupport
                .where("uid=?", String.valueOf(uid)).find(TB_UserProfile.class);
        // Stays 0 when the uid has no profile row.
        int year = 0;
        if (listUser.size() > 0) {
            year = NewUtil.getBirthdayAge(listUser.get(0).getBirthday());
        }
        return year;
    }

    /**
     * 根据生日获取年龄
     * @param birthday
     * @return
     */
    public static int getBirthdayAge(String birthday){
        int age = 0;
        try {
            // Expects year-month-day separated by '-'. A null birthday throws before any age is
            // set and so returns 0. A failure after the year has been parsed leaves the bare year
            // difference as the result.
            String ageStr[] = birthday.split("-");

            Calendar c = Calendar.getInstance();

            int yearNow = c.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to compare with the 1-based month in the
            // string.
            int monthNow = c.get(Calendar.MONTH) + 1;
            int dayNow = c.get(Calendar.DAY_OF_MONTH);

            age = yearNow - Integer.parseInt(ageStr[0]);
            // One year is taken off while this year's birthday is still ahead: born 30 years ago
            // in a month later than the current one gives 29.
            if (monthNow <  Integer.parseInt(ageStr[1])) {
                age--;
            }else if (monthNow == Integer.parseInt(ageStr[1])) {
                if (dayNow <  Integer.parseInt(ageStr[2])) {
                    age--;
                }
            }
            // Ages of 0 or below, or above 150, are reported as 0.
            if(age<=0 || age>150){
                age=0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age ;
    }

    public static int getMaxHeart(int age){//  最大心跳值=（220-年龄）
        // An unknown age of 0 gives 220.
        return 220-age;
    }

    public static String getPhoneInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays empty if the package lookup fails.
        String result = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String model = android.os.Build.MODEL;// 手机型号
            String brand = Build.BRAND;//手机品牌
            String release = android.os.Build.VERSION.RELEASE;// 系统版本
            String ver = pi.versionName;// app版本
            result ="手机型号: "+model+"--"+"手机品牌: "+brand+" --系统版本: "+release+"--app版本: "+ver;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result ;
    }

    /**
     * 目标卡路里 : 卡路里目标值=基础代谢*1.3*15%，减重人士另加256
     * 男基础代谢：66+（13.7*体重kg）+（5*身高cm）- （6.8*年龄）
     * 女基础代谢：655+（9.6*体重kg）+（1.7*身高cm）- （4.7*年龄）
     * 无用户资料时返回320
     * @return
     */
    public static  int getGoalCalorie(){

        // Uses the current user id; with no profile row the fixed 320 is returned.
        List<TB_UserProfile> listUser=DataSupport.where("uid=?",String.valueOf(UserConfig.getInstance().getNewUID())).find(TB_UserProfile.class);
        if (listUser.size()>0){
            int age=NewUtil.getBirthdayAge(listUser.get(0).getBirthday());
            int gender=listUser.get(0).getGender();
            float weight=listUser.get(0).getWeight();
            float height=listUser.get(0).getHeight();
            boolean isLoses=false;//减脂人士
            float mWeight2=UserConfig.getInstance().getTargetWeight2();
            // Counts as a weight-loss goal only when a target is set and lies below the current
            // weight.
            if(mWeight2>0 && weight-mWeight2>0 ){
                isLoses=true;
            }
            if(!isLoses){//非减重目标
                // Gender 1 uses the first formula and any other value the second. Example: gender
                // 1, 70 kg, 175 cm, age 30 gives 1696 × 1.3 × 0.15 = 330.72, which rounds to 331,
                // or to 587 with the 256 weight-loss bonus.
                if (gender==1){
                    return (int)Math.round((66 + 13.7 * weight + 5 * height - 6.8 * age)*1.3*0.15);
                }else {
                    return (int)Math.round((655 + 9.6 * weight + 1.7 * height - 4.7 * age)*1.3*0.15);
                }
            }else {//减重目标
                if (gender==1){
                    return (int)Math.round((66 + 13.7 * weight + 5 * height - 6.8 * age)*1.3*0.15+256);
                }else {
                    return (int)Math.round((655 + 9.6 * weight + 1.7* height - 4.7 * age)*1.3*0.15+256);
                }

            }

        }
        return 320;
    }
    //是否支持心跳
    public static boolean isSupportHeart(String model){
       // Concatenation turns null into the text null, so a null model never throws and is reported
       // as supported.
       String mModel=""+model;

       mModel=mModel.toUpperCase();
       if (mModel.contains("I5") || mModel.contains("V6") || mModel.contains("I3MI") ||mModel.contains("I6NH")){
           return false;
       }else {
           return true;
       }
    }

    /**
     * 转华氏度
     * @param sencond
     * @return
     */
    public static String celsiusToFah(String sencond) {
        String fahr=null;
        try {
            if (!TextUtils.isEmpty(sencond)) {
                float se = Float.parseFloat(sencond.trim());
                // The product is truncated toward zero before 32 is added: 25.5 gives 45.9, then
                // 45, so 77. Empty or unparsable input gives null.
                int inta = (int) (se * 1.8);
                fahr = String.valueOf(inta + 32);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return fahr;

    }
    //跳转到谷歌
    public static void launchAppDetail(Context mAcitvity) {
        try {
            Uri uri = Uri.parse("market://details?id=com.galnelor.zeroner_pro");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package to com.android.vending opens only that store app; if it cannot
            // be started, the catch shows the toast instead. FLAG_ACTIVITY_NEW_TASK lets a
            // non-activity context start it.
            intent.setPackage("com.android.vending");
            //没有安装market应用，会出现异常
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAcitvity.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(mAcitvity, mAcitvity.getString(R.string.no_google_play), 0).show();
            e.printStackTrace();
        }
    }
    /**
     * 米转英里
     * @param meter
     * @return
     */
    public static double meterToMile(double meter) {
        return meter / 1.609;
    }


    /**
     * 获取经纬度
     * @param mContext
     * @return
     */
    public static  String getLocation(Context mContext) {
        // Stays empty when no fix is known or any exception is caught, such as a SecurityException
        // when location permission is missing.
        String loction = "";
        try {
            //定位管理器
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            //定位服务提供者
            List<String> providerList = locationManager.getProviders(true);

            // Set only by a GPS fix, so the network provider is tried only when GPS gave nothing.
            boolean isHavade =false;

            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                //GPS定位提供者
                String locationProvider = LocationManager.GPS_PROVIDER;
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    isHavade=true;
                    double longitude = location.getLongitude();//经度
                    double latitude = location.getLatitude();//纬度

                    loction=  latitude+","+longitude ;
                }
            }

            if (!isHavade && providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                //网络定位提供者
                String locationProvider = LocationManager.NETWORK_PROVIDER;
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    double longitude = location.getLongitude();//经度
                    double latitude = location.getLatitude();//纬度

                    loction=  latitude+","+longitude ;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return loction;
    }



}
