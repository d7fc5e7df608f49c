// Stand-in for an unidentified CameraX-side library class (shrunk name x.e0_2) whose lambda R8
// merged into app.tasks.TaskRunner kind 5; only the called member B(f0_2).
package x;

public class e0_2 {
    public void B(f0_2 argument) {
    }
}
