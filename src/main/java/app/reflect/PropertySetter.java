package app.reflect;

/**
 * A property read through a receiver: invoke(receiver) gives its value by way of its getter.
 */
public interface PropertySetter extends ReflectProperty
{
    public abstract Object invoke(Object receiver);

    public abstract Accessor getGetter();

    public interface Accessor
    {
        public abstract Object call(Object... args);
    }
}
