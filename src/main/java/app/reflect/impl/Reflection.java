/*
 * Chooses a reflection factory once, at class load. The full Kotlin implementation is loaded by
 * name if present; otherwise the plain ReflectionFactory is used.
 */
package app.reflect.impl;

import kotlin.reflect.KClass;

public class Reflection
{
    public static final ReflectionFactory factory;

    public static final KClass[] EMPTY_ANNOTATIONS;

    static
    {
        ReflectionFactory factoryCandidate = null;
        try
        {
            final Class      factoryClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");

            factoryCandidate = (ReflectionFactory) factoryClass.newInstance();
        }
        catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e)
        { // let's go with the default factory then
        }

        // Loading, instantiation and cast failures all leave the candidate null, so the fallback
        // is taken. Other errors escape the static initialiser.
        if (factoryCandidate == null)
        {
            factory = new ReflectionFactory();
        }
        else
        {
            factory = factoryCandidate;
        }

        EMPTY_ANNOTATIONS = new KClass[0];
    }
}
