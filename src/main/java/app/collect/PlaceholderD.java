/*
 * Empty final class with no fields or methods and no state.
 */
package app.collect;

public final class PlaceholderD {
}
