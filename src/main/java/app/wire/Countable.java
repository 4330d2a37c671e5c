/*
 * Declares a single operation that reports a size as an int.
 */
package app.wire;

public interface Countable {
  int size();
}
