package camera.session

import androidx.camera.core.impl.DeferrableSurface

import B.c
import x.n0_2

/**
 * Holds one stream id together with its DeferrableSurface and graph.
 */
data class ConfiguredOutput(
    val streamId: n0_2,
    val deferrableSurface: DeferrableSurface,
    val graph: c
)
