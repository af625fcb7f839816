/*
 * Describes one file download as four text values with plain getters and setters. Nothing here
 * builds the full save path or adds the extension, so the code that downloads must do both.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * A file to download (request 40): save_path is relative to external storage, file_name gets ".txt".
 */
public class FileDownAndSaveBean {

    private String down_url;
    private String save_path;
    private String file_name;
    /**
     * Names the device the file belongs to, in the same form as the data_from of the other
     * records.
     */
    private String data_from;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }
}
