/*
 * A mutable holder of styling for a bottom bar's more view: colours, grid columns, tile shape and
 * flags. Options left unset stay null, while icon and text default to shown.
 */
package com.obvomex.baselibrary.model

class AMSBottomBarValue {
    var moreViewBackgroundColor: AMSColorModel? = null
    var moreBackgroundColor: AMSColorModel? = null
    var moreTileBackgroundColor: AMSColorModel? = null
    var moreTileBorderColor: AMSColorModel? = null
    var moreIconColor: AMSColorModel? = null
    var moreTextColor: AMSColorModel? = null
    var gridColumn: Int? = null
    var isShowGridInMore: Boolean? = null
    var tileShape: TileShape? = null
    var isMoreShowIcon = true
    var isMoreShowText = true

    enum class TileShape { Circle, RoundCornerSquare, Square }
}
