/*
 * Four Composable functions each paint one fixed onboarding picture onto a full-size Canvas; they
 * take no parameters and share no mutable state. Each one computes sx and sy from the canvas size
 * and then draws groups of shapes and text inside translate blocks. The translate offsets and the
 * coordinates inside them are design-grid units multiplied by sx or sy. Draw order is paint order,
 * so a later call covers an earlier one where they overlap. The only things the functions share
 * are the private palette colors and the theme colors.
 */
package com.galrerix.app.ui.onboarding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import com.galrerix.app.ui.theme.BrandYellow
import com.galrerix.app.ui.theme.StatusGreen
import com.galrerix.app.ui.theme.StatusPurple
import com.galrerix.app.ui.theme.StatusRed

/*
 * Vector illustrations for the onboarding screens, drawn with Compose Canvas.
 * All coordinates come from a 360×320 design grid and are scaled by sx/sy to
 * the canvas size.
 */

private val DepthBlue = Color(0xFF1A2244)
/**
 * Used only by the dashboard's back panel, for its placeholder bars drawn over the darker
 * DepthBlue panel fill.
 */
private val DepthBlue2 = Color(0xFF2A335E)
/**
 * The main ink for text, outlines and dark cards; secondary labels use it through copy(alpha = …),
 * which gives a translucent variant instead of another constant.
 */
private val DarkInk = Color(0xFF0B0E1A)
private val SoftWhite = Color(0xFFFFFFFF)

/** A dashboard panel behind a profit card with a sparkline, an orders chip,
 *  a weekly bar card and a status badge. */
