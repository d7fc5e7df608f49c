// Stand-in for the dagger SwitchingProvider of the Google library component that app/di/ComponentSet copies (the
// library is not served; R8 merged that provider into the shrunk build's ListCardsCallback, whose app roles are
// app.callbacks.ListCardsCallback). The stand-in provides no bindings.
package callbacks;

import app.di.ComponentConfig;
import app.di.ComponentSet;
import app.di.SessionHolder;

public final class ListCardsCallback implements javax.inject.Provider {
    public final SessionHolder session;
    public final ComponentConfig config;
    public final ComponentSet set;
    public final int kind;

    public ListCardsCallback(SessionHolder session, ComponentConfig config, ComponentSet set, int kind) {
        this.session = session;
        this.config = config;
        this.set = set;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return null;
    }
}
