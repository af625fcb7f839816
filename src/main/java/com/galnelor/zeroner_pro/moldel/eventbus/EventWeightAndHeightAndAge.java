package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event: the user's weight, height or age changed, so the profile screen reloads them.
 */
public class EventWeightAndHeightAndAge {
}
