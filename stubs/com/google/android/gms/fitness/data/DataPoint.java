// Stand-in for Google Fit's DataPoint (play-services-fitness is not served): the values of a data
// type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Unlike Google Fit's DataPoint, which apps build with the public DataPoint.create, this stub has
 * only a package-private constructor, which sets one empty Value for each field of the source's
 * data type.
 */
public final class DataPoint {
    private final DataSource mDataSource;
    private final Map<Field, Value> mValues = new LinkedHashMap<Field, Value>();
    private long mStartNanos;
    private long mEndNanos;

    DataPoint(DataSource dataSource) {
        mDataSource = dataSource;
        for (Field f : dataSource.getDataType().getFields()) {
            mValues.put(f, new Value(f.getFormat()));
        }
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(startTime);
        mEndNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of field, which must be one of the data type's fields. */
    public Value getValue(Field field) {
        Value v = mValues.get(field);
        if (v == null) {
            throw new IllegalArgumentException(field + " not a field of " + mDataSource.getDataType());
        }
        return v;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public DataType getDataType() {
        return mDataSource.getDataType();
    }

    @Override
    public String toString() {
        return "DataPoint{" + getDataType() + " " + mValues + " " + getStartTime(TimeUnit.MILLISECONDS)
                + "-" + getEndTime(TimeUnit.MILLISECONDS) + "}";
    }
}
