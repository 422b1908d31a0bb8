/*
 * Wraps an ApiInterface so that SplashViewModel can be built with it.
 */
package app.ralmevan.android.repository

import app.ralmevan.android.network.ApiInterface

class SplashRepository(private val api: ApiInterface)
