/*
 * Declares two list operations on an object and a long argument, with two shared implementations
 * exposed as constants.
 */
package app.proto;

public abstract class FieldAccessor {
	public static final FieldAccessor DEFAULT_ACCESSOR = new DefaultAccessorImpl();
	public static final FieldAccessor ALT_ACCESSOR = new app.wire.RepeatedFieldMerger();

	public abstract void makeImmutableList(Object obj, long j);
	public abstract void mergeList(Object obj, Object obj2, long j);
}
