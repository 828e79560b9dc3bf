/*
 * Creates the shared SCOPES dispatcher at class load, then constructs profile and email Scope
 * objects.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

import support.Dispatcher;

public abstract class AuthScopes
{
    public static final Dispatcher SCOPES;
    
    static {
        SCOPES = new Dispatcher(3);
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
