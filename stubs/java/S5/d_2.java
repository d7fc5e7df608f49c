// Stand-in for an unidentified library atomic holder (shrunk name S5.d_2): one volatile value and its
// field updater b, as camera.session.ActivityCallbacks uses them.
package S5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class d_2 {
    public static final AtomicReferenceFieldUpdater<d_2, Object> b =
            AtomicReferenceFieldUpdater.newUpdater(d_2.class, Object.class, "value");

    public volatile Object value;

    public d_2(Object value) {
        this.value = value;
    }
}
