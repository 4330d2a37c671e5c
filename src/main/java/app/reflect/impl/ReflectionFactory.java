/*
 * Empty default factory that Reflection uses when no fuller implementation loads.
 */
package app.reflect.impl;

public class ReflectionFactory
{
}
