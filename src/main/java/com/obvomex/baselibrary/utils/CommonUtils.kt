/*
 * Library logging under its own tag, plus a connectivity check that is true only when an active
 * network reports connected. A missing service gives false.
 */
package com.obvomex.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

object CommonUtils {
    private const val TAG = "AMSLibrary"

    fun showLogs(message: String) {
        Log.d(TAG, message)
    }

    fun showLogsError(message: String) {
        Log.e(TAG, message)
    }

    @Suppress("DEPRECATION")
    fun checkForInternet(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
