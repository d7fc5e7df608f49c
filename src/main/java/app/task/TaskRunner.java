/*
 * Scheduler that persists each event and queues its upload off the caller's thread. schedule hands
 * the work to the executor, which looks up the backend named by the transport context and lets it
 * decorate the event. Inside one guarded critical section it then stores the event and schedules
 * upload attempt 1. The callback gets null on success or the exception on failure, including an
 * IllegalArgumentException when no backend has that name.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.TransportScheduleCallback;

/**
 * Holds the collaborators for running event tasks; the logger is named after TransportRuntime, so its
 * output appears under that class name.
 */
public final class TaskRunner implements Scheduler {
    
    public final Executor executor;
    public final WorkScheduler timer;
    public final SynchronizationGuard listener;
    
    public final EventStore store;
    public final BackendRegistry transport;
    
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    public TaskRunner(Executor executor, EventStore store, BackendRegistry transport, WorkScheduler timer, SynchronizationGuard listener) {
        this.executor = executor;
        this.store = store;
        this.transport = transport;
        this.timer = timer;
        this.listener = listener;
    }

    /** The scheduler's one job: persist the event for its backend and schedule its upload. */
    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        // schedule returns at once; the callback runs later on an executor thread.
        executor.execute(() -> {
            try {
                TransportBackend backend = transport.get(transportContext.getBackendName());
                // An unknown backend is reported through the callback rather than thrown, and
                // nothing is stored.
                if (backend == null) {
                    String message = "Transport backend '" + transportContext.getBackendName() + "' is not registered";
                    logger.warning(message);
                    callback.onSchedule(new IllegalArgumentException(message));
                    return;
                }
                // Decoration runs outside the guard; only persisting and scheduling are inside it.
                EventInternal decorated = backend.decorate(event);
                // Because both steps share the critical section, the work scheduler is asked for
                // attempt 1 only once the event is already in the store.
                listener.runCriticalSection(() -> {
                    store.persist(transportContext, decorated);
                    timer.schedule(transportContext, 1);
                    return null;
                });
                callback.onSchedule(null);
            } catch (Exception e) {
                logger.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
