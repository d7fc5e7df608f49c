// Stand-in for FirebaseAuth.AuthStateListener (Firebase Auth is not served on Maven Central) under the name the
// shrunk code gives it; the type only (auth/core.ListenerNotifier).
package events;

public interface AuthListener {
}
