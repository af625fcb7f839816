package com.galnelor.zeroner_pro.fragment;

/**
 * What the sport-session chart pages ask their host activity for.
 */
public final class DataFragment {

    private DataFragment() {
    }

    /** The session shown: its start and end (Unix seconds) and sport type. */
    public interface ActivityFragmentCallBack {
        long getStartTime();

        long getEndTime();

        int getType();
    }
}
