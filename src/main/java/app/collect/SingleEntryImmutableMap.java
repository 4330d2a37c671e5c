/*
 * Immutable map holding exactly one entry, with the key stored in elements[0] and the value in
 * elements[1]; size is fixed at 1.
 */
package app.collect;

public final class SingleEntryImmutableMap extends ImmutableMapBase
{
    public final transient Object[] elements;

    public SingleEntryImmutableMap(final Object[] elements, final int n) {
        this.elements = elements;
    }

    @Override
    public final Object get(final Object o) {
        final Object[] elements;
        elements = this.elements;
        Object obj2;
        Label_0044: {
            // A null lookup key matches nothing and yields null without touching the array.
            if (o != null) {
                final Object obj = elements[0];
                // getClass() is called only to raise NullPointerException if the stored key or
                // value is null.
                obj.getClass();
                if (obj.equals(o)) {
                    obj2 = elements[1];
                    obj2.getClass();
                    break Label_0044;
                }
            }
            obj2 = null;
        }
        if (obj2 == null) {
            return null;
        }
        return obj2;
    }

    @Override
    public final int size() {
        return 1;
    }
}
