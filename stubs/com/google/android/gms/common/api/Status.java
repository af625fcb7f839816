// Stand-in for Google Play services' Status (Play services is a host program no machine here has):
// the result of a call; 0 is success.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0;
    /** The call was made on a client that is not connected. */
    public static final int API_NOT_CONNECTED = 17;

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
