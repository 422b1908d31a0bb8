/*
 * Supplies one bottom bar value and a list of menu items; by their Kotlin types, neither method
 * returns null.
 */
package com.obvomex.baselibrary.bottombar

import com.obvomex.baselibrary.model.AMSBottomBarValue
import com.obvomex.baselibrary.model.AMSBottomMenuList

interface AMSMoreBottomListener {
    fun getMoreBottomBar(): AMSBottomBarValue
    fun getMoreList(): List<AMSBottomMenuList>
}
