/*
 * Hash key pairing an object, compared by reference rather than by equals, with an int index.
 */
package app.proto;

public final class IdentityIntKey {
    public final Object identity;
    public final int index;
    public IdentityIntKey(Object obj, int position) {
        this.identity = obj;
        this.index = position;
    }

    @Override
    public final boolean equals(Object declaringClass) {
        if (!(declaringClass instanceof IdentityIntKey)) {
            return false;
        }
        IdentityIntKey declaringClass2 = (IdentityIntKey) declaringClass;
        return this.identity == declaringClass2.identity && this.index == declaringClass2.index;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because both use the same two fields, and the int math may wrap;
        // identity hash 2 with index 3 gives 131073.
        return (System.identityHashCode(this.identity) * 65535) + this.index;
    }

}
