package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrerix.app.ui.theme.BrandYellow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dark colour shared by three layers: the screen background, the wordmark drawn inside the gold
 * wedge, and the loader's ring and arc.
 */
private val DarkInk = Color(0xFF0B0E1A)

// ─── Easing curves ────────────────────────────────────────────────────────────
internal val LetterEasing  = CubicBezierEasing(0.18f, 0.85f, 0.25f, 1.00f)
/**
 * Ease-in-out curve for the underline, so the stroke starts and finishes slowly.
 */
internal val LineEasing    = CubicBezierEasing(0.70f, 0.00f, 0.30f, 1.00f)
internal val InvertEasing  = CubicBezierEasing(0.70f, 0.05f, 0.20f, 1.00f)
internal val SettleEasing  = CubicBezierEasing(0.20f, 0.85f, 0.30f, 1.00f)
/**
 * The first control point has a y of 1.2, so this curve overshoots 1 before settling; the loader's
 * scale briefly passes full size as it appears.
 */
internal val LoaderEasing  = CubicBezierEasing(0.20f, 1.20f, 0.40f, 1.00f)

/**
 * Full-screen splash used as the app's launch experience.
 *
 * @param onDone invoked when the splash sequence finishes.
 */
@Composable
fun SplashScreen(onDone: () -> Unit) {
    // Force LTR so the wordmark isn't mirrored under an RTL locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // SplashContent owns every animation and the only call to onDone.
        SplashContent(onDone = onDone)
    }
}

/**
 * Runs a fixed timeline from float animatables, each going from 0 to 1. The same values drive two
 * identical wordmark layers and a loader, and onDone fires once the timeline ends.
 */
