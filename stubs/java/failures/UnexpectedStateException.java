// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (state machine of a library not identified).
package failures;

public class UnexpectedStateException extends IllegalStateException {
}
