// Stand-in for Google Fit's History API (Fit is a sign-in service and play-services-fitness is not
// served): an update on a connected client succeeds and is kept, in order, in getUpdates; on a
// client that is not connected it fails with Status.API_NOT_CONNECTED and nothing is kept.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.ArrayList;
import java.util.List;

public class HistoryApi {
    private final List<DataUpdateRequest> mUpdates = new ArrayList<DataUpdateRequest>();

    HistoryApi() {
    }

    public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<Status>(new Status(Status.API_NOT_CONNECTED));
        }
        synchronized (mUpdates) {
            mUpdates.add(request);
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    /** A copy of the updates sent so far, oldest first. */
    public List<DataUpdateRequest> getUpdates() {
        synchronized (mUpdates) {
            return new ArrayList<DataUpdateRequest>(mUpdates);
        }
    }

    public void clearUpdates() {
        synchronized (mUpdates) {
            mUpdates.clear();
        }
    }
}
