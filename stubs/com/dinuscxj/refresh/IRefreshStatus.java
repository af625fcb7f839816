// Stand-in for RecyclerRefreshLayout's IRefreshStatus (the library is not served): what a refresh
// header is told while the user pulls and while it refreshes.
package com.dinuscxj.refresh;

public interface IRefreshStatus {
    /** Back at rest, nothing pulled. */
    void reset();

    /** The refresh is running. */
    void refreshing();

    /** Pulled, but not yet far enough to refresh on release. */
    void pullToRefresh();

    /** Pulled far enough: releasing now starts a refresh. */
    void releaseToRefresh();

    /** pullDistance in px; pullProgress is pullDistance / the refresh distance (1 = enough). */
    void pullProgress(float pullDistance, float pullProgress);
}
