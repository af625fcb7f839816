// Stand-in for the band SDK written from the app's calls: the debug switch and the local-broadcast actions and extras the SDK sends.
package com.zeroner.blemidautumn;

public class Constants {

    public static class Debug {
        /** The app turns this on at start; writable. */
        public static boolean DEBUG = false;
    }

    /**
     * Local broadcasts (LocalBroadcastManager) the SDK sends. The application builds its band
     * IntentFilter from {@link #CALLBACK_ACTIONS}.
     */
    public static class Action {
        /** A band found by the scan: extras {@link Extra#NAME}, {@link Extra#ADDRESS}. */
        public static final String ON_SCAN_RESULT = "com.iwown.app.ON_SCAN_RESULT";
        /** A connection attempt has started. */
        public static final String ON_PRE_CONNECT = "com.iwown.app.ON_PRE_CONNECT";
        /** The link went up or down: boolean extra {@link Extra#CONNECTED}. */
        public static final String ON_CONNECT_STATUE = "com.iwown.app.ON_CONNECT_STATUE";
        /** The link is up and ready for commands. */
        public static final String ON_BLUETOOTH_INIT = "com.iwown.app.ON_BLUETOOTH_INIT";
        /**
         * Data from the band (a characteristic change): int extras {@link Extra#SDK_TYPE} (1 band,
         * 2 MediaTek, 3 ZG), {@link Extra#DATA_TYPE}, String extra {@link Extra#DATA} (JSON).
         */
        public static final String ON_CHARACTERISTIC_CHANGE = "com.iwown.app.ON_CHARACTERISTIC_CHANGE";
        /** A command was written to the band: byte[] extra {@link Extra#DATA}. */
        public static final String BLE_COMMON_SEND = "com.iwown.app.BLE_COMMON_SEND";
        /** Read by the app; this stand-in has no link errors and never sends it. */
        public static final String ON_BLUETOOTH_ERROR = "com.iwown.app.ON_BLUETOOTH_ERROR";
        /** Read by the app; this stand-in never sends it. */
        public static final String BLE_CONNECT_STAUE = "com.iwown.app.BLE_CONNECT_STAUE";
        /** A command was written to the band: byte[] extra {@link Extra#DATA}. */
        public static final String CHARACTERISTIC_WRITE = "com.zeroner.sdk.ble.characteristic_write";

        public static final String[] CALLBACK_ACTIONS = {ON_SCAN_RESULT, ON_PRE_CONNECT, ON_CONNECT_STATUE,
                ON_BLUETOOTH_INIT, ON_CHARACTERISTIC_CHANGE, BLE_COMMON_SEND, ON_BLUETOOTH_ERROR, BLE_CONNECT_STAUE};
    }

    public static class Extra {
        public static final String NAME = "NAME";
        public static final String ADDRESS = "ADDRESS";
        public static final String CONNECTED = "CONNECTED";
        public static final String SDK_TYPE = "SDK_TYPE";
        public static final String DATA_TYPE = "DATA_TYPE";
        public static final String DATA = "DATA";
    }
}
