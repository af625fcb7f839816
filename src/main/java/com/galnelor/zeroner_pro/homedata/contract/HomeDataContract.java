package com.galnelor.zeroner_pro.homedata.contract;

import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.moldel.DateUtil;

/**
 * The home dashboard: the presenter reads the day's data from the local tables (it may run on a
 * worker thread) and hands it to the view's refresh methods.
 */
public interface HomeDataContract {

    interface HomeDataView {
        /** The day's steps and calories (kcal) against the step goal. */
        void refreshActivity(int step, int calorie, int goalStep);

        /**
         * The day's heart rate in 144 ten-minute slots (0 = no reading), the last reading, and
         * whether the day has any.
         */
        void refreshHeart(int[] data, int max, boolean hasData);

        /** Last night's sleep; null when there is none. */
        void refreshSleep(HomeSleepData sleepData);

        void refreshWeather();

        /** The latest fatigue value of the day and its time ("HH:mm"). */
        void refreshFatigue(int pressure, String time);
    }

    interface HomeDataPresenter {
        void getWeatherData();

        void getActivityData(DateUtil date);

        /** month is 1 to 12. */
        void getHeartData(int year, int month, int day);

        void getSleepData(DateUtil date);

        void getFatigue(int year, int month, int day);
    }
}
