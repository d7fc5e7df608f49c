// Stand-in for an unidentified Firebase Crashlytics/sessions state callback (the shrunk build
// names it listeners.StateListener), built by StoreUpdateHelper's (Context, Dispatcher,
// ReportStore) role over the helper and a flag; nothing calls it in the app.
package listeners;

public class StateListener {
    public final Object owner;
    public final boolean flag;

    public StateListener(Object owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }
}
