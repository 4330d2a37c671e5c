/*
 * Base for conditions that can test themselves against another condition.
 */
package album.model;

public abstract class Condition2{
	public abstract boolean matches(Condition2 condition2);
}
