// Stand-in for the module argument of the Google library dagger component that app/di copies (not served), under the
// name the shrunk code gives it: the session SessionHolder reads.
package resolver;

public class Resolver {
    public Object session;
}
