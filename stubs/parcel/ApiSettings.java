// Stand-in for Google Play services' per-API client settings (ClientSettings' optional-API entry), under the name
// the app's copy of ClientSettings uses. Only a type there.
package parcel;

public final class ApiSettings {
}
