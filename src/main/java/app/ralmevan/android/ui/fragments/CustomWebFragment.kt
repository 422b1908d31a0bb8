/*
 * Shows a configurable web view inside HomeActivity, set up from cached settings data, and loads
 * the URL passed in the fragment arguments. onCreate registers a back handler that steps back
 * through web history when possible. Otherwise it removes this sub fragment or finishes the
 * activity, depending on leftButtonType. onViewCreated binds the web view, builds an
 * AMSWebViewModel from web_view_settings, applies it with setConfig, loads the URL and then may
 * attach a banner ad to the web view's top or bottom ad slot. The fragment is the web view's
 * listener, so keyboard, custom-view and redirect events come back here to toggle the home bottom
 * bar or push another instance of this fragment.
 */
package app.ralmevan.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.activity.OnBackPressedCallback
import app.ralmevan.android.ads.AdClassView
import app.ralmevan.android.base.BaseFragment
import app.ralmevan.android.base.utils.AMSCustomColorUtils
import app.ralmevan.android.base.utils.AMSUtils
import app.ralmevan.android.databinding.FragmentCustomWebBinding
import app.ralmevan.android.network.API
import app.ralmevan.android.network.APIData
import app.ralmevan.android.network.ApiInterface
import app.ralmevan.android.network.response.settingsResponse.SettingsResponse
import app.ralmevan.android.repository.SplashRepository
import app.ralmevan.android.ui.activities.HomeActivity
import app.ralmevan.android.ui.viewmodel.SplashViewModel
import com.obvomex.baselibrary.model.AMSWebViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.obvomex.baselibrary.webview.AMSWebView
import com.obvomex.baselibrary.webview.AMSWebViewListener

/**
 * Uses SplashViewModel and SplashRepository only through BaseFragment; its own work is driving the
 * AMSWebView and answering its listener callbacks.
 */
