/*
 * Provider that caches a DelegatingFactory result. While value holds the UNSET sentinel, get asks
 * the delegate, stores the result and drops the delegate; otherwise value is returned as is.
 */
package app.lazy;

import camera.DelegatingFactory;

public final class LazyHolder implements javax.inject.Provider {
    
    public static final Object UNSET = new Object();
    
    public volatile Object value;
    public volatile DelegatingFactory delegate;

    
    @Override
    public final Object get() {
        Object result = value;
        if (result == UNSET) {
            DelegatingFactory d = delegate;
            // A null delegate means the value was already stored or no factory was set, so value
            // is read again.
            if (d == null) return value;
            result = d.get();
            value = result;
            // the factory is released once its value is cached
            delegate = null;
        }
        return result;
    }
}
