// Stand-in for the credentials play-services-auth runnable (not served) that hands an error to its controller's
// callback, named as the shrunk code names it.
package N0;

public class b_2 implements Runnable {
    public final d_2 controller;
    public final Object error;

    public b_2(d_2 controller, Object error) {
        this.controller = controller;
        this.error = error;
    }

    @Override
    public void run() {
        controller.error = error;
    }
}
