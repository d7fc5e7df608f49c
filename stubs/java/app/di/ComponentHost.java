// Stand-in for the host object of the Google library dagger component that app/di copies (not served), under the name
// the shrunk code gives it: the factory and the lazily made session state ProviderSlot reads.
package app.di;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;

public class ComponentHost {
    public Function1 factory;
    public Lazy sessionLazy;
}
