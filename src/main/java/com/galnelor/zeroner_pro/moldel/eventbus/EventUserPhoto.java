package com.galnelor.zeroner_pro.moldel.eventbus;

import android.graphics.Bitmap;

/**
 * EventBus event posted when the user's portrait has been downloaded and stored.
 */
public class EventUserPhoto {
    public Bitmap bitmap;

    public EventUserPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
