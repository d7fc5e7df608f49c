// Stand-in for a camera-pipe-integration workaround interface (not served), under the name the shrunk code
// gives it: its members were removed by the shrinker, only the type is left.
package camera.session;

public interface MenuSupplier {
}
