// Stand-in for Google Play services' PendingResult (Play services is a host program no machine here
// has): the stand-in finishes every call at once, so await returns the result straight away.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
