package com.galnelor.zeroner_pro.moldel;

/**
 * EventBus event: the band has taken the command that puts it in firmware update (DFU) mode.
 */
public class ZGFirmwareUpgrade {
}
