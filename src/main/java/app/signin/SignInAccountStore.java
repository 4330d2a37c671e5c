/*
 * Process-wide, lazily created reader of cached Google sign-in data kept in a private
 * SharedPreferences file. getCachedSignInAccount looks up the default account's id, then the JSON
 * stored under a key derived from that id, and parses it into a GoogleSignInAccount. All reads go
 * through getStringValue, which holds prefsLock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountStore {
    @Nullable
    public static SignInAccountStore sInstance;
    public static final Lock INSTANCE_LOCK = new ReentrantLock();

    public final Lock prefsLock = new ReentrantLock();
    public final SharedPreferences prefs;

    @NonNull
    public static SignInAccountStore getInstance(@NonNull Context context) {
        Objects.requireNonNull(context, "null reference");
        INSTANCE_LOCK.lock();
        try {
            if (sInstance == null) {
                // The application context is stored so the shared instance does not keep a
                // shorter-lived context, such as an Activity, alive.
                sInstance = new SignInAccountStore(context.getApplicationContext());
            }

            return sInstance;
        } finally {
            INSTANCE_LOCK.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount getCachedSignInAccount() {
        String userId = getStringValue("defaultGoogleSignInAccount");
        boolean empty = TextUtils.isEmpty(userId);
        if (!empty) {
            // Capacity is the id length plus 20, the length of "googleSignInAccount:"; for
            // example, id "123" gives key "googleSignInAccount:123".
            StringBuilder builder = new StringBuilder(String.valueOf(userId).length() + 20);
            builder.append("googleSignInAccount");
            builder.append(":");
            builder.append(userId);
            String json = getStringValue(builder.toString());

            if (null != json) {
                try {
                    return GoogleSignInAccount.l(json);
                } catch (JSONException ignored) {
                }
            }
        }

        // Reached when no default id is stored, no JSON exists for it, or the JSON fails to parse.
        return null;
    }

    public SignInAccountStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    @Nullable
    public final String getStringValue(@NonNull String key) {
        prefsLock.lock();
        try {
            return prefs.getString(key, null);
        }
        finally {
            prefsLock.unlock();
        }
    }
}
