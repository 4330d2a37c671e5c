/*
 * Shared state for callable references: the declaring class, name, signature, bound receiver and a
 * top-level flag. It also holds a lazily computed reflected form that subclasses supply.
 */
package app.reflect.impl;

import app.reflect.ReflectClass;
import app.reflect.Reflectable;

import java.io.Serializable;

public abstract class ReferenceBase implements Reflectable, Serializable
{
    public final Class              owner;
    public final String             name;
    public final String             signature;
    public final Object             receiver;
    public final boolean            topLevel;

    /**
     * The field is transient, so it is rebuilt after deserialisation. A null result from
     * computeReflected is not cached and is recomputed on each call.
     */
    public transient Reflectable    reflected;

    public ReferenceBase()
    {
        this(NoReceiver.INSTANCE, null, null, null, false);
    }

    public ReferenceBase(Object receiver, Class owner, String name, String signature, boolean topLevel)
    {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    public Reflectable getReflected()
    {
        Reflectable r = this.reflected;

        if (r == null)
        {
            r = computeReflected();
            this.reflected = r;
        }

        return r;
    }

    public abstract Reflectable computeReflected();

    /**
     * A new wrapper is made on each call, so owners must be compared with equals, not by identity.
     * A null owner gives null.
     */
    public ReflectClass getOwner()
    {
        ReflectClass result;
        if (owner == null)
        {
            result = null;
        }
        else
        {
            if (topLevel)
            {
                result = new PackageReference(owner, "");
            }
            else
            {
                result = new ClassReference(owner);
            }
        }
        return result;
    }

    /**
     * Sentinel receiver meaning no bound object. It defines no equals, so it matches only itself.
     */
    public static class NoReceiver implements Serializable
    {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

}
