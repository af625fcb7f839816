package com.galnelor.zeroner_pro.adapter;

/**
 * The adapter of the main screen's device manager list. MainActivity only declares a field of this
 * type and never fills it, so nothing more is needed.
 */
public class DeviceManagerAdapter {
}
