package com.galnelor.zeroner_pro.http_mode;

import java.util.List;

/**
 * Reply of cloudevice/class1modelist: the device classes offered when pairing (class 2 are bands,
 * class 3 the scale).
 */
public class ModeTypes {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int classid;
        private String classname;

        public int getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }
    }
}
