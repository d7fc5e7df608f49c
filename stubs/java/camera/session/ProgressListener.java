// Stand-in for a camera-pipe-integration workaround interface (not served), under the name the shrunk code
// gives it: the number of rotation steps it reports.
package camera.session;

public interface ProgressListener {
    int getRotationSteps();
}
