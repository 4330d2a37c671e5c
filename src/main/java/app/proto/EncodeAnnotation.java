/*
 * Annotation type with no elements; without a retention policy it is kept only in class files.
 */
package app.proto;

public @interface EncodeAnnotation {

}
