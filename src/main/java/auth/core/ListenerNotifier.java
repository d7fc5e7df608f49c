/*
 * Runnable bound to a FirebaseAuth instance whose run() walks collections held on that instance.
 * The constructor used fixes the mode. The one-argument form selects collection c; the
 * two-argument form selects collection d and then collection b.
 */
package auth.core;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Iterator;

public final class ListenerNotifier implements Runnable {

  public final FirebaseAuth auth;
  public final int mode;

  public ListenerNotifier(FirebaseAuth auth) {
    this.mode = 1;
    this.auth = auth;
  }

  public ListenerNotifier(FirebaseAuth auth, listeners.ListenerSource listener) {
    this.mode = 0;
    this.auth = auth;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        Iterator authListeners = this.auth.d.iterator();
        if (authListeners.hasNext()) {
          ((events.AuthListener) authListeners.next()).getClass();
          throw null;
        }
        Iterator callbacks = this.auth.b.iterator();
        if (callbacks.hasNext()) {
          throw util.Strings.unexpectedElement(callbacks);
        }
        break;
      default:
        Iterator iterator = this.auth.c.iterator();
        if (iterator.hasNext()) {
          throw util.Strings.unexpectedElement(iterator);
        }
    }
  }
}
