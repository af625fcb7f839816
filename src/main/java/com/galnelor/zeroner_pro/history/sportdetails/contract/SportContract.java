package com.galnelor.zeroner_pro.history.sportdetails.contract;

import com.galnelor.zeroner_pro.history.sportdetails.data.SportAllData;

/**
 * The activity detail screen and its presenter.
 */
public interface SportContract {

    interface SportView {
        /** Shows a day; result 0 is the only one given. */
        void refreshView(int result, SportAllData allData);
    }

    interface SportPresenter {
        /** Shows the day year/month/day; dtime is the month's first day as yyyyMMdd, for a download. */
        void getSportData(long uid, int year, int month, int day, String dtime);

        /** Sends the sport and step records not sent yet. */
        void uploadSport(long uid);
    }
}
