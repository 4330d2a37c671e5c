/*
 * Reflection class view that can return the Java Class behind it.
 */
package app.reflect.impl;

import app.reflect.ReflectClass;

public interface ClassContainer extends ReflectClass
{
    public abstract Class<?> getJClass();
}