class CustomWebFragment : BaseFragment<SplashViewModel, FragmentCustomWebBinding, SplashRepository>(),
    AMSWebViewListener {

    /**
     * The back callback reads this: BACK means back removes this fragment from HomeActivity, while
     * MENU or NONE means back finishes the activity. It starts as BACK and changes only when the
     * arguments carry FROM_BOTTOM = true.
     */
    var leftButtonType: AMSTitleBar.LeftButtonType = AMSTitleBar.LeftButtonType.BACK
    /**
     * Settings snapshot read once in onViewCreated; when it is null the web view gets a
     * default-constructed AMSWebViewModel.
     */
    private var data: SettingsResponse? = null
    /**
     * Assigned in onViewCreated; the lifecycle, back and refresh forwards below all use it.
     */
    private lateinit var webViewCus: AMSWebView

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun getFragmentBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCustomWebBinding = FragmentCustomWebBinding.inflate(inflater, container, false)

    /**
     * Builds the repository around an ApiInterface instance produced by BaseFragment's
     * remoteDataSource.
     */
    override fun getFragmentRepository(): SplashRepository = SplashRepository(
        remoteDataSource.buildApi(
            ApiInterface::class.java
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    // Web history is used only while online; offline, a back press leaves the page
                    // even if the web view could go back.
                    if (webViewCus.canGoBack() && AMSUtils.checkForInternet(requireContext())) {
                        webViewCus.goBack()
                    } else {
                        try {
                            if (leftButtonType == AMSTitleBar.LeftButtonType.BACK) {
                                (requireActivity() as HomeActivity).removeSubFragment(this@CustomWebFragment)
                            } else {
                                requireActivity().finish()
                            }
                        } catch (e: Exception) {
                            AMSUtils.showException(e)
                        }
                    }
                } catch (e: Exception) {
                    try {
                        AMSUtils.showException(e)
                    } catch (e1: Exception) {
                        AMSUtils.showException(e1)
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            AMSUtils.showLogs("WebviewMain", "ActivityCreated")

            val extra: Bundle? = arguments
            var enable: Boolean

            // Must be assigned first, because every later step and every lifecycle forward goes
            // through webViewCus.
            webViewCus = binding.customWebview

            // Makes this fragment receive keyboard, redirect, file-picker and custom-view events
            // from the web view.
            webViewCus.onSetWebViewListener(this)

            // Default button; it is replaced below with MENU or NONE when the fragment was opened
            // from the bottom bar.
            webViewCus.setLeftButton(AMSTitleBar.LeftButtonType.BACK)

            data = APIData.getInstance().getSettingsData(requireContext())

            val webViewModel = AMSWebViewModel()
            if (data != null) {
                try {
                    // Each header, footer and sidebar flag has its own try, so a failure on one
                    // falls back to "0" without skipping the rest.
                    webViewModel.setHomeHeader(data?.web_view_settings?.show_app_header_bool)
                } catch (e: Exception) {
                    webViewModel.setHomeHeader("0")
                }
                try {
                    webViewModel.setShowWebsiteHeader(data?.web_view_settings?.show_web_view_header_bool)
                } catch (e: Exception) {
                    webViewModel.setShowWebsiteHeader("0")
                }
                try {
                    webViewModel.setShowWebsiteFooter(data?.web_view_settings?.show_web_view_footer_bool)
                } catch (e: Exception) {
                    webViewModel.setShowWebsiteFooter("0")
                }
                try {
                    webViewModel.setShowWebsiteSideBar(data?.web_view_settings?.show_web_view_sidebar_bool)
                } catch (e: Exception) {
                    webViewModel.setShowWebsiteSideBar("0")
                }
                try {
                    // Hide-by-class and hide-by-id selectors fall back to an empty string when
                    // setting them throws.
                    webViewModel.setElementByClass(data?.web_view_settings?.hide_html_element_by_class)
                } catch (e: Exception) {
                    webViewModel.setElementByClass("")
                }
                try {
                    webViewModel.setElementById(data?.web_view_settings?.hide_html_element_by_id)
                } catch (e: Exception) {
                    webViewModel.setElementById("")
                }
                webViewModel.setShowDomain(data?.web_view_settings?.show_domain)
                webViewModel.setShowBackandForth(data?.web_view_settings?.show_back_and_forth_arrows)
                webViewModel.setShowOption(data?.web_view_settings?.show_options_shortcut)
                webViewModel.setEnablePinchToZoom(data?.web_view_settings?.enable_pinch_to_zoom_bool)
                webViewModel.setRememberCookies(data?.web_view_settings?.remember_cookies_bool)
                // Integer flags become booleans by equality with 1, so null or any other value,
                // such as 2, gives false.
                webViewModel.setShowProgress(data?.web_view_settings?.show_loader == 1)
                webViewModel.setShowWebSiteTitle(data?.web_view_settings?.show_website_title == 1)
                webViewModel.setShowCustomTitle(data?.web_view_settings?.show_custom_title == 1)
                webViewModel.setCustomTitle(data?.web_view_settings?.custom_title ?: "")


                // Duration arrives as a string and defaults to "2"; a value such as "2.5" fails
                // toInt, is logged, and the model keeps its own default.
                val sProgressDuration =
                    data?.web_view_settings?.native_loader_duration ?: "2"
                try {
                    webViewModel.setProgressBarDuration(sProgressDuration.toInt())
                } catch (e: Exception) {
                    AMSUtils.showException(e)
                }

                // Only the exact string "center" centers the title; "Center", "right" or a missing
                // value all give START.
                val titleAlignment = data?.web_view_settings?.title_alignment ?: "left"
                if (titleAlignment == "center") {
                    webViewModel.setTitleAlignment(AMSViewUtils.TitleTextAlign.CENTER)
                } else {
                    webViewModel.setTitleAlignment(AMSViewUtils.TitleTextAlign.START)
                }

                // The !! calls run only after androidPermissions was checked non-null, and a flag
                // of 1 enables camera or contacts access.
                if (data?.androidPermissions != null) {
                    enable = data?.androidPermissions?.isEnableCameraPermission()!! == 1
                    webViewModel.setCameraEnable(enable)
                    enable = data?.androidPermissions?.isEnableContactsPermission()!! == 1
                    webViewModel.setContactEnable(enable)
                }
                // Each color is applied only when its app_data exists; the background uses the
                // background-color converter, while the border, icon and text colors use the
                // text-color converter.
                data?.web_view_settings?.background_color?.app_data?.also {
                    webViewModel.setBackgroundColor(
                        AMSCustomColorUtils.getCustomBackgroundColor(
                            it
                        )
                    )
                }
                data?.web_view_settings?.border_color?.app_data?.also {
                    webViewModel.setBorderColor(
                        AMSCustomColorUtils.getCustomTextColor(
                            it
                        )
                    )
                }
                data?.web_view_settings?.icon_color?.app_data?.also {
                    webViewModel.setIconColor(
                        AMSCustomColorUtils.getCustomTextColor(
                            it
                        )
                    )
                }
                data?.web_view_settings?.text_color?.app_data?.also {
                    webViewModel.setTextColor(
                        AMSCustomColorUtils.getCustomTextColor(
                            it
                        )
                    )
                }
                webViewModel.setNewChange(true)
            }
            try {
                // Config is applied before loadWebUrl, so the first page loads with these settings
                // in place.
                webViewCus.setConfig(webViewModel)
                var urlStr = extra?.getString("url")
                try {
                    // Opened from the bottom bar: show the menu button (or none) instead of back
                    val fromBottom = extra!!.getBoolean(API.FROM_BOTTOM)
                    // A fragment opened by onRedirectFragment carries only "url", so this reads
                    // false and the button stays BACK. Null arguments throw at extra!!, which is
                    // caught and logged, with the same result.
                    if (fromBottom) {
                        if ((requireActivity() as HomeActivity).isMenuEnabled()) {
                            leftButtonType = AMSTitleBar.LeftButtonType.MENU
                            webViewCus.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        } else {
                            leftButtonType = AMSTitleBar.LeftButtonType.NONE
                            webViewCus.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                        }
                    }
                } catch (e: Exception) {
                    AMSUtils.showException(e)
                }

                try {
                    if (!URLUtil.isNetworkUrl(urlStr)) {
                        urlStr = "http://$urlStr"
                    }
                    webViewCus.loadWebUrl(urlStr!!)

                } catch (e: Exception) {
                    AMSUtils.showException(e)
                }
            } catch (e: Exception) {
                AMSUtils.showException(e)
            }
        } catch (e: Exception) {
            AMSUtils.showException(e)

        }

        // Runs outside the try above, so ad setup is attempted even if the web view config failed.
        // The toggle check also passes when the settings or the toggle are null.
        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        if (settingsData?.app_monetization?.android?.webViewToggle != 0) {
            // Only the first web_view_ads entry is used, and only when its ad_unit_id is
            // non-empty.
            if (!APIData.getInstance().getSettingsData(requireContext())?.app_monetization?.android?.web_view_ads?.getOrNull(
                    0
                )?.ad_unit_id.isNullOrEmpty()
            ) {
                val adUnitId =
                    APIData.getInstance().getSettingsData(requireContext())?.app_monetization?.android?.web_view_ads?.get(
                        0
                    )?.ad_unit_id!!
                val adPosition =
                    APIData.getInstance().getSettingsData(requireContext())?.app_monetization?.android?.web_view_ads?.get(
                        0
                    )?.ad_position!!

                // Both ad slots are handed over along with adPosition, and AdClassView places the
                // ad from those.
                val deviceHeaderAd = webViewCus.getTopAdView()
                val deviceFooterAd = webViewCus.getBottomAdView()

                AdClassView().AdInitalize(
                    requireContext(),
                    adUnitId,
                    adPosition,
                    deviceHeaderAd,
                    deviceFooterAd
                )
            }
        }
    }
    /**
     * The listener's back event is only logged; real back handling lives in the callback
     * registered in onCreate.
     */
    override fun onBackPressed() {
        AMSUtils.showLogs("Back Pressed")
    }

    /**
     * Hides the home bottom bar while the keyboard is up; the isAdded check keeps requireActivity
     * from throwing after the fragment has been detached.
     */
    override fun onKeyboardShow() {
        try {
            if (isAdded) {
                (requireActivity() as HomeActivity).hideBottomBar()
            }
        } catch (e: Exception) {
            AMSUtils.showException(e)
        }
    }

    override fun onKeyboarddHide() {
        try {
            if (isAdded) {
                (requireActivity() as HomeActivity).showBottomBar()
            }
        } catch (e: Exception) {
            AMSUtils.showException(e)
        }
    }

    /**
     * Passes the clicked button type to BaseFragment's leftButtonHandle together with this
     * fragment.
     */
    override fun onLeftButtonClicked(leftButtonType: AMSTitleBar.LeftButtonType) {
        leftButtonHandle(leftButtonType, this@CustomWebFragment)
    }

    override fun changeWebContentHeight(height: Int) {
    }

    override fun onChangeUrlTriggered(url: String) {
    }

    override fun onHideCustomApp() {
        (requireActivity() as HomeActivity).showBottomBar()
    }

    override fun noInternetTriggered() {
    }

    /**
     * Opens the redirect target as a new instance of this fragment with only a "url" argument, so
     * it shows BACK and a back press removes it again.
     */
    override fun onRedirectFragment(url: String) {
        AMSUtils.showLogs("Redirect Fragment")
        val webFragment = CustomWebFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        webFragment.arguments = bundle
        addFragment(webFragment)
    }

    override fun onShowCustomApp() {
        (requireActivity() as HomeActivity).showCustomView()
    }

    override fun onStartFilePickerActivity(intent: Intent?, requestCode: Int) {
        // Uses the deprecated fragment result API; the result returns through onActivityResult
        // below.
        startActivityForResult(intent!!, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded, and the web view matches it against the requestCode
        // it used to start the picker.
        webViewCus.onFilePickerResult(requestCode, resultCode, data)
    }

    /**
     * Start and stop are forwarded so the web view follows the fragment's visible lifecycle.
     */
    override fun onStart() {
        super.onStart()
        webViewCus.onStart()
    }

    override fun onStop() {
        super.onStop()
        webViewCus.onStop()
    }

    /**
     * Public entry point that lets the host trigger a reload of the current page.
     */
    fun onRefreshClicked() {
        webViewCus.onRefresh()
    }

    /**
     * Hide and show transactions do not stop the fragment, so the web view is paused and resumed
     * here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        CommonUtils.showLogsError("OnHidden")
        if (hidden) {
            webViewCus.onPause()
        } else {
            webViewCus.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        AMSUtils.showLogs("Current Url ----- " + webViewCus.getWebViewCurrentUrl())
    }

    /**
     * Public so the activity can forward location permission results to the web view, which owns
     * the pending location request.
     */
    fun locationCallback(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AMSUtils.showLogs("Fragment location callback")
        webViewCus.locationCallback(requestCode, permissions, grantResults)
    }
}
