/*
 * Callback that receives a clicked menu item, which may be null, and its position.
 */
package com.obvomex.baselibrary.bottombar

import com.obvomex.baselibrary.model.AMSBottomMenuList

interface AMSMoreBottomClickedListener {
    fun onItemClick(item: AMSBottomMenuList?, position: Int)
}
