/*
 * Mutable holder for an int, a long and an object, tied to a fixed owner.
 */
package app.proto;

public final class FieldSlot {
 public int intValue;
 public long longValue;
 public Object objectValue;
 public final ya owner;

 public FieldSlot(ya string) {
  this.owner = string;
 }
}
