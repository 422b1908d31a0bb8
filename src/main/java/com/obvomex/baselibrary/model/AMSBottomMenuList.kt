/*
 * One bottom menu item: its text, image URL and flat-icon flag.
 */
package com.obvomex.baselibrary.model

class AMSBottomMenuList(
    var textValue: String? = null,
    var imageUrl: String? = null,
    var isFlatIcon: Boolean = false
)
