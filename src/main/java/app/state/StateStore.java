/*
 * Holds one DispatchingCallback created with selector 3, exposed as store.
 */
package app.state;

import app.bridge.DispatchingCallback;

public final class StateStore {
    public final DispatchingCallback store = new DispatchingCallback(3);
}
