/*
 * Copies eleven fields of a ModelSource into a holder with final fields. Only kind is cast, to
 * ModelKind, so a source holding another type there throws ClassCastException.
 */
package app.collect;

import app.model2.ModelSource;

public final class ModelInfo {
    public final String packageName;
    public final String name;
    public final ModelKind kind;
    public final String id;
    public final String path;
    public final String checksum;
    public final Boolean active;
    public final Boolean ready;
    public final Boolean enabled;
    public final Integer count;
    public final Integer limit;

    public ModelInfo(ModelSource config) {
        packageName = config.packageName;
        name = config.name;
        id = config.id;
        path = config.path;
        // This is the only cast; every other field is assigned with its declared type, in an order
        // that differs from declaration without effect.
        kind = (ModelKind) config.kind;
        checksum = config.checksum;
        enabled = config.enabled;
        active = config.active;
        ready = config.ready;
        count = config.count;
        limit = config.limit;
    }
}
