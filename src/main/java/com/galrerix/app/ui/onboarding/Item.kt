/*
 * Holds one displayed entry: a color paired with a name and its value text.
 */
package com.galrerix.app.ui.onboarding

import androidx.compose.ui.graphics.Color

data class Item(val color: Color, val name: String, val value: String)
