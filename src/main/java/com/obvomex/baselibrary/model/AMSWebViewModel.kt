/*
 * Filled field by field through its set methods, since every property has a private setter, and
 * then handed to AMSWebView.setConfig. AMSWebView keeps reading the model after that, on page
 * start and finish, in the file chooser and on stop. Strings and ints left unset stay null, and
 * null counts as off everywhere, except for the header and cookie checks, which act only on "0".
 */
package com.obvomex.baselibrary.model

import com.obvomex.baselibrary.utils.AMSViewUtils

/**
 * What AMSWebView.setConfig applies: "1" / 1 / true turn a part on, "0" turns a website part off.
 */
class AMSWebViewModel {
    var homeHeader: String? = null; private set
    var showWebsiteHeader: String? = null; private set
    var showWebsiteFooter: String? = null; private set
    var showWebsiteSideBar: String? = null; private set
    /**
     * A comma-separated list of class names. Each name is trimmed and blanks are dropped, e.g.
     * "ad, banner" hides .ad and .banner.
     */
    var elementByClass: String? = null; private set
    /**
     * Comma-separated ids, hidden as #id selectors in the same way.
     */
    var elementById: String? = null; private set
    var showDomain: Int? = null; private set
    var showBackandForth: Int? = null; private set
    var showOption: Int? = null; private set
    var enablePinchToZoom: String? = null; private set
    /**
     * Only "0" clears cookies when AMSWebView stops; null or any other value flushes them to disk.
     */
    var rememberCookies: String? = null; private set
    var showProgress = false; private set
    var showWebSiteTitle = false; private set
    var showCustomTitle = false; private set
    /**
     * Shown in place of the page title whenever showCustomTitle is true, which takes precedence
     * over showWebSiteTitle.
     */
    var customTitle = ""; private set
    /**
     * Counted in seconds: AMSWebView multiplies it by 1000, so 2 hides the loader 2000 ms after a
     * page starts, unless the page finishes first.
     */
    var progressBarDuration = 2; private set
    var titleAlignment = AMSViewUtils.TitleTextAlign.START; private set
    /**
     * cameraEnable and contactEnable each add an extra camera or contact-pick entry to the page's
     * file chooser.
     */
    var cameraEnable = false; private set
    var contactEnable = false; private set
    var backgroundColor: AMSColorModel? = null; private set
    var borderColor: AMSColorModel? = null; private set
    var iconColor: AMSColorModel? = null; private set
    var textColor: AMSColorModel? = null; private set
    /** True when the model carries settings: only then do its colours apply. */
    var newChange = false; private set

    fun setHomeHeader(value: String?) { homeHeader = value }
    fun setShowWebsiteHeader(value: String?) { showWebsiteHeader = value }
    fun setShowWebsiteFooter(value: String?) { showWebsiteFooter = value }
    fun setShowWebsiteSideBar(value: String?) { showWebsiteSideBar = value }
    fun setElementByClass(value: String?) { elementByClass = value }
    fun setElementById(value: String?) { elementById = value }
    fun setShowDomain(value: Int?) { showDomain = value }
    fun setShowBackandForth(value: Int?) { showBackandForth = value }
    fun setShowOption(value: Int?) { showOption = value }
    fun setEnablePinchToZoom(value: String?) { enablePinchToZoom = value }
    fun setRememberCookies(value: String?) { rememberCookies = value }
    fun setShowProgress(value: Boolean) { showProgress = value }
    fun setShowWebSiteTitle(value: Boolean) { showWebSiteTitle = value }
    fun setShowCustomTitle(value: Boolean) { showCustomTitle = value }
    fun setCustomTitle(value: String) { customTitle = value }
    fun setProgressBarDuration(value: Int) { progressBarDuration = value }
    fun setTitleAlignment(value: AMSViewUtils.TitleTextAlign) { titleAlignment = value }
    fun setCameraEnable(value: Boolean) { cameraEnable = value }
    fun setContactEnable(value: Boolean) { contactEnable = value }
    fun setBackgroundColor(value: AMSColorModel) { backgroundColor = value }
    fun setBorderColor(value: AMSColorModel) { borderColor = value }
    fun setIconColor(value: AMSColorModel) { iconColor = value }
    fun setTextColor(value: AMSColorModel) { textColor = value }
    fun setNewChange(value: Boolean) { newChange = value }
}