@Composable
fun DashboardIllustration() {
    // Remembered across recompositions so the Canvas draw lambda can lay out and paint strings
    // with drawText; each drawText call measures its string at draw time.
    val measurer = rememberTextMeasurer()
    Canvas(modifier = Modifier.fillMaxSize()) {
        // Scale factors from the 360×320 design grid: a 720×640 canvas gives sx = 2 and sy = 2, so
        // design point (238, 118) lands at pixel (476, 236). If the canvas has a different aspect
        // ratio, the two factors differ and shapes stretch unevenly.
        val sx = size.width / 360f
        val sy = size.height / 320f

        // The back panel is drawn first. The yellow profit card, the same 260×180 size but moved
        // 10 right and 20 down, covers all of it except a strip along its top and left edges.
        translate(left = 40f * sx, top = 40f * sy) {
            // The two-argument CornerRadius scales x by sx and y by sy, so these corners become
            // elliptical when the factors differ; the single-argument form used elsewhere reuses
            // sx for both radii and keeps corners circular.
            drawRoundRect(
                color = DepthBlue,
                size = Size(260f * sx, 180f * sy),
                cornerRadius = CornerRadius(20f * sx, 20f * sy),
            )
            drawRoundRect(
                color = DepthBlue2,
                topLeft = Offset(20f * sx, 20f * sy),
                size = Size(100f * sx, 10f * sy),
                cornerRadius = CornerRadius(2f * sx),
            )
            drawRoundRect(
                color = DepthBlue2,
                topLeft = Offset(20f * sx, 40f * sy),
                size = Size(60f * sx, 20f * sy),
                cornerRadius = CornerRadius(3f * sx),
            )
            drawRoundRect(
                color = DepthBlue2,
                topLeft = Offset(20f * sx, 120f * sy),
                size = Size(220f * sx, 6f * sy),
                cornerRadius = CornerRadius(2f * sx),
            )
            drawRoundRect(
                color = DepthBlue2,
                topLeft = Offset(20f * sx, 135f * sy),
                size = Size(180f * sx, 6f * sy),
                cornerRadius = CornerRadius(2f * sx),
            )
            drawRoundRect(
                color = DepthBlue2,
                topLeft = Offset(20f * sx, 150f * sy),
                size = Size(140f * sx, 6f * sy),
                cornerRadius = CornerRadius(2f * sx),
            )
        }

        translate(left = 50f * sx, top = 60f * sy) {
            drawRoundRect(
                color = BrandYellow,
                size = Size(260f * sx, 180f * sy),
                cornerRadius = CornerRadius(22f * sx),
            )

            // Font sizes are in sp and are not multiplied by sx or sy, so on a canvas much smaller
            // or larger than 360×320 the text changes size relative to the shapes around it.
            drawText(
                measurer,
                "PROFIT TODAY",
                topLeft = Offset(22f * sx, 20f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.55f), fontSize = 11.sp, fontWeight = FontWeight.Bold),
            )
            drawRoundRect(
                color = DarkInk,
                topLeft = Offset(214f * sx, 22f * sy),
                size = Size(28f * sx, 20f * sy),
                cornerRadius = CornerRadius(6f * sx),
            )
            drawText(
                measurer,
                "14:32",
                topLeft = Offset(218f * sx, 26f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )
            drawText(
                measurer,
                "$1,284",
                topLeft = Offset(22f * sx, 50f * sy),
                style = TextStyle(color = DarkInk, fontSize = 36.sp, fontWeight = FontWeight.ExtraBold),
            )

            drawRoundRect(
                color = DarkInk,
                topLeft = Offset(22f * sx, 96f * sy),
                size = Size(78f * sx, 22f * sy),
                cornerRadius = CornerRadius(11f * sx),
            )
            // A three-segment zigzag rising to the right, placed at x 32..44 and y 103..110 inside
            // the left end of the dark pill that spans x 22..100.
            val arrow = Path().apply {
                moveTo(32f * sx, 110f * sy); lineTo(36f * sx, 105f * sy)
                lineTo(40f * sx, 108f * sy); lineTo(44f * sx, 103f * sy)
            }
            // Stroke widths such as 1.8f are raw pixels, not scaled, so lines keep the same
            // thickness on any canvas while the shapes they trace grow or shrink.
            drawPath(arrow, StatusGreen, style = Stroke(1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            drawText(
                measurer,
                "+18.4%",
                topLeft = Offset(50f * sx, 102f * sy),
                style = TextStyle(color = SoftWhite, fontSize = 10.sp, fontWeight = FontWeight.Bold),
            )

            // Offsets from the chart origin (22, 118) inside the profit card; a smaller y is
            // higher on screen, so y falls from 38 to 0 as the line climbs. The last pair (216, 0)
            // maps to (238, 118), the centre of the end dot drawn below.
            val points = listOf(0f to 38f, 26f to 30f, 52f to 33f, 78f to 22f, 104f to 16f, 130f to 19f, 156f to 8f, 182f to 12f, 208f to 2f, 216f to 0f)
            // The fill starts at (22, 160) and follows each point. It then drops to the baseline y
            // = 172 at x = 238 and runs back along it to x = 22; close() completes the polygon so
            // it can be filled.
            val area = Path().apply {
                moveTo(22f * sx, 122f * sy + 38f * sy)
                points.forEach { (x, y) -> lineTo((22f + x) * sx, (118f + y) * sy) }
                lineTo(238f * sx, 122f * sy + 50f * sy)
                lineTo(22f * sx, 122f * sy + 50f * sy)
                close()
            }
            // Gradient bounds are in the same translated local space as the path. The fill fades
            // from 35% ink at y 118 to transparent at y 168, so it is darkest near the top of the
            // line.
            drawPath(
                area,
                brush = Brush.verticalGradient(
                    colors = listOf(DarkInk.copy(alpha = 0.35f), DarkInk.copy(alpha = 0f)),
                    startY = 118f * sy,
                    endY = 168f * sy,
                ),
            )
            // A separate open path is used for the stroke so the baseline edges of the area path
            // are not outlined too; it starts at (22, 156), the first point (0, 38) shifted by the
            // origin.
            val line = Path().apply {
                moveTo(22f * sx, 156f * sy)
                points.forEach { (x, y) -> lineTo((22f + x) * sx, (118f + y) * sy) }
            }
            drawPath(line, DarkInk, style = Stroke(2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            // Two concentric circles, ink radius 4 under yellow radius 2, make a ringed dot; the
            // yellow one must come second to show on top. The radius uses sx alone, so the dot
            // stays round.
            drawCircle(color = DarkInk, radius = 4f * sx, center = Offset(238f * sx, 118f * sy))
            drawCircle(color = BrandYellow, radius = 2f * sx, center = Offset(238f * sx, 118f * sy))
        }

        // The orders chip at (230, 18) overhangs the profit card's top-right corner and is painted
        // above it.
        translate(left = 230f * sx, top = 18f * sy) {
            drawRoundRect(
                color = SoftWhite,
                size = Size(110f * sx, 64f * sy),
                cornerRadius = CornerRadius(14f * sx),
            )
            drawText(
                measurer,
                "ORDERS",
                topLeft = Offset(14f * sx, 12f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.5f), fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )
            drawText(
                measurer,
                "42",
                topLeft = Offset(14f * sx, 30f * sy),
                style = TextStyle(color = DarkInk, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold),
            )
            // The yellow circle is centred at local (76, 38) with radius 14; the check path's
            // coordinates, x 71..82 and y 35..43, fall inside it.
            drawCircle(color = BrandYellow, radius = 14f * sx, center = Offset(76f * sx, 38f * sy))
            val check = Path().apply {
                moveTo(71f * sx, 39f * sy); lineTo(75f * sx, 43f * sy); lineTo(82f * sx, 35f * sy)
            }
            drawPath(check, DarkInk, style = Stroke(2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
        }

        translate(left = 20f * sx, top = 230f * sy) {
            drawRoundRect(
                color = SoftWhite,
                size = Size(130f * sx, 74f * sy),
                cornerRadius = CornerRadius(14f * sx),
            )
            drawText(
                measurer,
                "THIS WEEK",
                topLeft = Offset(14f * sx, 12f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.5f), fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )
            // Bar heights are in design units. Each bar's top is 74 − h, so every bottom sits on y
            // = 74, the card's bottom edge. For i = 6 and h = 42: x = 14 + 6·14 = 98 and top = 32,
            // so the bar ends at x 107, inside the 130-wide card.
            val heights = listOf(14, 22, 18, 28, 36, 30, 42)
            // The highlight compares against the fixed index 6. That is the last index only while
            // heights holds seven entries, so adding or removing a bar means updating it too.
            heights.forEachIndexed { i, h ->
                drawRoundRect(
                    // The last bar is highlighted.
                    color = if (i == 6) DarkInk else BrandYellow,
                    topLeft = Offset((14f + i * 14f) * sx, (74f - h) * sy),
                    size = Size(9f * sx, h * sy),
                    cornerRadius = CornerRadius(2f * sx),
                )
            }
        }

        // This badge is outside any translate, so its coordinates are absolute design units; it is
        // painted last and covers whatever lies under it near (280, 250). The path named bang is a
        // check mark stroked in white across the circle's centre.
        drawCircle(color = StatusRed, radius = 22f * sx, center = Offset(280f * sx, 250f * sy))
        val bang = Path().apply {
            moveTo(272f * sx, 250f * sy); lineTo(278f * sx, 256f * sy); lineTo(288f * sx, 244f * sy)
        }
        drawPath(bang, SoftWhite, style = Stroke(2.6f, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

/** A new-order form card with step indicators, price and cost fields and a
 *  profit bar, a product thumbnail below its corner and an avatar badge. */
@Composable
fun OrdersIllustration() {
    val measurer = rememberTextMeasurer()
    Canvas(modifier = Modifier.fillMaxSize()) {
        val sx = size.width / 360f
        val sy = size.height / 320f

        // The form card is 270×248 at (46, 36). Every later draw in this block is relative to that
        // corner, so x = 22 lines the fields up with the title.
        translate(left = 46f * sx, top = 36f * sy) {
            drawRoundRect(
                color = SoftWhite,
                size = Size(270f * sx, 248f * sy),
                cornerRadius = CornerRadius(22f * sx),
            )
            drawText(
                measurer,
                "طلب جديد",
                topLeft = Offset(22f * sx, 20f * sy),
                style = TextStyle(color = DarkInk, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold),
            )

            // Step indicators: two done, one pending.
            drawRoundRect(color = DarkInk, topLeft = Offset(22f * sx, 50f * sy), size = Size(60f * sx, 6f * sy), cornerRadius = CornerRadius(3f * sx))
            drawRoundRect(color = DarkInk, topLeft = Offset(100f * sx, 50f * sy), size = Size(70f * sx, 6f * sy), cornerRadius = CornerRadius(3f * sx))
            // Filled with the same light grey as the price field's border rather than ink.
            drawRoundRect(color = Color(0xFFE5E9F2), topLeft = Offset(178f * sx, 50f * sy), size = Size(60f * sx, 6f * sy), cornerRadius = CornerRadius(3f * sx))
            drawText(
                measurer,
                "STEP 2 OF 3 · COSTS",
                topLeft = Offset(22f * sx, 64f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.5f), fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )

            drawText(
                measurer,
                "سعر البيع",
                topLeft = Offset(22f * sx, 84f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.55f), fontSize = 10.sp, fontWeight = FontWeight.SemiBold),
            )
            // The price field is a light fill followed by the same rectangle stroked with a
            // 1-pixel light border. Both calls share topLeft and size so the outline hugs the fill
            // exactly.
            drawRoundRect(
                color = Color(0xFFF6F8FC),
                topLeft = Offset(22f * sx, 98f * sy),
                size = Size(226f * sx, 40f * sy),
                cornerRadius = CornerRadius(10f * sx),
            )
            drawRoundRect(
                color = Color(0xFFE5E9F2),
                topLeft = Offset(22f * sx, 98f * sy),
                size = Size(226f * sx, 40f * sy),
                cornerRadius = CornerRadius(10f * sx),
                style = Stroke(width = 1f),
            )
            drawText(
                measurer,
                "$ 85.00",
                topLeft = Offset(36f * sx, 110f * sy),
                style = TextStyle(color = DarkInk, fontSize = 14.sp, fontWeight = FontWeight.Bold),
            )

            drawText(
                measurer,
                "التكلفة",
                topLeft = Offset(22f * sx, 144f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.55f), fontSize = 10.sp, fontWeight = FontWeight.SemiBold),
            )
            // The cost field pairs a white fill with a 2-pixel ink border, heavier than the price
            // field's, so it stands out as the field named by the COSTS step label.
            drawRoundRect(
                color = SoftWhite,
                topLeft = Offset(22f * sx, 158f * sy),
                size = Size(226f * sx, 40f * sy),
                cornerRadius = CornerRadius(10f * sx),
            )
            drawRoundRect(color = DarkInk, topLeft = Offset(22f * sx, 158f * sy), size = Size(226f * sx, 40f * sy), cornerRadius = CornerRadius(10f * sx), style = Stroke(width = 2f))
            drawText(
                measurer,
                "$ 26.50",
                topLeft = Offset(36f * sx, 170f * sy),
                style = TextStyle(color = DarkInk, fontSize = 14.sp, fontWeight = FontWeight.Bold),
            )

            // The profit bar below the fields shows price minus cost: 85.00 − 26.50 = 58.50, the
            // same net figure NetProfitIllustration draws.
            drawRoundRect(
                color = BrandYellow,
                topLeft = Offset(22f * sx, 214f * sy),
                size = Size(226f * sx, 28f * sy),
                cornerRadius = CornerRadius(10f * sx),
            )
            drawText(
                measurer,
                "الربح: $ 58.50",
                topLeft = Offset(36f * sx, 220f * sy),
                style = TextStyle(color = DarkInk, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold),
            )
            // A dark pill at x 202..236, inside the bar's span of 22..248, holding the same 68%
            // label as the margin ring in NetProfitIllustration.
            drawRoundRect(color = DarkInk, topLeft = Offset(202f * sx, 220f * sy), size = Size(34f * sx, 16f * sy), cornerRadius = CornerRadius(8f * sx))
            drawText(
                measurer,
                "68%",
                topLeft = Offset(208f * sx, 222f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )
        }

        // The thumbnail runs from (248, 222) to (348, 284). It overlaps the form card's
        // bottom-right area, since the card ends at x 316, and is painted over it.
        translate(left = 248f * sx, top = 222f * sy) {
            drawRoundRect(
                color = DarkInk,
                size = Size(100f * sx, 62f * sy),
                cornerRadius = CornerRadius(14f * sx),
            )
            drawRoundRect(color = StatusRed, topLeft = Offset(8f * sx, 8f * sy), size = Size(40f * sx, 46f * sy), cornerRadius = CornerRadius(8f * sx))
            drawCircle(color = SoftWhite.copy(alpha = 0.25f), radius = 9f * sx, center = Offset(28f * sx, 26f * sy))
            drawText(
                measurer,
                "منتج",
                topLeft = Offset(56f * sx, 14f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 9.sp, fontWeight = FontWeight.Bold),
            )
            drawText(
                measurer,
                "×3",
                topLeft = Offset(56f * sx, 28f * sy),
                style = TextStyle(color = SoftWhite, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold),
            )
        }

        translate(left = 20f * sx, top = 28f * sy) {
            // The circle sits at Offset.Zero, so the translate point is the avatar's centre. The
            // glyph's topLeft is pulled back by (−5, −8) to sit roughly centred on it.
            drawCircle(color = StatusPurple, radius = 22f * sx, center = Offset.Zero)
            drawText(
                measurer,
                "ل",
                topLeft = Offset(-5f * sx, -8f * sy),
                style = TextStyle(color = SoftWhite, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold),
            )
            // A status dot at (16, 16) on the avatar's lower right: green fill first, then a
            // 2-pixel white ring on the same circle, drawn on top.
            drawCircle(color = StatusGreen, radius = 7f * sx, center = Offset(16f * sx, 16f * sy))
            drawCircle(color = SoftWhite, radius = 7f * sx, center = Offset(16f * sx, 16f * sy), style = Stroke(width = 2f))
        }
    }
}

/** A calculation card going from the sale price through the costs to the net
 *  profit, beside a margin ring card, a net-profit tile and a coin badge. */
@Composable
fun NetProfitIllustration() {
    val measurer = rememberTextMeasurer()
    Canvas(modifier = Modifier.fillMaxSize()) {
        val sx = size.width / 360f
        val sy = size.height / 320f

        // The dark calculation card is 240×216 at (34, 38). Its right part, from x 238 on, is
        // covered by the margin card drawn later.
        translate(left = 34f * sx, top = 38f * sy) {
            drawRoundRect(
                color = DarkInk,
                size = Size(240f * sx, 216f * sy),
                cornerRadius = CornerRadius(20f * sx),
            )
            drawText(
                measurer,
                "CALCULATION",
                topLeft = Offset(20f * sx, 18f * sy),
                style = TextStyle(color = BrandYellow.copy(alpha = 0.7f), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )

            // A faint disc behind the green tick; the tick path spans x 25..31.5 around the disc's
            // centre x of 28.
            drawCircle(
                color = SoftWhite.copy(alpha = 0.08f),
                radius = 8f * sx,
                center = Offset(28f * sx, 56f * sy),
            )
            val tick = Path().apply {
                moveTo(25f * sx, 56f * sy); lineTo(27.5f * sx, 58.5f * sy); lineTo(31.5f * sx, 53.5f * sy)
            }
            drawPath(tick, StatusGreen, style = Stroke(1.6f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            drawText(
                measurer,
                "سعر البيع",
                topLeft = Offset(42f * sx, 50f * sy),
                style = TextStyle(color = SoftWhite.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
            )
            // The amount column at x 180 is shared by the sale row and every cost row, so the
            // figures line up vertically.
            drawText(
                measurer,
                "+85.00",
                topLeft = Offset(180f * sx, 50f * sy),
                style = TextStyle(color = SoftWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold),
            )
            drawLine(SoftWhite.copy(alpha = 0.08f), start = Offset(20f * sx, 72f * sy), end = Offset(220f * sx, 72f * sy), strokeWidth = 1f)

            val costs = listOf(
                "تكلفة المنتج" to "\u221212.00",
                "شحن وتغليف" to "\u22128.50",
                "عمولة الدفع" to "\u22126.00",
            )
            // Rows stack 22 units apart starting at 82, giving y = 82, 104 and 126. y is already
            // scaled, so the offsets inside the loop add scaled amounts such as 8f * sy to it.
            costs.forEachIndexed { i, (label, value) ->
                val y = (82f + i * 22f) * sy
                drawCircle(
                    color = SoftWhite.copy(alpha = 0.05f),
                    radius = 8f * sx,
                    center = Offset(28f * sx, y + 8f * sy),
                )
                // A short red horizontal stroke across the disc centre serves as the cost rows'
                // minus mark, against the green tick on the sale row.
                drawLine(StatusRed, start = Offset(24f * sx, y + 8f * sy), end = Offset(32f * sx, y + 8f * sy), strokeWidth = 1.6f, cap = StrokeCap.Round)
                drawText(
                    measurer,
                    label,
                    topLeft = Offset(42f * sx, y + 2f * sy),
                    style = TextStyle(color = SoftWhite.copy(alpha = 0.6f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                )
                drawText(
                    measurer,
                    value,
                    topLeft = Offset(180f * sx, y + 2f * sy),
                    style = TextStyle(color = StatusRed, fontSize = 13.sp, fontWeight = FontWeight.Bold),
                )
            }
            // A dashed separator at y 156, below the last row at 126. The 3f dash and gap lengths
            // are raw pixels and do not scale.
            drawLine(
                BrandYellow.copy(alpha = 0.4f),
                start = Offset(20f * sx, 156f * sy),
                end = Offset(220f * sx, 156f * sy),
                strokeWidth = 1.5f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 3f)),
            )
            drawText(
                measurer,
                "الربح الصافي",
                topLeft = Offset(20f * sx, 170f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold),
            )
            drawText(
                measurer,
                "+58.50",
                topLeft = Offset(160f * sx, 168f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold),
            )
        }

        translate(left = 238f * sx, top = 60f * sy) {
            drawRoundRect(
                color = SoftWhite,
                size = Size(100f * sx, 124f * sy),
                cornerRadius = CornerRadius(20f * sx),
            )
            drawText(
                measurer,
                "MARGIN",
                topLeft = Offset(30f * sx, 14f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.5f), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )
            // The track ring is a full light circle of radius 32 centred at (50, 70), stroked 9
            // units wide.
            drawCircle(color = Color(0xFFF1F4FB), radius = 32f * sx, center = Offset(50f * sx, 70f * sy), style = Stroke(width = 9f * sx))
            // The arc's 64×64 bounds at (18, 38) give the same centre (50, 70) and radius 32 as
            // the track. Angles start at 3 o'clock and grow clockwise, so −90 begins at 12
            // o'clock. 245 of 360 degrees is about 68%, the figure drawn in the middle.
            drawArc(
                color = BrandYellow,
                startAngle = -90f,
                sweepAngle = 245f,
                useCenter = false,
                topLeft = Offset(18f * sx, 38f * sy),
                size = Size(64f * sx, 64f * sy),
                style = Stroke(width = 9f * sx, cap = StrokeCap.Round),
            )
            drawText(
                measurer,
                "68%",
                topLeft = Offset(34f * sx, 60f * sy),
                style = TextStyle(color = DarkInk, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold),
            )
        }

        // A yellow net tile repeating the 58.50 result from the calculation card.
        translate(left = 244f * sx, top = 200f * sy) {
            drawRoundRect(
                color = BrandYellow,
                size = Size(94f * sx, 58f * sy),
                cornerRadius = CornerRadius(14f * sx),
            )
            drawText(
                measurer,
                "صافي",
                topLeft = Offset(14f * sx, 12f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.55f), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )
            drawText(
                measurer,
                "$58.50",
                topLeft = Offset(14f * sx, 28f * sy),
                style = TextStyle(color = DarkInk, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold),
            )
        }

        // A coin badge centred on (40, 274): a dark disc, then a thin yellow ring of smaller
        // radius inside it, then the dollar sign pulled back by (−5, −10) toward the centre.
        translate(left = 40f * sx, top = 274f * sy) {
            drawCircle(color = DarkInk, radius = 20f * sx, center = Offset.Zero)
            drawCircle(color = BrandYellow, radius = 14f * sx, center = Offset.Zero, style = Stroke(width = 1.5f))
            drawText(
                measurer,
                "$",
                topLeft = Offset(-5f * sx, -10f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold),
            )
        }
    }
}

/** A 30-day revenue card with a filled line chart and a callout, a
 *  top-products strip and a "BEST #1" badge. */
@Composable
fun ReportsIllustration() {
    val measurer = rememberTextMeasurer()
    Canvas(modifier = Modifier.fillMaxSize()) {
        val sx = size.width / 360f
        val sy = size.height / 320f

        // The revenue card is 280×200 at (34, 22); the chart geometry below is relative to this
        // corner.
        translate(left = 34f * sx, top = 22f * sy) {
            drawRoundRect(
                color = SoftWhite,
                size = Size(280f * sx, 200f * sy),
                cornerRadius = CornerRadius(22f * sx),
            )
            drawText(
                measurer,
                "REVENUE · 30 DAYS",
                topLeft = Offset(22f * sx, 18f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold),
            )
            drawText(
                measurer,
                "$8,420",
                topLeft = Offset(22f * sx, 38f * sy),
                style = TextStyle(color = DarkInk, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold),
            )
            drawRoundRect(color = StatusGreen, topLeft = Offset(220f * sx, 32f * sy), size = Size(48f * sx, 22f * sy), cornerRadius = CornerRadius(11f * sx))
            drawText(
                measurer,
                "+23%",
                topLeft = Offset(232f * sx, 36f * sy),
                style = TextStyle(color = SoftWhite, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )

            // The chart box is kept in unscaled design units, so each coordinate is computed as
            // (chartLeft + x) * sx. The chart spans x 22..262 and y 80..164 in card space.
            val chartLeft = 22f
            val chartTop = 80f
            val chartW = 240f
            val chartH = 84f
            // Grid lines sit 0, 30 and 60 units below the chart top; none is drawn at the 84-unit
            // baseline.
            listOf(0f, 30f, 60f).forEach { gy ->
                drawLine(Color(0xFFF1F4FB), start = Offset(chartLeft * sx, (chartTop + gy) * sy), end = Offset((chartLeft + chartW) * sx, (chartTop + gy) * sy), strokeWidth = 1f)
            }
            // x runs from 0 to 240 in steps of 24, matching chartW. y is the depth below chartTop,
            // so 70 is near the bottom and 8 is near the top.
            val points = listOf(0f to 70f, 24f to 60f, 48f to 64f, 72f to 50f, 96f to 56f, 120f to 38f, 144f to 42f, 168f to 28f, 192f to 34f, 216f to 18f, 240f to 8f)
            // The area starts on the baseline under the first point, runs through every point,
            // drops to the baseline at the right edge and closes back, giving a region the
            // gradient can fill.
            val area = Path().apply {
                moveTo((chartLeft + points.first().first) * sx, (chartTop + chartH) * sy)
                points.forEach { (x, y) -> lineTo((chartLeft + x) * sx, (chartTop + y) * sy) }
                lineTo((chartLeft + chartW) * sx, (chartTop + chartH) * sy)
                close()
            }
            drawPath(
                area,
                brush = Brush.verticalGradient(
                    colors = listOf(BrandYellow.copy(alpha = 0.4f), BrandYellow.copy(alpha = 0f)),
                    startY = chartTop * sy,
                    endY = (chartTop + chartH) * sy,
                ),
            )
            // drop(1) skips the first point because moveTo has already placed the pen there.
            val line = Path().apply {
                moveTo((points.first().first + chartLeft) * sx, (points.first().second + chartTop) * sy)
                points.drop(1).forEach { (x, y) -> lineTo((chartLeft + x) * sx, (chartTop + y) * sy) }
            }
            drawPath(line, DarkInk, style = Stroke(2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            // The end marker uses the last pair (240, 8): a yellow fill with an ink ring drawn on
            // top.
            drawCircle(color = BrandYellow, radius = 5f * sx, center = Offset((chartLeft + chartW) * sx, (chartTop + 8f) * sy))
            drawCircle(color = DarkInk, radius = 5f * sx, center = Offset((chartLeft + chartW) * sx, (chartTop + 8f) * sy), style = Stroke(width = 2f))

            // Callout pinned to the point at x = 168.
            val pinX = (168f + chartLeft) * sx
            // pinY uses 28, the y of the same pair (168, 28) as the callout's x, so the pin sits
            // on the line. Both numbers must change together if points change.
            val pinY = (chartTop + 28f) * sy
            // A dashed guide from the pin down to the chart baseline at chartTop + chartH.
            drawLine(
                DarkInk.copy(alpha = 0.4f),
                start = Offset(pinX, pinY),
                end = Offset(pinX, (chartTop + chartH) * sy),
                strokeWidth = 1f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 2f)),
            )
            // Three circles in this order build the pin: a white fill, an ink ring, then a small
            // ink centre.
            drawCircle(color = SoftWhite, radius = 6f * sx, center = Offset(pinX, pinY))
            drawCircle(color = DarkInk, radius = 6f * sx, center = Offset(pinX, pinY), style = Stroke(width = 2f))
            drawCircle(color = DarkInk, radius = 3f * sx, center = Offset(pinX, pinY))
            // The label box is 52 wide, centred on pinX, and ends 10 units above the pin; the text
            // is inset 10 units from the box's left edge.
            drawRoundRect(color = DarkInk, topLeft = Offset(pinX - 26f * sx, pinY - 30f * sy), size = Size(52f * sx, 20f * sy), cornerRadius = CornerRadius(6f * sx))
            drawText(
                measurer,
                "$524",
                topLeft = Offset(pinX - 16f * sx, pinY - 28f * sy),
                style = TextStyle(color = BrandYellow, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )
        }

        translate(left = 34f * sx, top = 234f * sy) {
            drawRoundRect(
                color = DarkInk,
                size = Size(280f * sx, 68f * sy),
                cornerRadius = CornerRadius(18f * sx),
            )
            drawText(
                measurer,
                "أفضل المنتجات",
                topLeft = Offset(20f * sx, 12f * sy),
                style = TextStyle(color = BrandYellow.copy(alpha = 0.7f), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
            )
            // Each Item supplies a swatch color, a name and a value for one tile. Tiles start at x
            // = 20 + i·90, giving 20, 110 and 200. Each is 76 wide, so the last ends at 276,
            // inside the 280-wide strip.
            listOf(
                Item(StatusRed, "حقيبة", "$840"),
                Item(StatusPurple, "ساعة", "$612"),
                Item(StatusGreen, "محفظة", "$420"),
            ).forEachIndexed { i, p ->
                val x = (20f + i * 90f) * sx
                drawRoundRect(color = DepthBlue, topLeft = Offset(x, 32f * sy), size = Size(76f * sx, 28f * sy), cornerRadius = CornerRadius(8f * sx))
                // The colored swatch is inset 6 units; the text column starts at x + 28, with the
                // name above the value.
                drawRoundRect(color = p.color, topLeft = Offset(x + 6f * sx, 38f * sy), size = Size(16f * sx, 16f * sy), cornerRadius = CornerRadius(4f * sx))
                drawText(
                    measurer,
                    p.name,
                    topLeft = Offset(x + 28f * sx, 36f * sy),
                    style = TextStyle(color = SoftWhite.copy(alpha = 0.55f), fontSize = 8.sp, fontWeight = FontWeight.Bold),
                )
                drawText(
                    measurer,
                    p.value,
                    topLeft = Offset(x + 28f * sx, 48f * sy),
                    style = TextStyle(color = BrandYellow, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold),
                )
            }
        }

        // The badge circle is centred at local (30, 30), so it spans x 290..350. That overlaps the
        // revenue card's top-right corner, since the card ends at x 314.
        translate(left = 290f * sx, top = 6f * sy) {
            drawCircle(color = BrandYellow, radius = 30f * sx, center = Offset(30f * sx, 30f * sy))
            drawText(
                measurer,
                "BEST",
                topLeft = Offset(20f * sx, 18f * sy),
                style = TextStyle(color = DarkInk.copy(alpha = 0.55f), fontSize = 8.sp, fontWeight = FontWeight.ExtraBold),
            )
            drawText(
                measurer,
                "#1",
                topLeft = Offset(22f * sx, 32f * sy),
                style = TextStyle(color = DarkInk, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold),
            )
        }
    }
}
