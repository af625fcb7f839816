package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event about the start-up ad and the home screen: type 0 when the ad has been shown
 * (DownAdImgTask), type 1 when the home screen should refresh its track distance (SettingActivity).
 */
public class AdEvent {
    public int type;

    public AdEvent(int type) {
        this.type = type;
    }
}
