/*
 * Turns an AMSColorModel into Compose paint: a vertical gradient brush for several colours,
 * otherwise a solid brush. getComposeColor always takes the first colour.
 */
package com.obvomex.baselibrary.utils

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.obvomex.baselibrary.model.AMSColorModel

object AMSComposeViewUtils {
    fun getComposeBackgroundColor(color: AMSColorModel): Brush? =
        if (color.isGradient) Brush.verticalGradient(color.colors.map { Color(it) }) else SolidColor(getComposeColor(color))

    fun getComposeColor(color: AMSColorModel): Color = Color(AMSColorUtils.getCustomColorInt(color))
}
