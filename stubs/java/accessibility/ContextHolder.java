// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a dagger-style holder of the application context; library not identified): the field it reads.
package accessibility;

public class ContextHolder {
    public Object context;
}