@Composable
private fun SplashContent(onDone: () -> Unit) {
    // 6 letter animatables, one float per "M","o","n","i","F","i"
    val letterAnims = List(6) { remember { Animatable(0f) } }
    // The underline, wedge sweep, settle pulse and loader fade each have their own progress value,
    // so every stage can start on its own delay.
    val underline   = remember { Animatable(0f) }
    val invert      = remember { Animatable(0f) }
    val settle      = remember { Animatable(0f) }
    val loaderShow  = remember { Animatable(0f) }

    // Keyed on Unit, so the timeline runs once per entry into composition. All child launches
    // belong to this effect's scope, so leaving composition early cancels them, including the
    // onDone call.
    LaunchedEffect(Unit) {
        // Letters launch with staggered delays
        listOf(0L, 80L, 160L, 240L, 380L, 460L).forEachIndexed { i, d ->
            launch {
                // Each letter waits in its own coroutine, so the letters overlap. The last one
                // starts at 460 ms and ends at 1020 ms, before the underline finishes.
                delay(d)
                letterAnims[i].animateTo(1f, tween(560, easing = LetterEasing))
            }
        }
        launch {
            // The underline runs from 480 to 1080 ms, and the wedge sweep starts exactly when it
            // ends.
            delay(480)
            underline.animateTo(1f, tween(600, easing = LineEasing))
        }
        launch {
            // The wedge sweep runs from 1080 to 1780 ms. At 1780 ms the gold layer covers the
            // whole screen.
            delay(1080)
            invert.animateTo(1f, tween(700, easing = InvertEasing))
        }
        launch {
            // The settle pulse runs from 1780 to 2200 ms, and the loader fades in from 2000 to
            // 2400 ms.
            delay(1780)
            settle.animateTo(1f, tween(420, easing = SettleEasing))
        }
        launch {
            delay(2000)
            loaderShow.animateTo(1f, tween(400, easing = LoaderEasing))
        }
        launch {
            // onDone is called 200 ms after the loader finishes, whatever state the other
            // animations are in.
            delay(2600)
            onDone()
        }
    }

    // Reading settle.value here recomposes this function on every frame of the pulse.
    val settleValue = settle.value
    // "bell": scale up to 1.025 then settle back to 1.0
    val settleScale = if (settleValue <= 0.4f) {
        // Rising half: at 0.2, the scale is 0.2 / 0.4 × 0.025 + 1 = 1.0125, and at 0.4 it reaches
        // 1.025.
        settleValue / 0.4f * 0.025f + 1f
    } else {
        // Falling half: at 0.7, the scale is 1.025 − 0.3 / 0.6 × 0.025 = 1.0125, and at 1.0 it is
        // back to 1.0.
        1.025f - (settleValue - 0.4f) / 0.6f * 0.025f
    }

    // Layered wordmark: dark base; gold layer clipped by a sweeping wedge
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkInk),
        contentAlignment = Alignment.TopStart,
    ) {
        // ── 1. DARK base — brand-coloured wordmark on dark ──────────────
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DarkInk),
            contentAlignment = Alignment.Center,
        ) {
            // Both layers get the same progress values and scale inside full-screen centred boxes,
            // so the dark-ink copy lies exactly over the gold copy.
            WordmarkComposition(
                letterProgress = letterAnims.map { it.value },
                underlineProgress = underline.value,
                color = BrandYellow,
                settleScale = settleScale,
            )
        }

        // ── 2. GOLD layer — a wedge sweeps across the SCREEN ────────────
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // Width and height are the full gold layer, so the wedge geometry is in screen
                    // fractions times width.
                    val w = size.width
                    val h = size.height
                    val p = invert.value

                    // Slanted left edge sweeps from right to left as p goes 0 → 1;
                    // the bottom starts further out, so the leading edge is a diagonal
                    val leftX  = lerp(1.2f, -0.3f, p) * w
                    // The right edge stays at 1.2 × w, past the screen, so the right side is
                    // always covered once the left edge has passed.
                    val rightX = lerp(1.2f,  1.2f, p) * w
                    // At p = 0, both bottom corners are at 2.2 × w and the top-left is at 1.2 × w,
                    // so the wedge is off screen. At p = 0.5, the left edges are at 0.45 × w (top)
                    // and 0.95 × w (bottom). At p = 1, both sit at −0.3 × w and the wedge covers
                    // the whole screen.
                    val tipX   = lerp(2.2f,  1.2f, p) * w
                    val bottomLeftX = lerp(2.2f, -0.3f, p) * w

                    val wedge = Path().apply {
                        moveTo(leftX,  0f)      // top-left
                        lineTo(rightX, 0f)      // top-right
                        lineTo(tipX,   h)       // bottom-right
                        lineTo(bottomLeftX, h)  // bottom-left
                        close()
                    }
                    // background(BrandYellow) comes after drawWithContent in the chain, so
                    // drawContent() includes the gold fill as well as the wordmark. Outside the
                    // wedge nothing is drawn, and the dark base layer shows through.
                    clipPath(wedge, clipOp = ClipOp.Intersect) {
                        // drawContent is called on the outer drawWithContent scope so the clip
                        // applies to everything further down the modifier chain.
                        this@drawWithContent.drawContent()
                    }
                }
                .background(BrandYellow),
            contentAlignment = Alignment.Center,
        ) {
            // A dark-ink copy of the wordmark on the gold fill. It appears inverted only where the
            // wedge lets the layer draw.
            WordmarkComposition(
                letterProgress = letterAnims.map { it.value },
                underlineProgress = underline.value,
                color = DarkInk,
                settleScale = settleScale,
            )
        }

        // Small loader near the bottom of the screen
        SplashLoader(
            show = loaderShow.value,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 96.dp)
                .size(36.dp),
        )
    }
}

// ─── Wordmark composition ─────────────────────────────────────────────────────
/**
 * Renders the GalreRix wordmark + underline at a given [color].
 * Called twice per composition — once with BrandYellow, once with DarkInk —
 * to implement the colour-inversion clip trick.
 */
