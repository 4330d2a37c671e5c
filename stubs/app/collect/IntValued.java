package app.collect;

/** Stands for ML Kit's numbered-enum interface (not served): an enum constant's wire value. */
public interface IntValued {
    int getValue();
}
