// Stand-in for the band SDK written from the app's calls: one stored data range in band data 0x08.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"type": 40, "start_index": 0, "end_index": 10, "max_range": 10} */
public class StoredDataInfoDetail {
    private int type;
    private int start_index;
    private int end_index;
    private int max_range;

    public int getType() {
        return type;
    }

    public int getStart_index() {
        return start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public int getMax_range() {
        return max_range;
    }
}
