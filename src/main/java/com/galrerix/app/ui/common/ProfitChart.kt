/*
 * Draws a filled line chart of labelled values on a fixed-height canvas that fills its width. Each
 * value is mapped to x by its index and to y against a ceiling 15% above the largest value. Dashed
 * grid lines with numeric ticks come first, then a gradient area under the curve, the line itself,
 * a ringed dot on the last point and centred x labels, each painted over the previous layer.
 */
package com.galrerix.app.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.DarkBg
import com.galrerix.app.ui.theme.DarkText3

@Composable
fun ProfitChart(data: List<ChartPoint>, modifier: Modifier = Modifier) {
    val textMeasurer = rememberTextMeasurer()
    val tickStyle = TextStyle(color = DarkText3, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
    val labelStyle = TextStyle(color = DarkText3, fontSize = 11.sp)

    // With no points nothing is drawn; the paths below read data[0], so at least one point is
    // required past here.
    if (data.isEmpty()) return

    Canvas(modifier = modifier.fillMaxWidth().height(240.dp)) {
        val padL = 36f
        val padR = 14f
        val padT = 18f
        val padB = 26f
        val w = size.width
        val h = size.height
        // Headroom above the peak, e.g. a maximum of 100 gives maxV 115.
        val maxV = (data.maxOf { it.value } * 1.15f)
        // A single point divides by 1 instead of 0, so it sits at padL.
        val xStep = (w - padL - padR) / (data.size - 1).coerceAtLeast(1)

        fun xAt(i: Int) = padL + i * xStep
        // The value is scaled by maxV, with its divisor floored at 1; maxV lands at padT and 0
        // lands at h - padB.
        fun yAt(v: Float) = padT + (1f - v / maxV.coerceAtLeast(1f)) * (h - padT - padB)

        // Grid lines
        listOf(0.0, 0.25, 0.5, 0.75, 1.0).forEach { p ->
            val ty = padT + (1f - p.toFloat()) * (h - padT - padB)
            drawLine(
                Color.White.copy(0.08f), Offset(padL, ty), Offset(w - padR, ty),
                1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 5f), 0f)
            )
            // Tick text uses maxV directly, so a maxV of 115 gives ticks 0, 28, 57, 86 and 115.
            drawText(textMeasurer, "${(maxV * p).toInt()}", Offset(padL - 32f, ty - 7f), tickStyle)
        }

        // Area fill
        val areaPath = Path().apply {
            moveTo(xAt(0), yAt(data[0].value))
            for (i in 1 until data.size) lineTo(xAt(i), yAt(data[i].value))
            // Dropping to the baseline at both ends closes the fill under the curve.
            lineTo(xAt(data.size - 1), h - padB)
            lineTo(xAt(0), h - padB)
            close()
        }
        drawPath(
            areaPath,
            Brush.verticalGradient(listOf(BrandYellow.copy(0.45f), BrandYellow.copy(0.02f)), padT, h - padB)
        )

        // Line
        val linePath = Path().apply {
            moveTo(xAt(0), yAt(data[0].value))
            for (i in 1 until data.size) lineTo(xAt(i), yAt(data[i].value))
        }
        drawPath(linePath, BrandYellow, style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))

        // Last dot
        val li = data.size - 1
        drawCircle(BrandYellow, 5f.dp.toPx(), Offset(xAt(li), yAt(data[li].value)))
        // A background-coloured ring over the same-radius dot outlines it.
        drawCircle(DarkBg, 5f.dp.toPx(), Offset(xAt(li), yAt(data[li].value)), style = Stroke(2f.dp.toPx()))

        // X labels
        data.forEachIndexed { i, pt ->
            val r = textMeasurer.measure(pt.label, labelStyle)
            // Each label is centred on its point's x and rests on the canvas bottom.
            drawText(textMeasurer, pt.label, Offset(xAt(i) - r.size.width / 2f, h - r.size.height), labelStyle)
        }
    }
}
