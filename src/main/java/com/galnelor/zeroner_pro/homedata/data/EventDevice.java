package com.galnelor.zeroner_pro.homedata.data;

/**
 * EventBus event: the connected band or its model changed, so the home cards that depend on the
 * model are shown or hidden again.
 */
public class EventDevice {
}
