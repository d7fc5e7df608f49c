// Stand-in for transport-runtime's Uploader as app.loader.BatchTask's upload step sees it: the served
// Uploader keeps its WorkScheduler private, so the shrunk build's placeholder name stays. Types and the
// member BatchTask uses only.
package upload;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class EventBatch {
    public final WorkScheduler sink;

    public EventBatch(WorkScheduler sink) {
        this.sink = sink;
    }
}
