package com.galnelor.zeroner_pro.homedata.data;

import com.dinuscxj.refresh.IDragDistanceConverter;

/**
 * The home pull: the header follows the finger at half speed and slows down ever more past the
 * refresh distance, never going beyond twice that distance.
 */
public class DragDistanceConverterEg implements IDragDistanceConverter {

    @Override
    public float convert(float scrollDistance, float refreshDistance) {
        float half = scrollDistance * 0.5f;
        if (half <= refreshDistance || refreshDistance <= 0) {
            return half;
        }
        // Past the refresh distance the extra travel is damped: it approaches refreshDistance more.
        float extra = half - refreshDistance;
        return refreshDistance + refreshDistance * extra / (extra + refreshDistance);
    }
}
