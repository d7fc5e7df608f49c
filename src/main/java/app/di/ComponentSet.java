package app.di;

import callbacks.ListCardsCallback;

import app.lazy.CameraScopeProvider;
import app.lazy.Lazy;

public final class ComponentSet {
    public final ComponentHost host;
    /**
     * Every callback receives this before later fields are assigned, so one that runs during
     * construction may see null providers.
     */
    public ComponentSet(SessionHolder session, ComponentConfig config, ComponentHost host) {
        this.host = host;
        // The integer distinguishes the callbacks; 0 through 11 each appear exactly once, so a new
        // provider needs an unused number.
        control = Lazy.of(new ListCardsCallback(session, config, this, 1));
        scope = Lazy.of(new ListCardsCallback(session, config, this, 2));
        components = Lazy.of(new ListCardsCallback(session, config, this, 7));
        pv = Lazy.of(new ListCardsCallback(session, config, this, 8));
        persistence = Lazy.of(new ListCardsCallback(session, config, this, 6));
        query = Lazy.of(new ListCardsCallback(session, config, this, 9));
        prepareState = Lazy.of(new ListCardsCallback(session, config, this, 5));
        migrate = Lazy.of(new ListCardsCallback(session, config, this, 11));
        schedulingHost = Lazy.of(new ListCardsCallback(session, config, this, 10));
        tokenCatalog = Lazy.of(new ListCardsCallback(session, config, this, 4));
        closing = Lazy.of(new ListCardsCallback(session, config, this, 3));
        menu = Lazy.of(new ListCardsCallback(session, config, this, 0));
    }

    public final CameraScopeProvider control;
    public final CameraScopeProvider scope;
    
    public final CameraScopeProvider components;
    public final CameraScopeProvider pv;
    public final CameraScopeProvider persistence;
    public final CameraScopeProvider query;
    public final CameraScopeProvider prepareState;
    public final CameraScopeProvider migrate;
    
    public final CameraScopeProvider schedulingHost;
    public final CameraScopeProvider closing;
    public final CameraScopeProvider tokenCatalog;
    
    public final CameraScopeProvider menu;
}
