/*
 * Bundles a stream ID, its deferrable surface and the camera graph holding it into one immutable
 * value.
 */
package camera.session

import androidx.camera.camera2.pipe.CameraGraph
import androidx.camera.camera2.pipe.StreamId
import androidx.camera.core.impl.DeferrableSurface

data class ConfiguredOutput(
    val streamId: StreamId,
    val deferrableSurface: DeferrableSurface,
    val graph: CameraGraph
)
