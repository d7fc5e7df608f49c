// Stand-in for a CameraX camera-pipe internal (camera-camera2-pipe is not served): the source that
// reports which cameras are present, fetched on its coroutine scope X. There are no cameras here
// beyond the stand-in back camera (pricedex.stub.StandInCamera).
package p;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public class D_2 {
    public final CoroutineScope X;

    public D_2(CoroutineScope scope) {
        this.X = scope;
    }

    public List<String> fetchData() {
        return Collections.singletonList("0");
    }
}
