/*
 * Base for property references that report themselves as their own reflected form, so no Kotlin
 * reflection data is reachable through them.
 */
package app.reflect.impl;

import app.reflect.PropertySetter;
import app.reflect.Reflectable;
import app.reflect.ReflectProperty;
import kotlin.jvm.KotlinReflectionNotSupportedError;

public abstract class PropertySetterBase extends PropertyReference implements PropertySetter
{
    @Override
    public Object invoke(Object receiver)
    {
        // invoke casts this to MutablePropertySetter and calls its getter. Because
        // computeReflected returns this, getGetter throws KotlinReflectionNotSupportedError unless
        // a subclass overrides computeReflected.
        return ((MutablePropertySetter) this).getGetter().call(receiver);
    }

    @Override
    public PropertySetter.Accessor getGetter()
    {
        Reflectable reflected = getReflected();
        if (reflected == this)
        {
            throw new KotlinReflectionNotSupportedError();
        }
        return ((PropertySetter) (ReflectProperty) reflected).getGetter();
    }

    @Override
    public Reflectable computeReflected()
    {
        return this;
    }

    public PropertySetterBase(Object receiver, Class owner, String name, String signature, int flags)
    {
        super(receiver, owner, name, signature, flags);
    }
}
