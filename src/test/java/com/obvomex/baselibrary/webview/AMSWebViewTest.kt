/*
 * Puts an AMSWebView straight into a bare activity and drives it through setConfig and the
 * shadowed web and chrome clients. A dynamic proxy records every listener call as its method name
 * followed by its arguments, so the tests can compare the exact sequence of callbacks. The field
 * initialisers build a fresh activity and view for each test.
 */
package com.obvomex.baselibrary.webview

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.model.AMSWebViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AMSWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = AMSWebView(activity).also { activity.setContentView(it) }
    private val web = view.findViewById<WebView>(R.id.ams_web)
    private val bar = view.findViewById<AMSTitleBar>(R.id.ams_title_bar)
    /**
     * A getter, so each read fetches whatever chrome client the web view has at that moment.
     */
    private val chrome get() = shadowOf(web).webChromeClient
    private val calls = mutableListOf<String>()

    init {
        // The proxy returns null for every call, which the listener's Unit methods accept; a menu
        // tap, for example, is recorded as onLeftButtonClicked(MENU).
        view.onSetWebViewListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AMSWebViewListener::class.java)) { _, m, args ->
            calls += m.name + args.orEmpty().joinToString(",", "(", ")")
            null
        } as AMSWebViewListener)
    }

    /**
     * Builds a new model each time, so only what the block sets differs from a default model.
     */
    private fun config(setUp: AMSWebViewModel.() -> Unit) = view.setConfig(AMSWebViewModel().apply(setUp))

    @Test
    fun titleBarFollowsTheModel() {
        config {
            setShowCustomTitle(true)
            setCustomTitle("Mine")
            setTitleAlignment(AMSViewUtils.TitleTextAlign.CENTER)
            setShowDomain(1)
            setShowOption(1)
            setEnablePinchToZoom("1")
            setBackgroundColor(AMSColorModel(listOf(Color.RED)))
        }
        assertEquals("Mine", bar.titleView.text.toString())
        assertEquals(Gravity.CENTER, bar.titleView.gravity)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(bar.domainView, bar.backArrow, bar.optionsButton).map { it.visibility })
        assertEquals(true, web.settings.supportZoom())
        // A red background without setNewChange leaves the bar white, while the second config,
        // which adds setNewChange(true), applies the red.
        assertEquals(Color.WHITE, (bar.background as ColorDrawable).color)
        config {
            setHomeHeader("0")
            setShowWebSiteTitle(true)
            setBackgroundColor(AMSColorModel(listOf(Color.RED)))
            setNewChange(true)
        }
        chrome.onReceivedTitle(web, "Page title")
        assertEquals("Page title", bar.titleView.text.toString())
        // setHomeHeader("0") hides the whole title bar.
        assertEquals(View.GONE, bar.visibility)
        assertEquals(Color.RED, (bar.background as ColorDrawable).color)
        bar.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
        bar.leftButton.performClick()
        assertEquals(listOf("onLeftButtonClicked(MENU)"), calls)
    }

    @Test
    fun loaderShowsFromStartUntilFinishOrDuration() {
        config {
            setShowProgress(true)
            // The loader hides after 2 seconds even if the page never finishes, and it is gone
            // again after the next page's start and finish.
            setProgressBarDuration(2)
        }
        val loader = view.findViewById<View>(R.id.ams_loader)
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://example.com/a", null)
        assertEquals(listOf("onChangeUrlTriggered(https://example.com/a)"), calls)
        // The domain shown is the host of the started address.
        assertEquals("example.com", bar.domainView.text.toString())
        assertEquals(View.VISIBLE, loader.visibility)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, loader.visibility)
        client.onPageStarted(web, "https://example.com/b", null)
        client.onPageFinished(web, "https://example.com/b")
        assertEquals(View.GONE, loader.visibility)
    }

    @Test
    fun finishedPageHidesTheWebsitePartsSetToZero() {
        shadowOf(web).webViewClient.onPageFinished(web, "https://example.com/")
        // With default settings, a finished page runs no script.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        config {
            setShowWebsiteHeader("0")
            setShowWebsiteFooter("1")
            setShowWebsiteSideBar("0")
            // Class names are split on commas and trimmed, each becoming a dot selector, and the
            // id becomes a hash selector; header and sidebar set to "0" add header and aside,
            // while the footer set to "1" adds nothing.
            setElementByClass("ad, promo")
            setElementById("banner")
        }
        shadowOf(web).webViewClient.onPageFinished(web, "https://example.com/")
        assertEquals(
            "document.querySelectorAll('header,aside,.ad,.promo,#banner').forEach(function(e){e.style.display='none'})",
            shadowOf(web).lastEvaluatedJavascript
        )
    }

    @Test
    fun cookiesAreClearedOnStopUnlessRemembered() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://example.com", "a=1")
        // With remembering on, cookies survive onStop; with it set to "0", onStop removes them.
        config { setRememberCookies("1") }
        view.onStop()
        assertEquals("a=1", cookies.getCookie("https://example.com"))
        config { setRememberCookies("0") }
        view.onStop()
        assertNull(cookies.getCookie("https://example.com"))
    }

    @Test
    fun customViewShowsOverThePageUntilHidden() {
        val video = View(activity)
        var hidden = false
        chrome.onShowCustomView(video) { hidden = true }
        // The custom view is added to the web view's parent and is removed on hide, at which point
        // the platform callback is invoked.
        assertEquals(web.parent, video.parent)
        chrome.onHideCustomView()
        assertNull(video.parent)
        assertEquals(true, hidden)
        assertEquals(listOf("onShowCustomApp()", "onHideCustomApp()"), calls)
    }

    @Test
    fun locationAlreadyGrantedIsAnsweredAtOnce() {
        var allowed = false
        // With the permission already granted, the callback is answered at once and no permission
        // request is made.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://example.com") { _, allow, _ -> allowed = allow }
        assertEquals(true, allowed)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun loadWithoutConnectionTellsTheListener() {
        // With no active network the listener hears noInternetTriggered, yet the address is still
        // loaded.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        view.loadWebUrl("https://example.com/")
        assertEquals(listOf("noInternetTriggered()"), calls)
        assertEquals("https://example.com/", web.url)
    }
}
