package com.galnelor.zeroner_pro.http_mode;

import java.util.List;

/**
 * Reply of cloudevice/class2modelist: the band categories and the SDK type each one uses.
 */
public class ModeItems {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryname;
        private int sdktype;

        public String getCategoryname() {
            return categoryname;
        }

        public int getSdktype() {
            return sdktype;
        }
    }
}
