// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a component built from a firebase-components Dependency by a factory; not public / not identified).
package components;

import com.google.firebase.components.Dependency;

public class DependencyComponent {
    public final Dependency dependency;

    public DependencyComponent(Dependency dependency) {
        this.dependency = dependency;
    }
}
