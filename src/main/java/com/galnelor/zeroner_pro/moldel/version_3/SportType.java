package com.galnelor.zeroner_pro.moldel.version_3;

/**
 * The band's sport types (its 0x1A reply, kept in UserConfig.getTypes()), read back with Gson:
 * the types it supports and how many it can hold at once.
 */
public class SportType {
    private int[] types;
    private int maxSuport;

    public int[] getTypes() {
        return types;
    }

    public int getMaxSuport() {
        return maxSuport;
    }
}
