/*
 * Holds shared argument keys used when pages are opened.
 */
package app.ralmevan.android.network

object API {
    /** Argument of a page opened from the bottom bar or the side menu. */
    const val FROM_BOTTOM = "from_bottom"
}
