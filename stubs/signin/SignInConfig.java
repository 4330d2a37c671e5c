// Stand-in for Google Play services' SignInOptions (com.google.android.gms.signin), a sign-in service this device
// doesn't have, under the name the app's copy of ClientSettings uses: only the default options.
package signin;

public final class SignInConfig {
    public static final SignInConfig DEFAULT = new SignInConfig();
}
