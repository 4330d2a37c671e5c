/*
 * Class with no members; EncodingConfig registers it with MarkerS8Encoder.
 */
package app.collect;

public final class MarkerS8 
{
}
