package app.model;

import app.ads.AdProvider;
import app.wire.BaseBuilder;

/**
 * Stands for Settings2's protobuf-lite builder (not in the tree): a builder on Settings2's default instance, made
 * with the builders' constructor marker (AdProvider, as config's builders take it).
 */
public final class Settings2Builder extends BaseBuilder {
    public Settings2Builder(AdProvider marker) {
        super(Settings2.getDefaultInstance());
    }
}
