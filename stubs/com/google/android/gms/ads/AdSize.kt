// Stand-in for the ad SDK's banner size (the ad service is not rebuilt here).
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}
