/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package app.reflect.impl;

public class Placeholder
{

}
