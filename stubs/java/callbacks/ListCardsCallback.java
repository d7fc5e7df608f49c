// Stand-in for the dagger SwitchingProvider of the Google library component that app/di/ComponentSet copies (the
// library is not served; R8 merged that provider into the shrunk build's ListCardsCallback, whose app roles are
// app.callbacks.ListCardsCallback). The stand-in provides no bindings.
package callbacks;

public final class ListCardsCallback implements javax.inject.Provider {
    // The component's SessionHolder, ComponentConfig and ComponentSet.
    public final Object session;
    public final Object config;
    public final Object set;
    public final int kind;

    public ListCardsCallback(Object session, Object config, Object set, int kind) {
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
