// Stand-in for the module/config object of the Google library dagger component that app/di copies (not served), under
// the name the shrunk code gives it; the type only.
package app.di;

public class ComponentConfig {
}
