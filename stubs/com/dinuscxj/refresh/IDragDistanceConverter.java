// Stand-in for RecyclerRefreshLayout's IDragDistanceConverter (the library is not served): turns the
// finger's travel into the distance the content and header move.
package com.dinuscxj.refresh;

public interface IDragDistanceConverter {
    /**
     * @param scrollDistance  how far the finger has moved down, px
     * @param refreshDistance the distance at which a release refreshes, px
     * @return how far the content moves, px
     */
    float convert(float scrollDistance, float refreshDistance);
}
