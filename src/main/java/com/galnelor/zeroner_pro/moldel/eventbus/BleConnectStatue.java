package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event about the band link: either the link state (connected or not) or a connect
 * status code sent by the Bluetooth service (0 for its "connect state" broadcast).
 */
public class BleConnectStatue {
    public boolean isConnect;
    public int statue;

    public BleConnectStatue(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public BleConnectStatue(int statue) {
        this.statue = statue;
    }
}
