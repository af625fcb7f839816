// Stand-in for Google Fit's Fitness entry point (Fit is a sign-in service and play-services-fitness
// is not served): the APIs a client is built with and the History and Config APIs, which keep what
// the app sends so a run or a test can see it.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final ConfigApi ConfigApi = new ConfigApi();

    private Fitness() {
    }
}
