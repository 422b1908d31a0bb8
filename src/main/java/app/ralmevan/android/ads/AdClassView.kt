/*
 * Builds a standard-size banner, puts it alone into the header or footer slot chosen by the
 * position, shows that slot and starts loading an ad into it.
 */
package app.ralmevan.android.ads

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdClassView {
    /** Puts a banner for adUnitId into the top slot when adPosition is "top", else into the bottom one. */
    fun AdInitalize(context: Context, adUnitId: String, adPosition: String, headerView: FrameLayout, footerView: FrameLayout) {
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = adUnitId
        val slot = if (adPosition == "top") headerView else footerView
        // Clearing the slot first means a repeated call replaces the old banner instead of adding
        // a second one.
        slot.removeAllViews()
        slot.addView(adView)
        slot.visibility = View.VISIBLE
        adView.loadAd(AdRequest.Builder().build())
    }
}
