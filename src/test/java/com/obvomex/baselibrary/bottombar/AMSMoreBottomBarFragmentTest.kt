/*
 * Hosts the more-items sheet in a bare FragmentActivity and checks its Compose output through an
 * empty compose rule. Five items are built, and rows are told apart by the top edge of each item's
 * text: equal tops mean the same row, and a larger top means a later row. Every tapped item is
 * recorded together with its position.
 */
package com.obvomex.baselibrary.bottombar

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.obvomex.baselibrary.model.AMSBottomBarValue
import com.obvomex.baselibrary.model.AMSBottomMenuList
import com.obvomex.baselibrary.model.AMSColorModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AMSMoreBottomBarFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Item 0 has no icon address and item 2's address ends with "/"; the third argument is true
     * for even indexes.
     */
    private val items = listOf(null, "file:///icons/2.png", "file:///icons/", "file:///icons/4.png", "file:///icons/5.png")
        .mapIndexed { i, url -> AMSBottomMenuList("Item $i", url, i % 2 == 0) }
    private val clicks = mutableListOf<Pair<String?, Int>>()

    /** Hosts the sheet as the README's example does. */
    private fun show(bar: AMSBottomBarValue?): AMSMoreBottomBarFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = AMSMoreBottomBarFragment()
        // Without a listener the sheet gets no bar and no items, and the last test finds nothing
        // composed.
        if (bar != null) sheet.setListener(object : AMSMoreBottomListener {
            override fun getMoreBottomBar() = bar
            override fun getMoreList() = items
        })
        sheet.setBottomListener(object : AMSMoreBottomClickedListener {
            override fun onItemClick(item: AMSBottomMenuList?, position: Int) {
                clicks += item?.textValue to position
            }
        })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sheet).commitNow()
        // Waits for composition after commitNow so that the nodes exist before any lookup.
        compose.waitForIdle()
        return sheet
    }

    private fun bar(grid: Boolean, columns: Int? = null) = AMSBottomBarValue().apply {
        val light = AMSColorModel(listOf(Color.WHITE))
        val dark = AMSColorModel(listOf(Color.BLACK))
        moreViewBackgroundColor = AMSColorModel(listOf(Color.BLUE))
        moreBackgroundColor = AMSColorModel(listOf(Color.WHITE, Color.LTGRAY))
        moreTileBackgroundColor = light
        moreTileBorderColor = dark
        moreIconColor = dark
        moreTextColor = dark
        isShowGridInMore = grid
        gridColumn = columns
    }

    /**
     * The top edge, in root coordinates, of the node showing that item's text.
     */
    private fun top(i: Int) = compose.onNodeWithText("Item $i").getUnclippedBoundsInRoot().top

    @Test
    fun gridShowsTilesInColumnsWithIconsAndTaps() {
        // With three columns, items 0 to 2 share one row and items 3 and 4 share the next.
        val sheet = show(bar(true, 3))
        assertEquals(top(0), top(2))
        assertTrue(top(3) > top(2))
        assertEquals(top(3), top(4))
        // No icon for a missing address or one that ends with "/".
        compose.onAllNodesWithContentDescription("Javascript").assertCountEquals(3)
        // The main background takes moreViewBackgroundColor, which is blue, and not the two-colour
        // moreBackgroundColor.
        assertEquals(Color.BLUE, (sheet.mainBackground!!.background as ColorDrawable).color)
        compose.onNodeWithText("Item 4").performClick()
        assertEquals(listOf<Pair<String?, Int>>("Item 4" to 4), clicks)
    }

    @Test
    fun gridWithoutColumnCountHasTwo() {
        // With gridColumn null, items 0 and 1 share a row and item 2 starts the next, so the grid
        // has two columns.
        show(bar(true))
        assertEquals(top(0), top(1))
        assertTrue(top(2) > top(1))
    }

    @Test
    fun listShowsARowPerItem() {
        show(bar(false))
        (1..4).forEach { assertTrue(top(it) > top(it - 1)) }
        // No icon for a missing address; one that ends with "/" is loaded.
        compose.onAllNodesWithContentDescription("Javascript").assertCountEquals(4)
        compose.onNodeWithText("Item 1").performClick()
        assertEquals(listOf<Pair<String?, Int>>("Item 1" to 1), clicks)
    }

    @Test
    fun withoutListenerNothingComposes() {
        show(null)
        compose.onNodeWithText("Item 0").assertDoesNotExist()
    }
}
