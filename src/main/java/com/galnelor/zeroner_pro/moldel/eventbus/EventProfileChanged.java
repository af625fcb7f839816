package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event of the profile setup pages: which page to show next. The values are the page
 * indexes of ProfileActivity (gender, height, weight, birthday, complete); -1 keeps the page.
 */
public class EventProfileChanged {
    public static final int TO_GENDER_FRAGMENT = 0;
    public static final int TO_HEIGHT_FRAGMENT = 1;
    public static final int TO_WEIGHT_FRAGMENT = 2;
    public static final int TO_BIRTHDAY_FRAGMENT = 3;
    public static final int TO_COMPLETE_FRAGMENT = 4;

    private int toWhatFragment;

    public EventProfileChanged(int toWhatFragment) {
        this.toWhatFragment = toWhatFragment;
    }

    public int getToWhatFragment() {
        return toWhatFragment;
    }
}
