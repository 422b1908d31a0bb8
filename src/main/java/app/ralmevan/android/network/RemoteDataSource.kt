/*
 * Creates Retrofit service implementations with Gson conversion against a base URL read from a
 * string resource. Each buildApi call builds a new Retrofit instance.
 */
package app.ralmevan.android.network

import android.content.Context
import app.ralmevan.android.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the API clients, against the base URL of the api_base_url setting. */
class RemoteDataSource(private val context: Context) {
    fun <Api> buildApi(api: Class<Api>): Api = Retrofit.Builder()
        .baseUrl(context.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(api)
}
