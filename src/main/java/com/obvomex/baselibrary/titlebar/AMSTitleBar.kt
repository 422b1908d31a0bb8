/*
 * A vertical LinearLayout that inflates its row layout, keeps each child view in a field and
 * starts with a back button on a white background. AMSWebView wires the clicks and the visibility
 * of the parts. This class keeps the left button's type and paints the colours.
 */
package com.obvomex.baselibrary.titlebar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * The title bar: a left button (back, menu or none), the title with the domain beneath it,
 * back/forward arrows and an options button, over a bottom border.
 */
class AMSTitleBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    enum class LeftButtonType { BACK, MENU, NONE }

    /**
     * The left button's click handler reads this to report which action applies; it changes only
     * through setLeftButton.
     */
    var leftButtonType = LeftButtonType.BACK
        private set
    val leftButton: ImageView
    val titleView: TextView
    val domainView: TextView
    val backArrow: ImageView
    val forwardArrow: ImageView
    val optionsButton: ImageView
    private val border: View

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.ams_title_bar, this)
        leftButton = findViewById(R.id.ams_left_button)
        titleView = findViewById(R.id.ams_title)
        domainView = findViewById(R.id.ams_domain)
        backArrow = findViewById(R.id.ams_back_arrow)
        forwardArrow = findViewById(R.id.ams_forward_arrow)
        optionsButton = findViewById(R.id.ams_options)
        border = findViewById(R.id.ams_border)
        setLeftButton(LeftButtonType.BACK)
    }

    fun setLeftButton(type: LeftButtonType) {
        leftButtonType = type
        leftButton.visibility = if (type == LeftButtonType.NONE) GONE else VISIBLE
        // NONE still gets the back image, but the button is gone, so it never shows.
        leftButton.setImageResource(if (type == LeftButtonType.MENU) R.drawable.ams_ic_menu else R.drawable.ams_ic_back)
    }

    /** Colours the background (a gradient stays one), the border, the icons and the text. */
    fun setColors(background: AMSColorModel?, borderColor: AMSColorModel?, iconColor: AMSColorModel?, textColor: AMSColorModel?) {
        background?.let {
            // A gradient paints all its colours top to bottom, e.g. two colours fade from the
            // first into the second. A single colour becomes a plain ColorDrawable.
            this.background = if (it.isGradient) {
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, it.colors.toIntArray())
            } else {
                ColorDrawable(AMSColorUtils.getCustomColorInt(it))
            }
        }
        // For the border, icons and text, a gradient narrows to its first colour.
        borderColor?.let { border.setBackgroundColor(AMSColorUtils.getCustomColorInt(it)) }
        // One tint goes to all four buttons. A null argument leaves that part's current colour as
        // it is.
        iconColor?.let { AMSColorUtils.getCustomColorInt(it) }?.let { c ->
            listOf(leftButton, backArrow, forwardArrow, optionsButton).forEach { it.setColorFilter(c) }
        }
        textColor?.let { AMSColorUtils.getCustomColorInt(it) }?.let {
            titleView.setTextColor(it)
            domainView.setTextColor(it)
        }
    }
}
