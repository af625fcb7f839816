package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of the file endpoints: the log upload, the raw 61/62 uploads and the data61/gnss download-url
 * requests. url is the file's download address where one is returned.
 */
public class UpSDFileCode extends RetCode {

    private String url;

    public String getUrl() {
        return url;
    }
}
