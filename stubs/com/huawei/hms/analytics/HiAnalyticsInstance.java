// Stand-in for Huawei HMS Analytics' HiAnalyticsInstance (not served): keeps the report policies
// and channel it is given and drops the events.
package com.huawei.hms.analytics;

import android.os.Bundle;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.HashSet;
import java.util.Set;

public class HiAnalyticsInstance {
    public final Set<ReportPolicy> reportPolicies = new HashSet<>();
    public String channel;

    public void setReportPolicies(Set<ReportPolicy> policies) {
        reportPolicies.clear();
        if (policies != null) {
            reportPolicies.addAll(policies);
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void onEvent(String eventId, Bundle params) {
    }
}
