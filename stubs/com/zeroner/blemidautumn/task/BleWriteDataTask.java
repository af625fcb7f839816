// Stand-in for the band SDK written from the app's calls: writes one command to the band.
package com.zeroner.blemidautumn.task;

import android.content.Context;

import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

/**
 * Sends its bytes to the band through the SDK when the write queue runs it.
 */
public class BleWriteDataTask implements ITask {
    private final Context context;
    private final byte[] data;
    private int type;
    private boolean unbind;

    public BleWriteDataTask(Context context, byte[] data) {
        this.context = context;
        this.data = data;
    }

    public BleWriteDataTask(Context context, byte[] data, int type) {
        this(context, data);
        this.type = type;
    }

    public BleWriteDataTask(Context context, byte[] data, boolean unbind) {
        this(context, data);
        this.unbind = unbind;
    }

    public boolean isUnbind() {
        return unbind;
    }

    @Override
    public void task() {
        SuperBleSDK.createInstance(context).write(data);
    }
}
