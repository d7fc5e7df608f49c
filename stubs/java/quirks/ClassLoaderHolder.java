// Stand-in for a camera library internal (not served) under the name the shrunk code gives it; the type only
// (app.crashlytics.report.MultiCallback kind 5).
package quirks;

public class ClassLoaderHolder {
}
