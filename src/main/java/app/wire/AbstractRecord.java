/*
 * Declares an abstract base type that adds nothing to AbstractValue.
 */
package app.wire;

public abstract class AbstractRecord extends AbstractValue {}
