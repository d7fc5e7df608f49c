// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (an atomic state cell, like kotlinx.coroutines' internal StateFlowImpl).
package flows;

import java.util.concurrent.atomic.AtomicReference;

public class AtomicStateHolder {
    private final AtomicReference<Object> state;

    public AtomicStateHolder(Object initial) {
        this.state = new AtomicReference<>(initial);
    }

    public Object current() {
        return state.get();
    }

    public boolean compareAndSet(Object expected, Object next) {
        return state.compareAndSet(expected, next);
    }
}
