/*
 * An empty interface that SplashRepository takes as its API.
 */
package app.ralmevan.android.network

interface ApiInterface
