package com.galnelor.zeroner_pro.s2wifi;

/**
 * Body of cloudevice/bind/weightscale: the user and the scale's MAC (12 upper-case hex digits).
 */
public class MacBandS2Bean {
    public long uid;
    public String scaleid;
}
