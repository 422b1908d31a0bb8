/*
 * Drives the home screen under Robolectric with the app's own settings, which a test may edit
 * before the activity is built. The helpers always act on the topmost page fragment that is not
 * hidden, and they idle the main looper after each action so that fragment transactions and posted
 * work have settled before anything is checked. Starting again inside a test builds a new
 * activity, and every helper then points at that one.
 */
package app.ralmevan.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import app.ralmevan.android.network.APIData
import app.ralmevan.android.network.response.settingsResponse.SettingsResponse
import app.ralmevan.android.ui.activities.HomeActivity
import app.ralmevan.android.ui.fragments.CustomWebFragment
import com.google.android.gms.ads.AdView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.webview.AMSWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.obvomex.baselibrary.R as LibR

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Set by start, and every helper reads it, so each test must call start first.
     */
    private lateinit var activity: HomeActivity

    /**
     * The stored settings are cleared before getSettingsData is called, and the change block runs
     * on the object it returns before the activity is built, so the activity reads the edited
     * values.
     */
    private fun start(change: SettingsResponse.() -> Unit = {}): HomeActivity {
        APIData.getInstance().settings = null
        APIData.getInstance().getSettingsData(RuntimeEnvironment.getApplication())!!.change()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        return activity
    }

    @After
    fun shippedSettings() {
        APIData.getInstance().settings = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The last fragment that is not hidden is the page on top; last throws if every fragment is
     * hidden, and the cast fails if the top fragment is not a page.
     */
    private fun page() = activity.supportFragmentManager.fragments.last { !it.isHidden } as CustomWebFragment
    private fun web(page: CustomWebFragment = page()) = page.requireView().findViewById<WebView>(LibR.id.ams_web)
    private fun titleBar() = page().requireView().findViewById<AMSTitleBar>(LibR.id.ams_title_bar)
    private fun chrome() = shadowOf(web()).webChromeClient
    private fun bottomBar() = activity.findViewById<ViewGroup>(R.id.home_bottom_bar)
    /**
     * Goes through the dispatcher as the system back key does, then idles so that any fragment
     * change it causes has run.
     */
    private fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idle() }

    /**
     * Does what a page that opens a window does: the chrome client receives a message carrying a
     * transport and is expected to place a new web view in it, and that view is then asked to load
     * the address, which the test below finds in a new page on top.
     */
    private fun openNewWindow(url: String) {
        val message = Handler(Looper.getMainLooper()).obtainMessage(0, web().WebViewTransport())
        chrome().onCreateWindow(web(), false, true, message)
        val window = (message.obj as WebView.WebViewTransport).webView
        shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, url)
        idle()
    }

    @Test
    fun settingsReachThePage() {
        start()
        assertEquals("Ralmevan", titleBar().titleView.text.toString())
        assertEquals(Gravity.CENTER, titleBar().titleView.gravity)
        assertTrue(titleBar().background is GradientDrawable)
        assertEquals(View.VISIBLE, titleBar().forwardArrow.visibility)
        assertTrue(web().settings.supportZoom())
        shadowOf(web()).webViewClient.onPageFinished(web(), "https://example.com/")
        // With the shipped settings, a finished page runs a hide script that lists these selectors
        // inside single quotes.
        assertTrue(shadowOf(web()).lastEvaluatedJavascript.contains("'header,footer,.cookie-banner,.popup,#newsletter'"))
    }

    @Test
    fun addressWithoutSchemeGetsHttp() {
        start()
        // addFragment on the current page pushes a new page whose url argument has no scheme.
        page().addFragment(CustomWebFragment().apply { arguments = bundleOf("url" to "example.com/x") })
        idle()
        assertEquals("http://example.com/x", web().url)
    }

    @Test
    fun newWindowOpensOnTopAndBackReturnsToThePausedPage() {
        start()
        val home = page()
        openNewWindow("https://example.com/new")
        assertEquals("https://example.com/new", web().url)
        assertEquals(AMSTitleBar.LeftButtonType.BACK, titleBar().leftButtonType)
        // Opening a window pauses the web view of the page underneath, and going back resumes it.
        assertTrue(shadowOf(web(home)).wasOnPauseCalled())
        back()
        assertEquals(home, page())
        assertTrue(shadowOf(web(home)).wasOnResumeCalled())
        openNewWindow("https://example.com/other")
        // With a page on top the left button is BACK, and tapping it drops the pushed page so that
        // only the home fragment remains.
        titleBar().leftButton.performClick()
        idle()
        assertEquals(listOf(home), activity.supportFragmentManager.fragments)
        page().onRefreshClicked()
        assertEquals(1, shadowOf(web()).reloadInvocations)
    }

    @Test
    fun backStepsThroughHistoryOnlineElseFinishes() {
        start()
        // With history and a connection, back goes back inside the web view; with no active
        // network the activity finishes even though canGoBack is still true.
        shadowOf(web()).setCanGoBack(true)
        back()
        assertEquals(1, shadowOf(web()).goBackInvocations)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menuButtonOpensTheSideMenuWhoseEntriesOpenPages() {
        start()
        titleBar().leftButton.performClick()
        val menu = activity.findViewById<View>(R.id.home_menu)
        assertEquals(View.VISIBLE, menu.visibility)
        // Child 2 is the third entry; with the shipped settings it opens the contact address,
        // closes the menu and keeps MENU rather than BACK as the left button.
        activity.findViewById<ViewGroup>(R.id.home_menu_list).getChildAt(2).performClick()
        idle()
        assertEquals(View.GONE, menu.visibility)
        assertEquals("https://example.net/contact", web().url)
        assertEquals(AMSTitleBar.LeftButtonType.MENU, titleBar().leftButtonType)
    }

    @Test
    fun tabOpensItsPageAsRootWithoutLeftButtonWhenMenuIsOff() {
        // With the side menu off, a tab replaces the whole stack, including a window opened on
        // top, so one fragment is left, it has no left button, and back on it finishes the
        // activity.
        start { enable_side_menu = 0 }
        openNewWindow("https://example.com/new")
        bottomBar().getChildAt(1).performClick()
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertEquals("https://example.org/blog", web().url)
        assertEquals(View.GONE, titleBar().leftButton.visibility)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun keyboardAndFullScreenVideoHideTheBottomBar() {
        start()
        val view = page().requireView()
        val height = view.height
        // Laying the page out at half its height counts as the keyboard showing, and restoring the
        // full height counts as it hiding.
        fun keyboard(shown: Boolean) = view.layout(0, 0, view.width, if (shown) height / 2 else height)
        keyboard(true)
        assertEquals(View.GONE, bottomBar().visibility)
        keyboard(false)
        assertEquals(View.VISIBLE, bottomBar().visibility)
        // A full-screen custom view, such as a video, hides the bottom bar until the view is
        // hidden again.
        chrome().onShowCustomView(View(activity)) {}
        assertEquals(View.GONE, bottomBar().visibility)
        chrome().onHideCustomView()
        assertEquals(View.VISIBLE, bottomBar().visibility)
    }

    /**
     * The top and bottom banner containers of the current page, in that order.
     */
    private fun adSlots() = listOf(LibR.id.ams_top_ad, LibR.id.ams_bottom_ad).map { page().requireView().findViewById<ViewGroup>(it) }

    @Test
    fun bannerStandsInTheSlotOfItsPosition() {
        start()
        val (top, bottom) = adSlots()
        // With the shipped settings only the bottom slot shows, and it holds a banner carrying the
        // unit id from the settings.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(top.visibility, bottom.visibility))
        assertEquals("web-view-banner", (bottom.getChildAt(0) as AdView).adUnitId)
        // A second start with the first banner's position set to top puts the AdView in the top
        // slot instead.
        start { app_monetization!!.android!!.web_view_ads!![0].ad_position = "top" }
        assertTrue(adSlots()[0].getChildAt(0) is AdView)
    }

    @Test
    fun noBannerWhenToggledOffOrWithoutUnitId() {
        // Each start builds a new activity; a zero toggle, an empty unit id and an empty banner
        // list each leave both slots empty.
        start { app_monetization!!.android!!.webViewToggle = 0 }
        assertEquals(0, adSlots().sumOf { it.childCount })
        start { app_monetization!!.android!!.web_view_ads!![0].ad_unit_id = "" }
        assertEquals(0, adSlots().sumOf { it.childCount })
        start { app_monetization!!.android!!.web_view_ads = emptyList() }
        assertEquals(0, adSlots().sumOf { it.childCount })
    }

    @Test
    fun pickedFileOrNoneReachesThePage() {
        start()
        val picked = mutableListOf<List<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        // Opens the chooser, checks its extra intents, then sends back the result as the system
        // would.
        fun pick(resultCode: Int, data: Intent?) {
            chrome().onShowFileChooser(web(), ValueCallback { picked += it?.toList() }, params)
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            // The camera and the contacts, as the settings enable both.
            assertEquals(2, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.size)
            shadowOf(activity).receiveResult(chooser, resultCode, data)
        }
        // A returned content address reaches the page as a one-entry list, and a cancel reaches it
        // as null.
        pick(Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        pick(Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(Uri.parse("content://files/1")), null), picked)
        // A photo comes back without data: the page gets the entry the camera saved it to.
        pick(Activity.RESULT_OK, null)
        assertEquals("media", picked[2]!!.single().authority)
    }

    @Test
    fun locationResultReachesThePage() {
        start()
        var allowed = false
        // The prompt is answered once onRequestPermissionsResult arrives with LOCATION_REQUEST; a
        // result of 0 is PERMISSION_GRANTED, so the callback is told to allow.
        chrome().onGeolocationPermissionsShowPrompt("https://example.com") { _, allow, _ -> allowed = allow }
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(AMSWebView.LOCATION_REQUEST, permissions, intArrayOf(0))
        assertTrue(allowed)
    }
}