@Composable
private fun WordmarkComposition(
    letterProgress: List<Float>,
    underlineProgress: Float,
    color: Color,
    settleScale: Float,
) {
    // The letterProgress list passed in must have at least as many entries as this list.
    val letters = listOf("M", "o", "n", "i", "F", "i")

    // IntrinsicSize.Min makes the column only as wide as the letter row, so the fillMaxWidth
    // underline matches the word's width.
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Min)
            .graphicsLayer {
                // The layer's default origin is its centre, so the settle pulse grows the word and
                // underline about their middle.
                scaleX = settleScale
                scaleY = settleScale
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Row of letters
        Row(
            horizontalArrangement = Arrangement.spacedBy((-3).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The last two letters are italic and use a different letter spacing.
            letters.forEachIndexed { i, letter ->
                val t = letterProgress[i]
                // Letters fade in over the first half of their progress: t = 0.25 gives alpha 0.5,
                // and any t ≥ 0.5 gives full alpha.
                val alpha = if (t < 0.5f) (t * 2f).coerceIn(0f, 1f) else 1f
                val isItalic = i >= 4

                Text(
                    text = letter,
                    modifier = Modifier.graphicsLayer {
                        // At t = 0 a letter sits 1.1 × its own height below its slot, tilted 6
                        // degrees. Both offsets shrink linearly to zero at t = 1.
                        translationY = size.height * 1.10f * (1f - t)
                        rotationZ = (1f - t) * 6f
                        this.alpha = alpha
                        transformOrigin = TransformOrigin(0.5f, 0.5f)
                    },
                    color = color,
                    fontSize = 96.sp,
                    fontStyle = if (isItalic) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight.Black,
                    fontFamily = FontFamily.Default,
                    letterSpacing = if (isItalic) (-2).sp else (-3.5).sp,
                )
            }
        }

        // The fixed gap between letters and underline is part of the scaled column, so it pulses
        // along with them.
        Spacer(modifier = Modifier.height(10.dp))

        // Underline
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
                .graphicsLayer {
                    // The origin is pinned to the left edge, so the underline grows rightward from
                    // 0 to full width as the progress goes from 0 to 1.
                    transformOrigin = TransformOrigin(0f, 0.5f)
                    scaleX = underlineProgress
                }
                .background(color),
        )
    }
}

// ─── Small loader ─────────────────────────────────────────────────────────────
@Composable
private fun SplashLoader(show: Float, modifier: Modifier = Modifier) {
    // The spin runs from the first composition regardless of show, but the loader is invisible
    // while show is 0.
    val infiniteTransition = rememberInfiniteTransition(label = "spin")
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1100, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "rot",
    )
    // The loader grows from 60 % to 100 % of its size as show goes from 0 to 1, and alpha follows
    // show directly.
    val scale = 0.6f + 0.4f * show
    Canvas(
        modifier = modifier.graphicsLayer {
            alpha = show
            scaleX = scale
            scaleY = scale
        },
    ) {
        // Converted inside the draw scope so the stroke width follows screen density.
        val stroke = 3.5.dp.toPx()
        // Half the stroke is taken off the radius so the stroke stays inside the canvas. At 36 dp
        // with a 3.5 dp stroke, the radius is (36 − 3.5) / 2 = 16.25 dp.
        val radius = (size.minDimension - stroke) / 2f
        val topLeft = Offset(center.x - radius, center.y - radius)
        val arcSize = Size(radius * 2f, radius * 2f)

        // Track ring
        drawCircle(
            color = DarkInk.copy(alpha = 0.15f),
            radius = radius,
            center = center,
            style = Stroke(width = stroke),
        )

        // Spinning arc
        withTransform({ rotate(angle, pivot = center) }) {
            // The arc starts at 12 o'clock (−90°) and sweeps 108°, which is 30 % of the ring. The
            // rotation transform spins it a full turn every 1100 ms, and 0° and 360° match, so the
            // restart has no jump.
            drawArc(
                color = DarkInk,
                startAngle = -90f,
                sweepAngle = 108f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
        }
    }
}

/**
 * Unlike Compose's lerp, this clamps t first, so progress outside 0..1 pins the result to a or b.
 */
private fun lerp(a: Float, b: Float, t: Float): Float {
    val clamped = t.coerceIn(0f, 1f)
    return a + (b - a) * clamped
}
