/*
 * Builds the home screen under Robolectric with native graphics, replays the page-load callbacks
 * by hand, then reads the title bar and renders the window into a PNG. The only assertion is the
 * loaded address; the printed lines and the image are there for a person to look at.
 */
package app.ralmevan.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.webkit.WebView
import app.ralmevan.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import com.obvomex.baselibrary.R as LibR

/** Starts the app as a user does, prints what the screen shows and saves it to target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Drains the main looper so work posted during setup has run before the views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val web = activity.findViewById<WebView>(LibR.id.ams_web)
        val titleBar = activity.findViewById<AMSTitleBar>(LibR.id.ams_title_bar)
        // The page loads as the platform would report it.
        shadowOf(web).webViewClient.onPageStarted(web, web.url, null)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        println("Page: ${web.url}\nDomain: ${titleBar.domainView.text}\nLeft button: ${titleBar.leftButtonType}\nTitle: ${titleBar.titleView.text}")
        val screen = activity.window.decorView
        // Uses the decor view's laid-out size, so the bitmap covers the whole window, title bar
        // included.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
        assertEquals("https://example.com/", web.url)
    }
}
