/*
 * Logging and connectivity helpers for the app: logs go to Android's log under one app tag, and
 * the internet check hands off to the library's CommonUtils.
 */
package app.ralmevan.android.base.utils

import android.content.Context
import android.util.Log
import com.obvomex.baselibrary.utils.CommonUtils

object AMSUtils {
    private const val TAG = "AMSApp"

    fun checkForInternet(context: Context) = CommonUtils.checkForInternet(context)

    fun showException(e: Exception) {
        Log.e(TAG, e.toString(), e)
    }

    fun showLogs(message: String) = showLogs(TAG, message)

    fun showLogs(tag: String, message: String) {
        Log.d(tag, message)
    }
}
