/*
 * A process-wide singleton, reached through getInstance, that reads the settings asset once and
 * keeps the result.
 */
package app.ralmevan.android.network

import android.content.Context
import app.ralmevan.android.network.response.settingsResponse.SettingsResponse
import com.google.gson.Gson

class APIData private constructor() {
    /** The settings, parsed from assets/settings.json on first use. */
    var settings: SettingsResponse? = null

    /** Null when settings.json can't be read or parsed. */
    fun getSettingsData(context: Context): SettingsResponse? = settings ?: try {
        // A successful parse is stored, so later calls skip the asset. A failure stores nothing
        // and is tried again on the next call.
        context.assets.open("settings.json").reader().use { Gson().fromJson(it, SettingsResponse::class.java) }
            .also { settings = it }
    } catch (e: Exception) {
        null
    }

    companion object {
        private val instance = APIData()

        fun getInstance() = instance
    }
}
