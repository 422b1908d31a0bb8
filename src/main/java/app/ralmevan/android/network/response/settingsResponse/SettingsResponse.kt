/*
 * Gson target classes for the settings asset. Field names match the JSON keys, and every field is
 * nullable and defaults to null, so absent keys stay null and readers supply their own fallbacks.
 */
package app.ralmevan.android.network.response.settingsResponse

/** The app's settings (assets/settings.json). Flags are 1/0, or "1"/"0" where the name ends in _bool. */
class SettingsResponse(
    var pages: List<Page>? = null,
    var enable_side_menu: Int? = null,
    var web_view_settings: WebViewSettings? = null,
    var androidPermissions: AndroidPermissions? = null,
    var app_monetization: AppMonetization? = null
)

/**
 * One page: HomeActivity uses title as the label of its tab and menu entry, and passes url as the
 * page fragment's url argument.
 */
class Page(var title: String? = null, var url: String? = null)

/**
 * Web view options that match AMSWebViewModel's fields one for one, with each colour held as a
 * SettingsColor list.
 */
class WebViewSettings(
    var show_app_header_bool: String? = null,
    var show_web_view_header_bool: String? = null,
    var show_web_view_footer_bool: String? = null,
    var show_web_view_sidebar_bool: String? = null,
    var hide_html_element_by_class: String? = null,
    var hide_html_element_by_id: String? = null,
    var show_domain: Int? = null,
    var show_back_and_forth_arrows: Int? = null,
    var show_options_shortcut: Int? = null,
    var enable_pinch_to_zoom_bool: String? = null,
    var remember_cookies_bool: String? = null,
    var show_loader: Int? = null,
    var native_loader_duration: String? = null,
    var show_website_title: Int? = null,
    var show_custom_title: Int? = null,
    var custom_title: String? = null,
    var title_alignment: String? = null,
    var background_color: SettingsColor? = null,
    var border_color: SettingsColor? = null,
    var icon_color: SettingsColor? = null,
    var text_color: SettingsColor? = null
)

/** app_data: one colour ("#rrggbb"), or two or more for a gradient. */
class SettingsColor(var app_data: List<String>? = null)

/**
 * Both getters turn a missing flag into 0, so callers get the stored value or 0, never null.
 */
class AndroidPermissions(var enable_camera: Int? = null, var enable_contacts: Int? = null) {
    fun isEnableCameraPermission(): Int = enable_camera ?: 0

    fun isEnableContactsPermission(): Int = enable_contacts ?: 0
}

class AppMonetization(var android: AndroidMonetization? = null)

/**
 * Each entry in web_view_ads carries the unit id and position that AdClassView.AdInitalize takes.
 */
class AndroidMonetization(var webViewToggle: Int? = null, var web_view_ads: List<WebViewAd>? = null)

/** ad_position: "top" or "bottom". */
class WebViewAd(var ad_unit_id: String? = null, var ad_position: String? = null)
