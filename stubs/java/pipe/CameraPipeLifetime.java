// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package pipe;

import java.util.ArrayList;
import java.util.List;

/** Runs the shutdown actions of each stage, scopes before threads. */
public class CameraPipeLifetime {
    public final Object cameraPipeJob;
    public final List<Runnable> scopeActions = new ArrayList<>();
    public final List<Runnable> threadActions = new ArrayList<>();

    public CameraPipeLifetime(Object cameraPipeJob) {
        this.cameraPipeJob = cameraPipeJob;
    }

    public void addShutdownAction(ShutdownStage stage, Runnable action) {
        (stage == ShutdownStage.SCOPE ? scopeActions : threadActions).add(action);
    }

    public void shutdown() {
        for (Runnable action : scopeActions) action.run();
        for (Runnable action : threadActions) action.run();
    }
}
