/*
 * Builder over an n_2 message, seeded from n_2.s(). Each setter first calls copyOnWrite and clears
 * isBuilt when the instance was already built, then passes the value to a static n_2 helper and
 * returns the builder for chaining.
 */
package app.proto;

import app.ads.AdProvider;
import app.wire.BaseBuilder;

public final class NameBuilder extends BaseBuilder {
    public NameBuilder() {
        super(n_2.s());
    }

    public NameBuilder(AdProvider provider) {
        super(n_2.s());
    }

    public final NameBuilder setName(String name) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        n_2.u((n_2) this.instance, name);
        return this;
    }

    public final NameBuilder setLabel(String label) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        n_2.t((n_2) this.instance, label);
        return this;
    }
}
