// Stand-in for Google Fit's DataUpdateRequest (play-services-fitness is not served): a data set to
// write over a time interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {
    private final DataSet mDataSet;
    private final long mStartMillis;
    private final long mEndMillis;

    private DataUpdateRequest(Builder b) {
        mDataSet = b.mDataSet;
        mStartMillis = b.mStartMillis;
        mEndMillis = b.mEndMillis;
    }

    public DataSet getDataSet() {
        return mDataSet;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "DataUpdateRequest{" + mDataSet + " " + mStartMillis + "-" + mEndMillis + "}";
    }

    public static final class Builder {
        private DataSet mDataSet;
        private long mStartMillis;
        private long mEndMillis;

        public Builder setDataSet(DataSet dataSet) {
            mDataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(startTime);
            mEndMillis = timeUnit.toMillis(endTime);
            return this;
        }

        /**
         * The points' times are not checked against the interval here; Google Fit's builder
         * rejects a data point whose time lies outside the request's interval.
         */
        public DataUpdateRequest build() {
            if (mDataSet == null) {
                throw new IllegalStateException("Must set the data set");
            }
            if (mStartMillis <= 0 || mEndMillis < mStartMillis) {
                throw new IllegalStateException("Must set a valid time interval");
            }
            return new DataUpdateRequest(this);
        }
    }
}
