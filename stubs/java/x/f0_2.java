// Stand-in for an unidentified CameraX-side library class (shrunk name x.f0_2), the argument of
// app.tasks.TaskRunner kind 5.
package x;

public class f0_2 {
}
