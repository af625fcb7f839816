// Stand-in for Google Fit's DataSource (play-services-fitness is not served): who wrote the data
// (the app's package) and of what type.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final String mAppPackageName;
    private final DataType mDataType;
    private final int mType;

    private DataSource(Builder b) {
        mAppPackageName = b.mAppPackageName;
        mDataType = b.mDataType;
        mType = b.mType;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public int getType() {
        return mType;
    }

    public static final class Builder {
        private String mAppPackageName;
        private DataType mDataType;
        /**
         * Starts as TYPE_RAW, so build succeeds without setType; Google Fit's builder refuses to
         * build until a data source type is set.
         */
        private int mType = TYPE_RAW;

        public Builder setAppPackageName(Context context) {
            mAppPackageName = context.getPackageName();
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            mAppPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(this);
        }
    }
}
