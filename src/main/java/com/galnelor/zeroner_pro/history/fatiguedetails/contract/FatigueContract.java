package com.galnelor.zeroner_pro.history.fatiguedetails.contract;

import com.galnelor.zeroner_pro.history.fatiguedetails.data.DataEntity;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueData;

import java.util.List;

/**
 * The fatigue history screen and its presenter.
 */
public interface FatigueContract {

    interface FatigueView {
        /**
         * A page of days, oldest first: ents holds each day's highest, lowest and date, all the
         * readings of the same day. result is -1 (with both lists null) when the download failed.
         * start is the time (ms) of the oldest day shown so far.
         */
        void refreshView(int result, List<DataEntity> ents, List<List<FatigueData>> all, long start);
    }

    interface FatiguePresenter {
        /** Downloads the page of days up to the oldest day shown, then shows the stored days older than it. */
        void getFatigueData(long uid);

        /** Sends the stored days not uploaded yet. */
        void uploadFatigue(long uid);
    }
}
