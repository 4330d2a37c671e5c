package app.model2;

/** Stands for the ML Kit builder of app.collect.ModelInfo (not served): the values ModelInfo copies, unset ones null. */
public final class ModelSource {
    public String packageName;
    public String name;
    public String id;
    public String path;
    public Object kind;
    public String checksum;
    public Boolean enabled;
    public Boolean active;
    public Boolean ready;
    public Integer count;
    public Integer limit;
}
