/*
 * Carries the start-page advert reply on top of RetCode's shared reply fields. Each DataBean entry
 * gives a url, a redirect and the start and expiry dates, all as strings. Callers must parse the
 * dates before comparing them with today.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import java.util.List;

/**
 * Reply of the start-page advert request. Dates are yyyy-MM-dd.
 */
public class CheckAdCode extends RetCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String redirect;
        private String start_date;
        private String expire_date;

        public String getUrl() {
            return url;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getExpire_date() {
            return expire_date;
        }
    }
}
