// Stand-in for a camera-pipe-integration workaround interface (not served), under the name the shrunk code
// gives it: one reset call.
package camera.session;

public interface Resettable {
    void reset();
}
