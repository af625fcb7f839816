// Stand-in for Google Fit's DataSet (play-services-fitness is not served): the data points of one
// data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource mDataSource;
    private final List<DataPoint> mPoints = new ArrayList<DataPoint>();

    private DataSet(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("DataSource can't be null");
        }
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(mDataSource);
    }

    public void add(DataPoint dataPoint) {
        // Keeps any point here without checks; Google Fit's DataSet.add rejects a point whose data
        // source differs from the set's.
        mPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(mPoints);
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public DataType getDataType() {
        return mDataSource.getDataType();
    }

    @Override
    public String toString() {
        return "DataSet{" + mPoints + "}";
    }
}
