/*
 * Immutable bundle of client connection settings: account, requested scopes, package names and
 * sign-in configuration, plus a derived set of implied scopes. The Builder fills account, scopes
 * and package names, and passes a null map, zero and SignInConfig.DEFAULT for the rest.
 */
package parcel;

import android.accounts.Account;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import signin.SignInConfig;

public final class ClientSettings {
    public final Account account;
    public final String clientPackageName;
    public final String hostPackageName;
    public final SignInConfig sessionInfo;
    public final View view;
    public final Set<Scope> scopes;
    public final Set<Scope> impliedScopes;
    /**
     * The only non-final field; it starts null.
     */
    public Integer sessionId;

    public ClientSettings(Account account, @NonNull Set set, @NonNull Map map, int i, View view, @NonNull String str, @NonNull String str2, SignInConfig signIn) {
        this.account = account;
        // A null set becomes an empty set. Otherwise the set is wrapped read-only, so later
        // changes to the caller's set still show through scopes.
        this.scopes = set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
        Map emptyMap = Collections.emptyMap();
        this.view = null;
        this.clientPackageName = str;
        this.hostPackageName = str2;
        this.sessionInfo = signIn;
        // The copy starts from the requested scopes. Because the loop walks an empty map,
        // impliedScopes ends up holding exactly the same scopes.
        HashSet hashSet = new HashSet(this.scopes);
        for (ApiSettings settings : (Collection<ApiSettings>) emptyMap.values()) {
            Objects.requireNonNull(settings);
            hashSet.addAll(null);
        }
        this.impliedScopes = Collections.unmodifiableSet(hashSet);
    }

    public static final class Builder {
        public Account account;
        public ArraySet<Scope> scopes;
        public String clientPackageName;
        public String hostPackageName;

        @NonNull
        public ClientSettings build() {
            return new ClientSettings(this.account, this.scopes, null, 0, null, this.clientPackageName, this.hostPackageName, SignInConfig.DEFAULT);
        }
    }
}
