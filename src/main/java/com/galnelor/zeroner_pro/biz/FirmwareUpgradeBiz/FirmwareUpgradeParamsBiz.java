package com.galnelor.zeroner_pro.biz.FirmwareUpgradeBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_FM_download;

import org.litepal.crud.DataSupport;

/**
 * The firmware download addresses kept per band address (TB_FM_download), so an update can be
 * resumed when the band is only reachable in its update mode.
 */
public class FirmwareUpgradeParamsBiz {

    private static FirmwareUpgradeParamsBiz instance;

    public static synchronized FirmwareUpgradeParamsBiz getInstance() {
        if (instance == null) {
            instance = new FirmwareUpgradeParamsBiz();
        }
        return instance;
    }

    /** Whether a download address is kept for the band address. */
    public boolean queryMacExists(String mac) {
        return DataSupport.isExist(TB_FM_download.class, "mac=?", mac);
    }

    /** Writes the fields set in fm (such as the new url) to the rows of its mac. */
    public void uploadMacUrl(TB_FM_download fm) {
        fm.updateAll("mac=?", fm.getMac());
    }
}
