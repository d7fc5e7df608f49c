// Stand-in for the scoped session of the Google library dagger component that app/di copies (not served), under the
// name the shrunk code gives it: its parameters.
package scope;

import params.Parameters;

public class Session {
    public Parameters parameters;

    public Parameters getParameters() {
        return parameters;
    }
}
