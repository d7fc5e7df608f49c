// Stand-in for an unidentified Firebase Crashlytics/sessions store (the shrunk build names it
// app.crashlytics.report.ReportStore): the third argument of StoreUpdateHelper's
// (Context, Dispatcher, ReportStore) role; no member of it is called.
package app.crashlytics.report;

public class ReportStore {
}
