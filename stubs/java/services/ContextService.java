// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a service built from a context by a dagger-style factory; library not identified).
package services;

import android.content.Context;

public class ContextService {
    public final Context context;

    public ContextService(Context context) {
        this.context = context;
    }
}
