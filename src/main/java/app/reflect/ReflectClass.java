package app.reflect;

/**
 * A container of declarations (a class or a package), as returned by ReferenceBase.getOwner.
 */
public interface ReflectClass
{
}
