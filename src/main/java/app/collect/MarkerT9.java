/*
 * Class with no members; EncodingConfig registers it with MarkerT9Encoder.
 */
package app.collect;

public final class MarkerT9 
{
}
