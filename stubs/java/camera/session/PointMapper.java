// Stand-in for camera-pipe-integration's MeteringRegionCorrection (not served), under the name the shrunk
// code gives it: corrects a metering point for the metering mode.
package camera.session;

import android.graphics.PointF;

import androidx.camera.core.MeteringPoint;

public interface PointMapper {
    PointF transformPoint(MeteringPoint point, int facing);
}
