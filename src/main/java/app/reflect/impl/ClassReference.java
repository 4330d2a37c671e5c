package app.reflect.impl;

/**
 * The owner of a reference declared in a class. Equality and the hash depend only on jClass.
 */
public final class ClassReference implements ClassContainer
{
    public final Class<?> jClass;

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof ClassReference) && this.jClass.equals(((ClassReference) obj).jClass);
    }

    @Override
    public int hashCode()
    {
        return jClass.hashCode();
    }

    @Override
    public Class<?> getJClass()
    {
        return this.jClass;
    }

    public ClassReference(Class<?> jC)
    {
        this.jClass = jC;
    }
}
