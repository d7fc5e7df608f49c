// Stand-in for an unidentified CameraX-side library class (shrunk name y.N1_2), a constructor argument of
// camera.session.ActivityCallbacks: type only.
package y;

public class N1_2 {
}
