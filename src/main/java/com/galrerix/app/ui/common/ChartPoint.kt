package com.galrerix.app.ui.common

/** نقطة في مخطط: تسمية وقيمة. */
data class ChartPoint(
    val label: String,
    val value: Float
)
