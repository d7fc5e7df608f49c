// Stand-in for a Firebase Auth listener type (not served on Maven Central) under the name the shrunk code gives it;
// the type only (auth/core.ListenerNotifier).
package listeners;

public interface ListenerSource {
}
