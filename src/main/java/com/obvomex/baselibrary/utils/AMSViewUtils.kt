/*
 * Holds the title alignment choices that AMSWebView maps to gravity.
 */
package com.obvomex.baselibrary.utils

object AMSViewUtils {
    enum class TitleTextAlign { START, CENTER }
}
