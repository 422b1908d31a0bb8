/*
 * Colour and size helpers shared by the title bar and the Compose helpers. The 56 dp height is
 * converted with the system display density.
 */
package com.obvomex.baselibrary.utils

import android.content.res.Resources
import com.obvomex.baselibrary.model.AMSColorModel

object AMSColorUtils {
    /** The title bar's height (56dp) in pixels. */
    fun getTitleHeight(): Float = 56 * Resources.getSystem().displayMetrics.density

    /** The colour, or a gradient's first colour. */
    fun getCustomColorInt(color: AMSColorModel): Int = color.colors.first()
}
