/*
 * Interface with three getters: an nc schema, integer flags and a legacy flag.
 */
package app.proto;

public interface SchemaView {
 nc getSchema();

 int getFlags();

 boolean isLegacy();
}
