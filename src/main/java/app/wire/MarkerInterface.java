/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.wire;

public interface MarkerInterface {
}
