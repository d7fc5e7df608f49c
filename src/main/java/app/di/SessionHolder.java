/*
 * Wraps a Resolver and returns the Parameters of its Session, failing fast through
 * Preconditions.checkNotNull when the session or its parameters are null.
 */
package app.di;

import params.Parameters;

import resolver.Resolver;

import scope.Session;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class SessionHolder {
    public final SessionHolder self = this;
    public final Resolver client;
    public SessionHolder(Resolver client) { this.client = client; }
    public final Parameters getSession() {
        Session group = (Session) client.session;
        Preconditions.checkNotNull(group);
        Parameters params = group.getParameters();
        Preconditions.checkNotNull(params);
        return params;
    }
}
