/*
 * Class with no members; EncodingConfig registers it with SessionEncoder.
 */
package app.collect;

public final class MarkerS7 
{
}
