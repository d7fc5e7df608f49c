// Stand-in for the session state of the Google library dagger component that app/di copies (not served), under the
// name the shrunk code gives it: its source and value, which ProviderSlot hands out.
package session;

public class SessionState {
    public Object source;
    public Object value;
}
