/*
 * Holds an integer mode and implements several small interfaces, most of whose methods do nothing
 * or return empty results. transformPoint and getRotationSteps are the only methods that read
 * `mode`, and the companion object offers nine shared instances with modes 0 through 8.
 */
package camera.session

import android.graphics.PointF

import androidx.camera.camera2.pipe.CameraGraph
import androidx.camera.camera2.pipe.RequestTemplate
import androidx.camera.core.MeteringPoint
import androidx.camera.core.impl.DeferrableSurface

class PointTransformer(@JvmField val mode: Int) : PointMapper, Resettable, SurfaceListener,
    ProgressListener, ReportController, MenuSupplier {

    /**
     * Only mode 1 combined with facing 1 mirrors the point horizontally, so x = 0.2 becomes 0.8
     * while y is kept. Every other mode and facing returns a plain copy of the point's
     * coordinates.
     */
    override fun transformPoint(
        point: MeteringPoint,
        facing: Int
    ): PointF = when (mode) {
        1 -> {
            if (facing == 1) {
                PointF(1.0f - point.x, point.y)
            } else {
                PointF(point.x, point.y)
            }
        }
        else -> PointF(point.x, point.y)
    }

    override fun reset() {
    }

    override fun onSurfaceAttached(
        i: Int,
        deferrableSurface: DeferrableSurface,
        graph: CameraGraph
    ) {
    }

    override fun onSurfaceDetached(deferrableSurface: DeferrableSurface) {
    }

    /**
     * Mode 0 gives 1 and every other mode gives 2.
     */
    override fun getRotationSteps(): Int = if (mode == 0) 1 else 2

    override fun buildOutputMap(config: RequestTemplate): Map<Any, Any> = emptyMap()

    companion object {
        // Among these, only MIRRORED (mode 1) changes transformPoint and only IDENTITY (mode 0)
        // changes getRotationSteps, so the other seven behave alike.
        @JvmField val IDENTITY = PointTransformer(0)
        @JvmField val MIRRORED = PointTransformer(1)
        @JvmField val NORMAL = PointTransformer(2)
        @JvmField val SCALED = PointTransformer(3)
        @JvmField val ROTATED = PointTransformer(4)
        @JvmField val QUARTER_TURN = PointTransformer(5)
        @JvmField val HALF_TURN = PointTransformer(6)
        @JvmField val THREE_QUARTER_TURN = PointTransformer(7)
        @JvmField val FLIPPED = PointTransformer(8)
    }
}
