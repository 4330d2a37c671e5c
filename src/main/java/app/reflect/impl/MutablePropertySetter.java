/*
 * Unbound, non-top-level property reference. The owner must be a ClassContainer, and its Java
 * class is what gets stored.
 */
package app.reflect.impl;

import app.reflect.ReflectClass;

public class MutablePropertySetter extends PropertySetterBase
{
    public MutablePropertySetter(ReflectClass owner, String name, String signature)
    {
        super(NoReceiver.INSTANCE, ((ClassContainer) owner).getJClass(), name, signature, 0);
    }
}
