/*
 * Declares an empty final class that has no members.
 */
package app.model2;

public final class PlaceholderTypeB {}
