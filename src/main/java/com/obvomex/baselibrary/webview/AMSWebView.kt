/*
 * Combines the title bar, a WebView, a loader overlay and ad slots into one view, and turns
 * WebView events into AMSWebViewListener calls. The host sets the listener and calls setConfig
 * before loadWebUrl, and forwards its lifecycle to onStart, onPause, onResume and onStop. Requests
 * that need an activity round trip keep their callback in a field. File picks under FILE_REQUEST
 * are answered by onFilePickerResult, and location prompts under LOCATION_REQUEST by
 * locationCallback.
 */
package com.obvomex.baselibrary.webview

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSWebViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * A web page under the library's title bar, with a loader over it and an ad slot above and below.
 * setConfig applies an AMSWebViewModel; the listener hears what happens.
 */
class AMSWebView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleBar: AMSTitleBar
    private val webFrame: FrameLayout
    private val webView: WebView
    private val loader: View
    /**
     * A single Runnable, so that removeCallbacks can cancel an earlier pending hide when a new
     * page starts.
     */
    private val hideLoader = Runnable { loader.visibility = GONE }
    private var listener: AMSWebViewListener? = null
    /**
     * The model starts empty, so before setConfig no loader runs and the title stays blank.
     */
    private var model = AMSWebViewModel()
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * The page's pending file callback. It must get exactly one answer, which is why a new chooser
     * first answers an old one with null.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var cameraUri: Uri? = null
    private var geoOrigin: String? = null
    private var geoCallback: GeolocationPermissions.Callback? = null
    private var keyboardShown = false
    /**
     * The tallest height seen so far, taken as the height without the keyboard.
     */
    private var fullHeight = 0

    init {
        orientation = VERTICAL
        inflate(context, R.layout.ams_web_view, this)
        titleBar = findViewById(R.id.ams_title_bar)
        webFrame = findViewById(R.id.ams_web_frame)
        webView = findViewById(R.id.ams_web)
        loader = findViewById(R.id.ams_loader)
        webView.settings.apply {
            // Scripts, DOM storage, popups, multiple windows and geolocation are on for every
            // page, whatever the model says.
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            setGeolocationEnabled(true)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                listener?.onChangeUrlTriggered(url)
                // Only the host of the starting URL is shown; a URL without a host leaves the line
                // empty.
                titleBar.domainView.text = Uri.parse(url).host
                if (model.showProgress) {
                    loader.visibility = VISIBLE
                    // Cancelling the earlier hide gives each new page the full time, e.g. with
                    // duration 2 the loader stays up to 2000 ms after the latest start.
                    loader.removeCallbacks(hideLoader)
                    loader.postDelayed(hideLoader, model.progressBarDuration * 1000L)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoader.run()
                showTitle(view.title)
                // This runs after every finished page, because each new document brings its
                // elements back.
                hideWebsiteElements()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) = showTitle(title)

            // The new window's first navigation is its address: it goes to the listener instead.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                // The window is never added to a layout, so nothing is shown for it.
                val window = WebView(context)
                window.webViewClient = object : WebViewClient() {
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        listener?.onRedirectFragment(url)
                        // Returning true keeps the window from loading the address itself.
                        return true
                    }
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = window
                // The transport hands the new WebView to the opener, and sending the message
                // completes the window's creation.
                resultMsg.sendToTarget()
                return true
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customView = view
                customViewCallback = callback
                // The full-screen view is stacked over the WebView inside the same frame.
                webFrame.addView(view)
                listener?.onShowCustomApp()
            }

            override fun onHideCustomView() {
                webFrame.removeView(customView)
                customView = null
                customViewCallback?.onCustomViewHidden()
                listener?.onHideCustomApp()
            }

            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams
            ): Boolean {
                // A chooser still open from before gets null, meaning cancelled, so its page is
                // not left waiting.
                fileCallback?.onReceiveValue(null)
                fileCallback = filePathCallback
                // The camera saves its photo to a new media entry, which the page gets.
                cameraUri = if (model.cameraEnable) {
                    // Inserts an empty image entry whose URI the camera writes to. If the insert
                    // fails this is null, and the camera intent then gets a null output.
                    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                } else null
                // The extra entries sit beside the page's own picker; with both flags off, only
                // the page's picker is offered.
                val extra = listOfNotNull(
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri).takeIf { model.cameraEnable },
                    Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI).takeIf { model.contactEnable }
                )
                val chooser = Intent.createChooser(fileChooserParams.createIntent(), null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, extra.toTypedArray())
                // The listener starts the chooser, and its result has to come back through
                // onFilePickerResult with FILE_REQUEST.
                listener?.onStartFilePickerActivity(chooser, FILE_REQUEST)
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // When location is already granted, the origin is allowed at once and not
                // remembered (the last argument is false).
                if (context.checkSelfPermission(LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false)
                } else {
                    // The origin and callback are held until the permission result arrives. The
                    // request needs the context to be an Activity, and its result has to reach
                    // locationCallback.
                    geoOrigin = origin
                    geoCallback = callback
                    (context as Activity).requestPermissions(arrayOf(LOCATION), LOCATION_REQUEST)
                }
            }
        }
        // The keyboard takes its height off the window: the view shrinks below 3/4 of its full height.
        addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            fullHeight = maxOf(fullHeight, bottom - top)
            // E.g. with a full height of 2000 px, the keyboard counts as shown below 1500 px; the
            // integer math rounds the three quarters down.
            val shown = bottom - top < fullHeight * 3 / 4
            // The listener hears only changes, not every layout pass.
            if (shown != keyboardShown) {
                keyboardShown = shown
                if (shown) listener?.onKeyboardShow() else listener?.onKeyboarddHide()
            }
        }
        // The click reports the current type, and the listener decides what back or menu means.
        titleBar.leftButton.setOnClickListener { listener?.onLeftButtonClicked(titleBar.leftButtonType) }
        titleBar.backArrow.setOnClickListener { if (webView.canGoBack()) webView.goBack() }
        titleBar.forwardArrow.setOnClickListener { if (webView.canGoForward()) webView.goForward() }
        titleBar.optionsButton.setOnClickListener { anchor ->
            PopupMenu(context, anchor).apply {
                // A new popup is built on each tap: Refresh reloads the page, and the other item
                // opens the current URL with ACTION_VIEW.
                menu.add("Refresh").setOnMenuItemClickListener { onRefresh(); true }
                menu.add("Open in browser").setOnMenuItemClickListener {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webView.url)))
                    true
                }
            }.show()
        }
    }

    fun onSetWebViewListener(listener: AMSWebViewListener) {
        this.listener = listener
    }

    fun setLeftButton(type: AMSTitleBar.LeftButtonType) = titleBar.setLeftButton(type)

    /**
     * Applies the model to the title bar and zoom settings now. The loader, titles, hidden
     * elements, file chooser and cookies read this.model later, so a new model changes how later
     * loads behave.
     */
    fun setConfig(model: AMSWebViewModel) {
        this.model = model
        // Only "0" hides the bar; null or any other value shows it.
        titleBar.shownIf(model.homeHeader != "0")
        titleBar.titleView.gravity = if (model.titleAlignment == AMSViewUtils.TitleTextAlign.CENTER) Gravity.CENTER else Gravity.START
        titleBar.domainView.gravity = titleBar.titleView.gravity
        titleBar.domainView.shownIf(model.showDomain == 1)
        titleBar.backArrow.shownIf(model.showBackandForth == 1)
        titleBar.forwardArrow.shownIf(model.showBackandForth == 1)
        titleBar.optionsButton.shownIf(model.showOption == 1)
        // Pinch zoom needs both flags, and the on-screen zoom buttons stay off either way.
        webView.settings.setSupportZoom(model.enablePinchToZoom == "1")
        webView.settings.builtInZoomControls = model.enablePinchToZoom == "1"
        webView.settings.displayZoomControls = false
        // Colours apply only when newChange is set; otherwise the bar keeps the colours it has.
        if (model.newChange) titleBar.setColors(model.backgroundColor, model.borderColor, model.iconColor, model.textColor)
        // Refreshes the title of the page already loaded under the new title rules.
        showTitle(webView.title)
    }

    fun loadWebUrl(url: String) {
        // Without internet the listener is told, but the load is still attempted.
        if (!CommonUtils.checkForInternet(context)) listener?.noInternetTriggered()
        webView.loadUrl(url)
    }

    fun canGoBack() = webView.canGoBack()

    fun goBack() = webView.goBack()

    fun onRefresh() = webView.reload()

    fun getWebViewCurrentUrl(): String? = webView.url

    fun getTopAdView(): FrameLayout = findViewById(R.id.ams_top_ad)

    fun getBottomAdView(): FrameLayout = findViewById(R.id.ams_bottom_ad)

    fun onStart() = webView.resumeTimers()

    /** Keeps the cookies on disk when rememberCookies is "1", else ("0") clears them. */
    fun onStop() {
        // Null, or any value other than "0", flushes the cookies and so keeps them.
        if (model.rememberCookies == "0") CookieManager.getInstance().removeAllCookies(null) else CookieManager.getInstance().flush()
    }

    fun onPause() = webView.onPause()

    fun onResume() = webView.onResume()

    /** Hands the files picked for the page's file input (none when cancelled) to the page. */
    fun onFilePickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_REQUEST) return
        val clip = data?.clipData
        // A cancel gives null. Several picks come in clipData, e.g. three images give a
        // three-entry array. One pick comes in data, and a camera shot with no data falls back to
        // cameraUri.
        val picked = when {
            resultCode != Activity.RESULT_OK -> null
            clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
            else -> (data?.data ?: cameraUri)?.let { arrayOf(it) }
        }
        // Cleared after answering, so a repeated result can't reach the page twice.
        fileCallback?.onReceiveValue(picked)
        fileCallback = null
    }

    fun locationCallback(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != LOCATION_REQUEST) return
        // Granted only when the first result is PERMISSION_GRANTED, so an empty result denies; the
        // choice is not remembered.
        geoCallback?.invoke(geoOrigin, grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED, false)
        geoCallback = null
    }

    /**
     * The custom title comes first, then the page title when that is allowed, and otherwise the
     * title is blank.
     */
    private fun showTitle(pageTitle: String?) {
        titleBar.titleView.text = when {
            model.showCustomTitle -> model.customTitle
            model.showWebSiteTitle -> pageTitle
            else -> ""
        }
    }

    /** Hides the page's header, footer and aside where the model says "0", and the listed classes and ids. */
    private fun hideWebsiteElements() {
        // Splits a comma list, trims each name and drops blanks, e.g. " a, ,b" gives a and b.
        fun names(list: String?) = list.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val selectors = listOfNotNull(
            "header".takeIf { model.showWebsiteHeader == "0" },
            "footer".takeIf { model.showWebsiteFooter == "0" },
            "aside".takeIf { model.showWebsiteSideBar == "0" }
        ) + names(model.elementByClass).map { ".$it" } + names(model.elementById).map { "#$it" }
        if (selectors.isEmpty()) return
        // The selectors are joined into one CSS list, e.g. header and .ad become 'header,.ad', and
        // every match gets display none.
        webView.evaluateJavascript(
            "document.querySelectorAll('${selectors.joinToString(",")}').forEach(function(e){e.style.display='none'})", null
        )
    }

    private fun View.shownIf(shown: Boolean) {
        visibility = if (shown) VISIBLE else GONE
    }

    companion object {
        /**
         * Request codes the host must pass back unchanged to onFilePickerResult and
         * locationCallback.
         */
        const val FILE_REQUEST = 4001
        const val LOCATION_REQUEST = 4002
        private const val LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    }
}
