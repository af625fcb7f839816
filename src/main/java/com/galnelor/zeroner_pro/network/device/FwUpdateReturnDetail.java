/*
 * Gson fills the two fields from the fwupdate reply, and Parcel support lets the same object
 * travel in an Intent. Only fw_version has a getter, so download_link leaves this class only
 * through the parcel or through Gson.
 */
package com.galnelor.zeroner_pro.network.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newer firmware fwupdate offers; passed to the update screen as a Parcelable extra.
 */
public class FwUpdateReturnDetail implements Parcelable {
    private String fw_version;
    private String download_link;

    public String getFw_version() {
        return fw_version;
    }

    public FwUpdateReturnDetail() {
    }

    /**
     * Reads must follow the order writeToParcel writes, fw_version then download_link; swapping
     * the two reads would swap the values.
     */
    protected FwUpdateReturnDetail(Parcel in) {
        fw_version = in.readString();
        download_link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fw_version);
        dest.writeString(download_link);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<FwUpdateReturnDetail> CREATOR = new Creator<FwUpdateReturnDetail>() {
        @Override
        public FwUpdateReturnDetail createFromParcel(Parcel in) {
            return new FwUpdateReturnDetail(in);
        }

        @Override
        public FwUpdateReturnDetail[] newArray(int size) {
            return new FwUpdateReturnDetail[size];
        }
    };
}
