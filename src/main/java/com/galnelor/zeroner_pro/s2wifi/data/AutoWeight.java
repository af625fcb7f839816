package com.galnelor.zeroner_pro.s2wifi.data;

import com.galnelor.zeroner_pro.s2wifi.bean.DataSet;

import java.util.List;
import java.util.Map;

/**
 * Works out whose weighing a scale reading is. The caller hands each user's past records
 * (newest first) and, for each user, the reading worked out with that user's height, sex and age.
 * <p>
 * A user with history is compared with their newest record: the distance is the relative weight
 * change |w - w0| / w0, plus |fat - fat0| / 100 when both have a body-fat figure. It matches when
 * the weight moved by at most MAX_KG kg or MAX_RATIO of w0, whichever is more; the matching user
 * with the smallest distance is chosen (a tie between two is no choice). When no user with
 * history matches, the reading goes to the only user without history if there is exactly one.
 * Otherwise the reading is left unassigned (null).
 */
public class AutoWeight {

    public static final double MAX_KG = 3.0;
    public static final double MAX_RATIO = 0.05;

    public Long getMinDis(Map<Long, List<DataSet>> hisData, Map<Long, DataSet> dataSet) {
        if (dataSet == null || dataSet.isEmpty()) {
            return null;
        }
        Long best = null;
        double bestDis = Double.MAX_VALUE;
        boolean tie = false;
        Long newUser = null;
        int newUsers = 0;
        for (Map.Entry<Long, DataSet> e : dataSet.entrySet()) {
            DataSet now = e.getValue();
            List<DataSet> history = hisData == null ? null : hisData.get(e.getKey());
            if (now == null) {
                continue;
            }
            if (history == null || history.isEmpty() || history.get(0).getWeight() <= 0) {
                newUser = e.getKey();
                newUsers++;
                continue;
            }
            DataSet last = history.get(0);
            double change = Math.abs(now.getWeight() - last.getWeight());
            if (change > Math.max(MAX_KG, MAX_RATIO * last.getWeight())) {
                continue;
            }
            double dis = change / last.getWeight();
            if (now.getBodyFat() > 0 && last.getBodyFat() > 0) {
                dis += Math.abs(now.getBodyFat() - last.getBodyFat()) / 100;
            }
            if (dis < bestDis) {
                best = e.getKey();
                bestDis = dis;
                tie = false;
            } else if (dis == bestDis) {
                tie = true;
            }
        }
        if (best != null) {
            return tie ? null : best;
        }
        return newUsers == 1 ? newUser : null;
    }
}
