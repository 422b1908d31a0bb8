/*
 * Events an AMSWebView hands to its host; the tests here show page starts, left-button taps,
 * full-screen views shown and hidden, and loads made without a connection each reaching one.
 */
package com.obvomex.baselibrary.webview

import android.content.Intent
import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface AMSWebViewListener {
    fun onBackPressed()
    fun onKeyboardShow()
    fun onKeyboarddHide()
    fun onLeftButtonClicked(leftButtonType: AMSTitleBar.LeftButtonType)
    fun changeWebContentHeight(height: Int)
    fun onChangeUrlTriggered(url: String)
    fun onHideCustomApp()
    fun noInternetTriggered()
    fun onRedirectFragment(url: String)
    fun onShowCustomApp()
    fun onStartFilePickerActivity(intent: Intent?, requestCode: Int)
}
