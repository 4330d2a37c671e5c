/*
 * Property reference whose equality, hash and text come from its owner, name and signature. It
 * defers to the reflected object when compared with other property kinds.
 */
package app.reflect.impl;

import app.ads.AdUtils;
import app.ads.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import app.reflect.ReflectProperty;
import app.reflect.Reflectable;

public abstract class PropertyReference extends ReferenceBase implements ReflectProperty
{
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof PropertyReference)
        {
            PropertyReference poVar = (PropertyReference) obj;
            // Two references match when owner, name, signature and bound receiver all agree. The
            // hash leaves out the receiver, which stays consistent because equal objects still
            // share the other three.
            if (!getOwner().equals(poVar.getOwner()) || !this.name.equals(poVar.name) || !this.signature.equals(poVar.signature) || !Intrinsics.areEqual(this.receiver, poVar.receiver))
            {
                return false;
            }
            return true;
        }
        else if (obj instanceof ReflectProperty)
        {
            return obj.equals(getReflected());
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return (((getOwner().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public String toString()
    {
        Reflectable reflected = getReflected();
        if (reflected == this)
        {
            StringBuilder sb = AdUtils.newBuilder("property ");
            String str = this.name;

            return AppUtils.appendTwo(sb, str, " (Kotlin reflection is not available)");
        }
        else
        {
            return reflected.toString();
        }
    }

    public PropertyReference()
    {
    }

    public PropertyReference(Object receiver, Class owner, String name, String signature, int flags)
    {
        // Bit 0 of flags sets topLevel. For example, flags 1 makes getOwner return a
        // PackageReference, and flags 0 a ClassReference.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

}
