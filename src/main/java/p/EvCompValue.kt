package p

import android.util.Range
import android.util.Rational

/** Exposure compensation value with its supported flag, index, range and step. */
data class EvCompValue(
    val supported: Boolean,
    val index: Int,
    val range: Range<Int>,
    val step: Rational
)
