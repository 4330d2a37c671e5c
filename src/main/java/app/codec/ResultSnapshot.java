/*
 * Snapshots a ResultSnapshotBuilder by copying each of its eleven fields at construction, so later
 * reassignment of the builder's fields does not reach the snapshot.
 */
package app.codec;

import app.collect.ImmutableCollection;
import app.model2.ResultSnapshotBuilder;

public final class ResultSnapshot {
    public final String appName;
    public final String appVersion;
    public final String sdkVersion;
    public final String packageId;
    public final ImmutableCollection moduleInfo;
    public final String label;
    /**
     * These are boxed types, so the flags and counts can hold null as copied from the builder.
     */
    public final Boolean enabled;
    public final Boolean debugEnabled;
    public final Boolean optional;
    public final Integer count;
    public final Integer limit;

    public ResultSnapshot(ResultSnapshotBuilder result) {
        this.appName = result.appName;
        this.appVersion = result.appVersion;
        this.sdkVersion = result.sdkVersion;
        this.packageId = result.packageId;
        // The cast throws ClassCastException unless the builder's moduleInfo is an
        // ImmutableCollection; null passes through.
        this.moduleInfo = (ImmutableCollection) result.moduleInfo;
        this.label = result.label;
        this.enabled = result.enabled;
        this.debugEnabled = result.debugEnabled;
        this.optional = result.optional;
        this.count = result.count;
        this.limit = result.limit;
    }
}
