package com.galnelor.zeroner_pro.history.heartdetails.contract;

import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;

/**
 * The heart day screen and its presenter.
 */
public interface HeartContract {

    interface HeartView {
        /**
         * One day's heart data: the ten-minute maxima with average, lowest and highest (dayData),
         * and the minutes in the five zones (datas). isResh is true when the data follows a network
         * attempt, false when it came straight from an already downloaded month.
         */
        void refreshView(int result, HeartDayData dayData, int[] datas, boolean isResh);
    }

    interface HeartPresenter {
        /** Loads the day, downloading its month first unless it was already downloaded. */
        void getHeartData(long uid, int year, int month, int day, int maxHeart);

        /** Sends the heart rows not uploaded yet. */
        void uploadHeart(long uid);
    }
}
