/*
 * Builds the provider authority string from the app's package name.
 */
package app.player3;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public interface PlayerBaseProvider {

    public static final AuthorityResolver resolver = AuthorityResolver.instance;

    public static final class AuthorityResolver {
        public static final AuthorityResolver instance = new AuthorityResolver();

        public final String getAuthority(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Appends a fixed suffix, so package "a.b" yields "a.b.player_base_provider", and apps
            // with different package names get different authorities.
            return Intrinsics.stringPlus(context.getPackageName(), ".player_base_provider");
        }
    }
}
