package app.reflect;

/**
 * A callable that reflection can describe; ReferenceBase caches its reflected form as one.
 */
public interface Reflectable
{
}
