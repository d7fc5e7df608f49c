// Stand-in for one of transport-runtime's Dagger factories as the shrunk build names it (R8 merged the generated
// factories into one kind class; which one is not recoverable): a Provider built from (dependency, kind).
package R;

import javax.inject.Provider;

public final class a_2 implements Provider<Object> {
    public final Object dependency;
    public final int kind;

    public a_2(Object dependency, int kind) {
        this.dependency = dependency;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return null;
    }
}
