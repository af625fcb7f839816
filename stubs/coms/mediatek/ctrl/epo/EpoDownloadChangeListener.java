// Stand-in for the MediaTek wearable SDK written from the app's calls: told about the GPS assistance (EPO) download.
package coms.mediatek.ctrl.epo;

public interface EpoDownloadChangeListener {
    void notifyProgressChanged(float progress);

    void notifyDownloadResult(int result);

    void notifyConnectionChanged(int state);
}
