// The start's eyes and fingers on the running app (the device's screen and touch, under
// Robolectric): reads the Compose semantics tree of the activity's window for its texts and
// fields, clicks and types through the semantics actions, and draws the window into a PNG.
package com.galrerix.stubs.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.io.FileOutputStream

class Screen(private val activity: Activity) {

    private fun roots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    private fun nodes(merged: Boolean): List<SemanticsNode> =
        roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    /** The texts shown, top to bottom as the tree lists them; password fields masked. */
    fun texts(): List<String> {
        val lines = mutableListOf<String>()
        for (node in nodes(merged = false)) {
            val c = node.config
            c.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
            c.getOrNull(SemanticsProperties.EditableText)?.let { value ->
                val shown = if (c.getOrNull(SemanticsProperties.Password) != null) "•".repeat(value.length) else value.text
                lines += "[field] $shown"
            }
            c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "[image] $it" }
        }
        return lines.map { it.trim() }.filter { it.isNotEmpty() }
            .fold(mutableListOf()) { acc, line -> if (acc.lastOrNull() != line) acc += line; acc }
    }

    fun isEmpty(): Boolean = texts().isEmpty()

    fun hasText(text: String): Boolean = texts().any { it.contains(text) }

    /** The auth screen's error banner shows a lone "!" badge. */
    fun hasBanner(): Boolean = texts().any { it == "!" }

    /** Clicks the nearest clickable node holding [text] (itself or an ancestor). */
    fun click(text: String) {
        val holder = nodes(merged = false).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true
        } ?: error("no '$text' on the screen")
        var node: SemanticsNode? = holder
        while (node != null) {
            val action = node.config.getOrNull(SemanticsActions.OnClick)?.action
            if (action != null) {
                action()
                StartAppRun.pump(StartAppRun.FRAME_MS * 4)
                return
            }
            node = node.parent
        }
        error("'$text' is not clickable")
    }

    /** Text fields in screen order, top to bottom. */
    fun editableFields(): List<SemanticsNode> =
        nodes(merged = false)
            .filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    fun typeInto(field: SemanticsNode, text: String) {
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        val setText = field.config.getOrNull(SemanticsActions.SetText)?.action ?: error("not a text field")
        setText(AnnotatedString(text))
        StartAppRun.pump(StartAppRun.FRAME_MS * 4)
    }

    /** Runs frames until [condition] holds or [timeoutMs] pass (network calls run on real threads). */
    fun waitUntil(timeoutMs: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            StartAppRun.pump(StartAppRun.FRAME_MS)
        }
        return condition()
    }

    fun writePng(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
