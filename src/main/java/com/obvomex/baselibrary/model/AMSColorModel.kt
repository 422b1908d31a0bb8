/*
 * Holds colour ints that the title bar and Compose helpers paint.
 */
package com.obvomex.baselibrary.model

/**
 * A solid colour when colors holds one entry, else a top-to-bottom gradient of its entries.
 */
class AMSColorModel(val colors: List<Int>) {
    val isGradient get() = colors.size > 1
}
