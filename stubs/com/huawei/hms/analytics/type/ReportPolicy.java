// Stand-in for Huawei HMS Analytics' ReportPolicy (not served): the two policies the app sets, with
// the threshold (seconds) of the scheduled one.
package com.huawei.hms.analytics.type;

public enum ReportPolicy {
    ON_SCHEDULED_TIME_POLICY,
    ON_MOVE_BACKGROUND_POLICY;

    private long threshold;

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
