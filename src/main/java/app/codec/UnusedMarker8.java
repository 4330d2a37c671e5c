/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.codec;

public final class UnusedMarker8 {}
