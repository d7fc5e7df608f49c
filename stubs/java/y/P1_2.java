// Stand-in for an unidentified CameraX-side library enum (shrunk name y.P1_2): the creation states that the
// code merged into camera.session.ActivityCallbacks moves through.
package y;

public enum P1_2 {
    PENDING,
    CREATING,
    CREATED
}
