// Stand-in for Google Fit's Config API (Fit is a sign-in service and play-services-fitness is not
// served): disabling Fit on a connected client succeeds and is counted.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {
    private volatile int mDisableCount;

    ConfigApi() {
    }

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<Status>(new Status(Status.API_NOT_CONNECTED));
        }
        mDisableCount++;
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    /** How many times disableFit has succeeded. */
    public int getDisableCount() {
        return mDisableCount;
    }
}
