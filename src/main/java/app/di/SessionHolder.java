package app.di;

import params.Parameters;

import resolver.Resolver;

import scope.Session;

public final class SessionHolder {
    public final SessionHolder self = this;
    public final Resolver client;
    public SessionHolder(Resolver client) { this.client = client; }
    public final Parameters getSession() {
        // A session that is not a Session throws ClassCastException here.
        Session group = (Session) client.session;
        com.bumptech.glide.c.b(group);
        Parameters params = group.getParameters();
        com.bumptech.glide.c.b(params);
        return params;
    }
}
