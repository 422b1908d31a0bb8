/*
 * Builds the home screen from the cached settings. Each page gets a bottom-bar tab and a side-menu
 * entry, and both call openPage with that page's index. openPage replaces every fragment with one
 * fresh page, while addFragment and removeSubFragment push and pop pages by hiding and showing
 * them. As a result, the last fragment that is not hidden is the visible page, and that page also
 * receives the relayed permission results.
 */
package app.ralmevan.android.ui.activities

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ralmevan.android.R
import app.ralmevan.android.network.API
import app.ralmevan.android.network.APIData
import app.ralmevan.android.ui.fragments.CustomWebFragment

/**
 * The app's one screen: the settings' pages, stacked by show/hide in a container, a bottom bar
 * with a tab per page, and a side menu listing the pages when the settings enable it.
 */
class HomeActivity : FragmentActivity() {
    private lateinit var bottomBar: LinearLayout
    private lateinit var menu: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        bottomBar = findViewById(R.id.home_bottom_bar)
        menu = findViewById(R.id.home_menu)
        // A tap on the overlay itself closes the menu.
        menu.setOnClickListener { menu.visibility = View.GONE }
        val menuList = findViewById<LinearLayout>(R.id.home_menu_list)
        val pages = APIData.getInstance().getSettingsData(this)?.pages.orEmpty()
        pages.indices.forEach {
            // Zero width with weight 1 splits the bar evenly, e.g. four pages get a quarter each.
            bottomBar.addView(pageEntry(pages[it].title, it), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            menuList.addView(pageEntry(pages[it].title, it))
        }
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the stacked pages itself.
        if (savedInstanceState == null && pages.isNotEmpty()) openPage(0)
    }

    private fun pageEntry(title: String?, index: Int) = TextView(this).apply {
        text = title
        gravity = Gravity.CENTER
        setPadding(16, 16, 16, 16)
        setTextColor(Color.DKGRAY)
        setOnClickListener { openPage(index) }
    }

    /** Opens the settings' page as the root page: the pages stacked so far go. */
    fun openPage(index: Int) {
        // Needs settings that loaded with pages and an index inside them; otherwise this line
        // throws.
        val page = APIData.getInstance().getSettingsData(this)!!.pages!![index]
        val fragment = CustomWebFragment()
        fragment.arguments = bundleOf("url" to page.url, API.FROM_BOTTOM to true)
        val fragments = supportFragmentManager.fragments
        // Every current fragment, hidden or not, is removed in the same transaction that adds the
        // new page, so the stack restarts with one entry.
        supportFragmentManager.beginTransaction().apply { fragments.forEach { remove(it) } }
            .add(R.id.home_container, fragment).commit()
        // Tabs were added in page order, so the tab at index gets the highlight colour and every
        // other tab returns to dark grey.
        bottomBar.children.forEachIndexed { i, tab ->
            (tab as TextView).setTextColor(if (i == index) Color.parseColor("#3064F9") else Color.DKGRAY)
        }
        menu.visibility = View.GONE
    }

    /** Hides the shown page and opens the new one on top. */
    fun addFragment(fragment: Fragment) {
        // The top page is hidden, not removed, so it keeps its state and removeSubFragment can
        // show it again.
        supportFragmentManager.beginTransaction().apply { shownPage()?.let { hide(it) } }
            .add(R.id.home_container, fragment).commit()
    }

    /** Removes the page and shows the one beneath it. */
    fun removeSubFragment(fragment: Fragment) {
        val fragments = supportFragmentManager.fragments
        // The page beneath is the fragment added just before this one. For the first page, or for
        // a fragment not in the list (index -1 gives -2), getOrNull returns null and nothing is
        // shown.
        val beneath = fragments.getOrNull(fragments.indexOf(fragment) - 1)
        supportFragmentManager.beginTransaction().remove(fragment).apply { beneath?.let { show(it) } }.commit()
    }

    fun isMenuEnabled() = APIData.getInstance().getSettingsData(this)?.enable_side_menu == 1

    fun openMenu() {
        menu.visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        bottomBar.visibility = View.GONE
    }

    fun showBottomBar() {
        bottomBar.visibility = View.VISIBLE
    }

    /** A full-screen video shows over the page: the bottom bar goes. */
    fun showCustomView() = hideBottomBar()

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (shownPage() as? CustomWebFragment)?.locationCallback(requestCode, permissions, grantResults)
    }

    /**
     * Returns the last fragment in add order that isn't hidden, which is the top page, or null
     * when there is none.
     */
    private fun shownPage() = supportFragmentManager.fragments.lastOrNull { !it.isHidden }
}
