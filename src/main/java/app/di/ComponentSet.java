/*
 * Container of twelve single-instance providers. Each wraps a ListCardsCallback that shares the
 * session holder, the config and this set, and differs only in its integer selector.
 * DoubleCheck.provider makes each one build its instance on the first get and return that same
 * instance afterwards.
 */
package app.di;

import callbacks.ListCardsCallback;

import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ComponentSet {
    public final ComponentHost host;
    public ComponentSet(SessionHolder session, ComponentConfig config, ComponentHost host) {
        this.host = host;
        // Selectors 0 to 11 are each used once, one per field, and are assigned here in a
        // different order from their numbers.
        control = DoubleCheck.provider(new ListCardsCallback(session, config, this, 1));
        scope = DoubleCheck.provider(new ListCardsCallback(session, config, this, 2));
        components = DoubleCheck.provider(new ListCardsCallback(session, config, this, 7));
        pv = DoubleCheck.provider(new ListCardsCallback(session, config, this, 8));
        persistence = DoubleCheck.provider(new ListCardsCallback(session, config, this, 6));
        query = DoubleCheck.provider(new ListCardsCallback(session, config, this, 9));
        prepareState = DoubleCheck.provider(new ListCardsCallback(session, config, this, 5));
        migrate = DoubleCheck.provider(new ListCardsCallback(session, config, this, 11));
        schedulingHost = DoubleCheck.provider(new ListCardsCallback(session, config, this, 10));
        tokenCatalog = DoubleCheck.provider(new ListCardsCallback(session, config, this, 4));
        closing = DoubleCheck.provider(new ListCardsCallback(session, config, this, 3));
        menu = DoubleCheck.provider(new ListCardsCallback(session, config, this, 0));
    }

    /**
     * The fields hold raw Provider types, so get yields Object.
     */
    public final Provider control;
    public final Provider scope;
    
    public final Provider components;
    public final Provider pv;
    public final Provider persistence;
    public final Provider query;
    public final Provider prepareState;
    public final Provider migrate;
    
    public final Provider schedulingHost;
    public final Provider closing;
    public final Provider tokenCatalog;
    
    public final Provider menu;
}
