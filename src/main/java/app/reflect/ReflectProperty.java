package app.reflect;

/**
 * A property that reflection can describe.
 */
public interface ReflectProperty extends Reflectable
{
}
