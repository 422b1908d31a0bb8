// Stand-in for the ad SDK's banner view (the ad service is not rebuilt here): it shows a plain
// placeholder with its unit id and loads nothing.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    /**
     * Can be set any number of times, unlike the SDK, which throws on a second set.
     */
    var adUnitId = ""

    fun setAdSize(size: AdSize) {
        minHeight = (size.height * resources.displayMetrics.density).toInt()
    }

    fun loadAd(request: AdRequest) {
        text = "Ad: $adUnitId"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }
}
