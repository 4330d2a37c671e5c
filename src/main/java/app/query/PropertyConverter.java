/*
 * Empty generic type that QueryBuilder uses only as the element type of its joins list.
 */
package app.query;

public class PropertyConverter<SRC, DST> {
}
