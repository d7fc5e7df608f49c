// Stand-in for the session parameters of the Google library dagger component that app/di copies (not served), under
// the name the shrunk code gives it; the type only.
package params;

public class Parameters {
}
