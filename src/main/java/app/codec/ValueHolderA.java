/*
 * Empty final class with no members beyond the default constructor.
 */
package app.codec;

public final class ValueHolderA {}
