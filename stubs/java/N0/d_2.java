// Stand-in for a credentials play-services-auth controller (androidx.credentials.playservices; not served) merged into
// app.dispatch.Dispatcher's onFailure, named as the shrunk code names it: c() = the executor results are delivered on.
package N0;

import java.util.concurrent.Executor;

public class d_2 {
    public Executor executor = Runnable::run;
    public Object error;

    public Executor c() {
        return executor;
    }
}
