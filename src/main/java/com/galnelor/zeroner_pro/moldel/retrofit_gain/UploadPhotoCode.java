package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of fileservice/upload_icon: the stored portrait's url.
 */
public class UploadPhotoCode extends RetCode {

    private String url;

    public String getUrl() {
        return url;
    }
}
