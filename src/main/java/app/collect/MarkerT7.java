/*
 * Class with no members; EncodingConfig registers it with DeviceInfoEncoder.
 */
package app.collect;

public final class MarkerT7 
{
}
