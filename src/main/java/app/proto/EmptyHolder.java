/*
 * Final class with no fields or methods beyond those Object provides.
 */
package app.proto;

public final class EmptyHolder {
}
