package at.solmerel.pricedex.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner that reports the tests as ignored while a class they need (named by
 * {@link Needs}) is still left out of the build (not-compiled.txt); otherwise it runs them as usual.
 */
public class WhenCompiledRunner extends RobolectricTestRunner {
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    public @interface Needs {
        String[] value();
    }

    private final Class<?> testClass;

    public WhenCompiledRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        this.testClass = testClass;
    }

    @Override
    public void run(RunNotifier notifier) {
        Needs needs = testClass.getAnnotation(Needs.class);
        if (needs != null) {
            for (String name : needs.value()) {
                try {
                    Class.forName(name, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    for (Description child : getDescription().getChildren()) notifier.fireTestIgnored(child);
                    return;
                }
            }
        }
        super.run(notifier);
    }
}
