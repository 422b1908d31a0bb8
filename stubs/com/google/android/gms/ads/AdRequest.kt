// Stand-in for the ad SDK's load request (the ad service is not rebuilt here): it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
