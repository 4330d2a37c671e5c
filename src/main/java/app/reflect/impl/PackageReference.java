/*
 * ClassContainer for top-level declarations that wraps a Java class. Equality and hash depend only
 * on that class, and toString notes that Kotlin reflection is unavailable.
 */
package app.reflect.impl;

import kotlin.jvm.internal.Intrinsics;

public final class PackageReference implements ClassContainer
{
    public final Class<?> jClass;

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof PackageReference) && Intrinsics.areEqual(this.jClass, ((PackageReference) obj).jClass);
    }

    @Override
    public int hashCode()
    {
        return jClass.hashCode();
    }

    @Override
    public String toString()
    {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public Class<?> getJClass()
    {
        return this.jClass;
    }

    /**
     * Create a {@link PackageReference}.
     *
     * @param {Class<?>}jC
     * @param {String}mN
     */
    public PackageReference(Class<?> jC, String mN)
    {
        // The second argument is not stored, so references built on the same class with different
        // strings are equal.
        this.jClass = jC;
    }
}
