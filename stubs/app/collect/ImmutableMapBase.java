package app.collect;

/**
 * Stands for Guava's ImmutableMap as ML Kit shades it (Guava's own can't be extended outside its
 * package): the lookup and size that its copies implement.
 */
public abstract class ImmutableMapBase {
    public abstract Object get(Object key);

    public abstract int size();
}
