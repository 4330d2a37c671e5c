/*
 * An empty final class that declares no fields or methods.
 */
package app.collect;

public final class Constants {
}
