/*
 * Describes a client API by a name and a builder that constructs its client, with nested types
 * defining the client contract and the option kinds. A ClientKey's type parameter ties the
 * constructor's builder to the client type C it produces. Builders are expected to override
 * buildClient; the deprecated legacy entry point only forwards to it, so the compat callback
 * interfaces reach the same code.
 */
package app.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import parcel.ClientSettings;
import parcel.ConnectionHelper;

public final class Api<O extends Api.Options>
{

    public final String clientName;
    public final ClientBuilder<?, O> clientBuilder;

    public <C extends Client> Api(@NonNull String name, @NonNull ClientBuilder<C, O> clientBuilder, @NonNull ClientKey<C> clientKey) {
        this.clientName = name;
        this.clientBuilder = clientBuilder;
    }

    /**
     * Marker base for client keys, parameterised by the client type.
     */
    public static class ClientKeyBase<C extends BaseClient>
    {

    }
    public static final class ClientKey<C extends Client> extends ClientKeyBase<C> {}

    public interface BaseClient {

    }

    /**
     * Contract for a connectable service client: connection lifecycle, scopes, sign-in and account
     * needs, endpoint package, minimum APK version and advertised features.
     */
    public interface Client extends BaseClient{
        void connect(@NonNull ConnectionHelper.Callbacks callbacks);

        @NonNull
        Set<Scope> getScopes();

        void bindRemoteService(@Nullable com.google.android.gms.common.internal.b_2 callback, @Nullable Set<Scope> cachedScopes);

        void setPackageName(@NonNull String packageName);

        @NonNull
        String getEndpointPackageName();

        boolean requiresSignIn();

        void disconnect(@NonNull ConnectionHelper.Failure callback);

        int getMinApkVersion();

        @NonNull
        Feature[] getAvailableFeatures();

        boolean isConnected();

        boolean isConnecting();

        @Nullable
        String getServiceDescriptor();

        boolean requiresAccount();
    }

    public interface Options {
        /**
         * Options carrying a sign-in account, which may be null.
         */
        public interface HasGoogleSignInAccount extends Options {
            @Nullable
            public GoogleSignInAccount getGoogleSignInAccount();
        }

        public interface HasAccountOptions  extends Options{
            @NonNull
            public Account getAccount();
        }
    }

    public static abstract class ClientBuilder<T extends Api.Client, O>  extends BaseClientBuilder<T, O>
    {
        @Deprecated
        @NonNull
        public T buildClientLegacy(@NonNull Context context, @NonNull Looper looper, @NonNull ClientSettings clientSettings, @NonNull O o, @NonNull ApiCompat.ConnectionFailedCompat connectionFailedCallback, @NonNull ApiCompat.ConnectionCallbacksCompat connectionCallbacks) {
            // Forwarding compiles because the compat callback types extend
            // ConnectionFailedListener and ConnectionCallbacks.
            return this.buildClient(context, looper, clientSettings, o, connectionFailedCallback, connectionCallbacks);
        }

        @NonNull
        public T buildClient(@NonNull Context context, @NonNull Looper looper, @NonNull ClientSettings clientSettings, @NonNull O o, @NonNull ConnectionFailedListener connectionFailedCallback, @NonNull ConnectionCallbacks connectionCallbacks) {
            // The default throws, so every concrete builder must override this for its clients to
            // be built.
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    /**
     * Empty base that adds no behaviour beyond its type parameters.
     */
    public static abstract class BaseClientBuilder<T extends BaseClient, O> {

    }
}
