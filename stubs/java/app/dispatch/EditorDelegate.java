// Stand-in for a library internal the first commit merged into app.dispatch.TaskRunnable kind 20; not served.
// Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

public class EditorDelegate {
}
