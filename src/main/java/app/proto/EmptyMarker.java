/*
 * Final class with no fields or methods beyond those every object inherits.
 */
package app.proto;

public final class EmptyMarker {
}
