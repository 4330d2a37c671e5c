package app.proto;

import app.ads.AdProvider;

public final class NameBuilder extends ib {
    public NameBuilder() {
        super(n_2.s());
    }

    public NameBuilder(AdProvider provider) {
        super(n_2.s());
    }

    public final NameBuilder setName(String name) {
        if (this.c) {
            n();
            this.c = false;
        }
        n_2.u((n_2) this.b, name);
        return this;
    }

    public final NameBuilder setLabel(String label) {
        if (this.c) {
            n();
            this.c = false;
        }
        n_2.t((n_2) this.b, label);
        return this;
    }
}
