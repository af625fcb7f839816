package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import java.util.List;

/**
 * Reply of sportservice/calculation/sleeping: the sleep the server computed from a day's 61 data.
 * s is the calculation state, c the completeness flag, d the segments: m is the sleep type (6 splits
 * sessions), a the start and o the end (y is years after 2000, i the minute).
 */
public class F1SleepData extends RetCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int s;
        private int c;
        private List<SleepdataBean> d;

        public int getS() {
            return s;
        }

        public int getC() {
            return c;
        }

        public List<SleepdataBean> getD() {
            return d;
        }

        public static class SleepdataBean {
            private int m;
            private TimeBean a;
            private TimeBean o;

            public int getM() {
                return m;
            }

            public TimeBean getA() {
                return a;
            }

            public TimeBean getO() {
                return o;
            }

            public static class TimeBean {
                private int y;
                private int m;
                private int d;
                private int h;
                private int i;

                public int getY() {
                    return y;
                }

                public int getM() {
                    return m;
                }

                public int getD() {
                    return d;
                }

                public int getH() {
                    return h;
                }

                public int getI() {
                    return i;
                }
            }
        }
    }
}
