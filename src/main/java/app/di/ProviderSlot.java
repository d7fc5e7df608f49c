/*
 * Provider whose integer kind chooses what it takes from the owner's lazily created SessionState.
 * Kind 0 passes the state's source to the owner's factory. Any other kind returns the state's
 * value.
 */
package app.di;

import javax.inject.Provider;

import session.SessionState;

public final class ProviderSlot implements Provider {
    
    public final int kind;
    public final ComponentHost owner;

    public ProviderSlot(ComponentHost owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                ComponentHost r = owner;
                return r.factory.invoke(((SessionState) r.sessionLazy.getValue()).source);
            }
            default: return ((SessionState) owner.sessionLazy.getValue()).value;
        }
    }
}
