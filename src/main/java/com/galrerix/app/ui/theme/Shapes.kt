/*
 * Sets corner radii for the Material 3 shape scale, from 10 dp up to 36 dp. The same radii are
 * repeated as standalone constants for direct use, so the two sets must be edited together to stay
 * in step.
 */
package com.galrerix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val GalreRixShapes = Shapes(
    extraSmall = RoundedCornerShape(10.dp),
    small      = RoundedCornerShape(14.dp),
    medium     = RoundedCornerShape(20.dp),
    large      = RoundedCornerShape(28.dp),
    extraLarge = RoundedCornerShape(36.dp)
)

/** Convenience constants used across composables. */
val ShapeXS  = RoundedCornerShape(10.dp)
val ShapeSM  = RoundedCornerShape(14.dp)
val ShapeMD  = RoundedCornerShape(20.dp)
val ShapeLG  = RoundedCornerShape(28.dp)
val ShapeXL  = RoundedCornerShape(36.dp)
/**
 * RoundedCornerShape clamps each corner to half the shorter side, so 999 dp gives fully rounded
 * ends at ordinary sizes.
 */
val ShapePill = RoundedCornerShape(999.dp)
