// Stand-in for the MediaTek wearable SDK written from the app's calls: keeps the EPO (GPS assistance) listeners; a write reports start and end at once, as there is no file or device.
package coms.mediatek.ctrl.epo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EpoDownloadController {
    private static final List<EpoDownloadChangeListener> listeners = new ArrayList<EpoDownloadChangeListener>();

    public static void addListener(EpoDownloadChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(EpoDownloadChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Reports progress 0 then 1 (written) to every listener, on the main thread. */
    public static void startDownload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EpoDownloadChangeListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<EpoDownloadChangeListener>(listeners);
                }
                for (EpoDownloadChangeListener l : copy) {
                    l.notifyProgressChanged(0f);
                    l.notifyProgressChanged(1f);
                }
            }
        });
    }
}
