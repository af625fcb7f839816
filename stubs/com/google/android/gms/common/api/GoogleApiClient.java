// Stand-in for Google Play services' GoogleApiClient (Play services is a host program and the
// Google account a sign-in service, neither of which a machine here has): a client that connects at
// once when GoogleApiAvailability answers SUCCESS, calling back on the main thread like the real
// one. With enableAutoManage it connects as soon as it is built; stopAutoManage ends that.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Scope> mScopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private FragmentActivity mAutoManageActivity;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            mScopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            mAutoManageActivity = activity;
            mFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }

    private final Context mContext;
    private final List<Scope> mScopes;
    private final List<ConnectionCallbacks> mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private FragmentActivity mAutoManageActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mScopes = Collections.unmodifiableList(new ArrayList<Scope>(builder.mScopes));
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
        mFailedListener = builder.mFailedListener;
        mAutoManageActivity = builder.mAutoManageActivity;
    }

    /** Connects; the callbacks run on the main thread afterwards. Does nothing while connected or connecting. */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
                if (code == ConnectionResult.SUCCESS) {
                    mConnected = true;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                        c.onConnected(null);
                    }
                } else if (mFailedListener != null) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(code));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Ends the automatic management that enableAutoManage set up for activity, and disconnects. */
    public void stopAutoManage(FragmentActivity activity) {
        if (mAutoManageActivity == activity) {
            mAutoManageActivity = null;
            disconnect();
        }
    }

    public List<Scope> getScopes() {
        return mScopes;
    }
}
