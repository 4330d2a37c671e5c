package vision;

/** Stands for the ML Kit builder of app.collect.CodeKey (not served): the values CodeKey copies, unset ones null. */
public final class CodeKeyBuilder {
    public Object key;
    public Object code;
}
