package app.model2;

/** Stands for the ML Kit builder of app.codec.ResultSnapshot (not served): the values ResultSnapshot copies, unset ones null. */
public final class ResultSnapshotBuilder {
    public String appName;
    public String appVersion;
    public String sdkVersion;
    public String packageId;
    public Object moduleInfo;
    public String label;
    public Boolean enabled;
    public Boolean debugEnabled;
    public Boolean optional;
    public Integer count;
    public Integer limit;
}
