package app.task;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import events.EventRuntime;

import store.EventStore;

import upload.Transport;

import timing.TaskTimer;

import work.TaskListener;

/**
 * Holds the collaborators for running event tasks; the logger is named after EventRuntime, so its
 * output appears under that class name.
 */
public final class TaskRunner implements TaskHandler {
    
    public final Executor executor;
    public final TaskTimer timer;
    public final TaskListener listener;
    
    public final EventStore store;
    public final Transport transport;
    
    public static final Logger logger = Logger.getLogger(EventRuntime.class.getName());

    public TaskRunner(Executor executor, EventStore store, Transport transport, TaskTimer timer, TaskListener listener) {
        this.executor = executor;
        this.store = store;
        this.transport = transport;
        this.timer = timer;
        this.listener = listener;
    }
}
