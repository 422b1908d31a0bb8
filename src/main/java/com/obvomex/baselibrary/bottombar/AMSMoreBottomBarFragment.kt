/*
 * Shows a "more" menu sheet whose entries and styling come from an AMSMoreBottomListener, drawn
 * with Compose inside an inflated XML layout. onCreateView inflates the layout and sizes the
 * status strip. It then gives a ComposeView content that, on each composition, pulls the item list
 * and an AMSBottomBarValue style from the listener into the moreList, bottomBarValue and
 * cardBackground fields. The content is a fixed-column grid or a single-column list, depending on
 * the style. Each tapped tile or row goes through onItemClicked to the separate
 * AMSMoreBottomClickedListener, so the data source and the click receiver are set independently.
 */
package com.obvomex.baselibrary.bottombar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSBottomBarValue
import com.obvomex.baselibrary.model.AMSBottomMenuList
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSComposeViewUtils
import com.obvomex.baselibrary.utils.CommonUtils
import kotlin.math.roundToInt

/**
 * Fragment holding two optional listeners, one that supplies the menu data and style and one that
 * receives taps, plus the shared fonts used by both layouts.
 */
class AMSMoreBottomBarFragment : Fragment() {
    /**
     * Read only inside the setContent lambda; when it is null the Compose content emits nothing,
     * leaving just the inflated layout.
     */
    private var moreListener: AMSMoreBottomListener? = null

    /**
     * Read at tap time by onItemClicked through a safe call, so a null listener makes taps do
     * nothing.
     */
    private var moreBottomListener: AMSMoreBottomClickedListener? = null
    /**
     * Bound to ams_status in onCreateView and given the height from
     * AMSColorUtils.getTitleHeight().
     */
    private var statusView: View? = null
    /**
     * Assigned from language_root in onCreateView; its background is repainted only when the style
     * supplies moreViewBackgroundColor.
     */
    var mainBackground: RelativeLayout? = null

    /**
     * The semibold font file is registered under FontWeight.Bold, so styles asking for Bold (h3)
     * draw with the semibold face.
     */
    val poppinsFamily = FontFamily(
        Font(R.font.poppinslight, FontWeight.Light),
        Font(R.font.poppinsregular, FontWeight.Normal),
        Font(R.font.poppinsmedium, FontWeight.Medium),
        Font(R.font.poppinssemibold, FontWeight.Bold),
    )

    /**
     * h1 (14sp) is used for 3-column grids and every list row, h2 (11sp) for grids with any other
     * count except 2, and h3 (16sp bold) for 2-column grids.
     */
    val fontStyle: Typography = Typography(

        h1 = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = poppinsFamily
        ),

        h2 = TextStyle(
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = poppinsFamily
        ),

        h3 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = poppinsFamily
        ),
    )

    /**
     * Both fields are overwritten from moreListener every time the content composes, so values
     * assigned from outside are replaced at that point.
     */
    var moreList: List<AMSBottomMenuList>? = null
    var bottomBarValue: AMSBottomBarValue? = null
    /**
     * Rounds to 255, the maximum alpha, so the colours below are fully opaque.
     */
    private val alphas: Float = 255F

    private val c = ColorUtils.setAlphaComponent(Color.parseColor("#a1a1a1"), alphas.roundToInt())
    private val c1 = ColorUtils.setAlphaComponent(Color.parseColor("#f3f3f3"), alphas.roundToInt())
    private val c2 = ColorUtils.setAlphaComponent(Color.parseColor("#e3e3e3"), alphas.roundToInt())
    private val c3 = ColorUtils.setAlphaComponent(Color.parseColor("#3064f9"), alphas.roundToInt())

    private val c4 = ColorUtils.setAlphaComponent(Color.parseColor("#000000"), alphas.roundToInt())

    /**
     * Copy of bottomBarValue.moreBackgroundColor taken during composition and used as the sheet's
     * background; it must be non-null by then.
     */
    var cardBackground: AMSColorModel? = null

    /**
     * The listener is read only when the content composes, and since this is a plain property,
     * assigning it does not itself trigger recomposition; set it before the view is shown.
     */
    fun setListener(moreListener: AMSMoreBottomListener) {
        this.moreListener = moreListener
    }

    /**
     * Unlike the data listener, this one is looked up on each tap, so it can be set or replaced
     * after the sheet is visible.
     */
    fun setBottomListener(moreListener: AMSMoreBottomClickedListener) {
        moreBottomListener = moreListener
    }

    /**
     * Builds the view tree and installs the Compose content; the listener data is not read here
     * but later, when the ComposeView composes.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the Fragment manager adds the returned view to the
        // container itself.
        val mainView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false)

        statusView = mainView.findViewById(R.id.ams_status)
        // Width fills the parent while the height is taken from AMSColorUtils.getTitleHeight(), so
        // this strip matches that height.
        statusView!!.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AMSColorUtils.getTitleHeight().toInt()
        )

        // Looked up before setContent because the composition lambda dereferences it with !!,
        // which means the layout must contain language_root.
        mainBackground = mainView.findViewById(R.id.language_root)

        val composeView = mainView.findViewById<ComposeView>(R.id.bottomMoreCompose)
        composeView.apply {
            // Everything below runs on composition, not during onCreateView, so the list and style
            // reflect the listener's values at that time.
            setContent {
                if (moreListener != null) {
                    moreList = moreListener!!.getMoreList()
                    bottomBarValue = moreListener!!.getMoreBottomBar()
                    // Without this colour the root keeps whatever background the XML layout gives
                    // it.
                    if (bottomBarValue?.moreViewBackgroundColor != null) {
                        CommonUtils.showLogs("Inside View ------- bottomBarValue?.moreViewBackgroundColor")
                        mainBackground!!.setBackgroundColor(
                            AMSColorUtils.getCustomColorInt(
                                bottomBarValue?.moreViewBackgroundColor!!
                            )
                        )
                    }
                    cardBackground = bottomBarValue?.moreBackgroundColor
                    // The sheet, tile background, tile border, icon and text colours must all be
                    // non-null in the style; any null one throws NullPointerException at its !!
                    // while composing.
                    val background =
                        AMSComposeViewUtils.getComposeBackgroundColor(cardBackground!!)
                    val tileBackground =
                        AMSComposeViewUtils.getComposeBackgroundColor(bottomBarValue?.moreTileBackgroundColor!!)
                    val tileBorderColor =
                        AMSComposeViewUtils.getComposeColor(bottomBarValue?.moreTileBorderColor!!)
                    val iconColor =
                        AMSComposeViewUtils.getComposeColor(bottomBarValue?.moreIconColor!!)
                    // Shared across items and reassigned just before each item's Image, so every
                    // item uses the filter it computed for itself.
                    var iconColorFilter: ColorFilter? = null
                    val textColor =
                        AMSComposeViewUtils.getComposeColor(bottomBarValue?.moreTextColor!!)
                    // A null column count falls back to 2, which also selects h3 text and 37dp
                    // icons below.
                    val gridColumn = bottomBarValue?.gridColumn ?: 2

                    // Only the two top corners are rounded, by 15dp, and the background is drawn
                    // inside that clipped shape.
                    Box(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    15.dp, 15.dp, 0.dp, 0.dp
                                )
                            )
                            .background(background!!)
                    ) {
                        // Stacks the drag handle above either the grid or the list.
                        Column {
                            // Drag handle bar
                            Box(
                                modifier = Modifier
                                    .padding(start = 20.dp, end = 8.dp, top = 10.dp, bottom = 8.dp)
                                    .width(40.dp)
                                    .height(4.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .clip(RoundedCornerShape(7.dp))
                                    .background(
                                        androidx.compose.ui.graphics.Color(Color.parseColor("#e4e4e4")), RectangleShape
                                    )
                            ) {
                                Text(text = "Sample", modifier = Modifier.padding(4.dp), color = textColor)
                            }

                            // Must be non-null; true selects the grid branch, false the LazyColumn
                            // branch.
                            if (bottomBarValue?.isShowGridInMore!!) {

                                // Example: gridColumn 2 gives h3 at 16sp, 3 gives h1 at 14sp, and
                                // 4 (or 1) gives h2 at 11sp.
                                val fontSet = when (gridColumn) {
                                    2 -> fontStyle.h3
                                    3 -> fontStyle.h1
                                    else -> fontStyle.h2
                                }

                                // Icons shrink as columns grow: 37dp for 2, 35dp for 3, and 32dp
                                // for any other count.
                                val imageSize = when (gridColumn) {
                                    2 -> 37.dp
                                    3 -> 35.dp
                                    else -> 32.dp
                                }

                                // Extra bottom padding for long lists
                                val dps =
                                    if (moreList!!.size > 6 && gridColumn == 2) 50.dp else if (moreList!!.size > 15 && gridColumn == 3) 50.dp else 10.dp

                                // The bottom content padding dps is 50dp for more than 6 items in
                                // 2 columns or more than 15 in 3, else 10dp; for example, 7 items
                                // in 2 columns give 50dp, 10 items in 3 give 10dp, and any count
                                // in 4 columns gives 10dp. GridCells.Fixed requires a positive
                                // count, so a gridColumn of 0 or below fails here.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(gridColumn),
                                    modifier = Modifier
                                        .padding(
                                            start = 8.dp,
                                            end = 8.dp,
                                            top = 8.dp,
                                            bottom = 0.dp
                                        )
                                        .wrapContentHeight(),

                                    contentPadding = PaddingValues(
                                        start = 0.dp,
                                        end = 0.dp,
                                        top = 0.dp,
                                        bottom = dps
                                    )
                                ) {
                                    // RoundCornerSquare gives 20dp corners and Square gives sharp
                                    // ones, while any other value, null included, gives a circle.
                                    val shape = when (bottomBarValue?.tileShape) {
                                        AMSBottomBarValue.TileShape.RoundCornerSquare -> RoundedCornerShape(
                                            20.dp
                                        )

                                        AMSBottomBarValue.TileShape.Square -> RectangleShape
                                        else -> CircleShape
                                    }

                                    CommonUtils.showLogsError("Tile Shape---- $shape------")
                                    // The index it is used both to read the entry and as the
                                    // position reported on click.
                                    items(moreList!!.size) {
                                        // Flat icons are tinted entirely with iconColor, while
                                        // other icons keep their own colours.
                                        iconColorFilter = if (moreList!![it].isFlatIcon) {
                                            ColorFilter.tint(iconColor)
                                        } else {
                                            null
                                        }
                                        // aspectRatio(1f) makes each tile a square whose side is
                                        // set by the column width. Border and background draw in
                                        // the same shape, and clip comes before clickable, so the
                                        // press ripple stays inside that shape.
                                        Box(modifier = Modifier
                                            .padding(8.dp)
                                            .aspectRatio(1f)
                                            .border(
                                                1.dp,
                                                color = tileBorderColor,
                                                shape = shape
                                            )
                                            .background(
                                                brush = tileBackground!!,
                                                shape = shape
                                            )
                                            .clip(shape = shape)
                                            .clickable {
                                                // Reports the entry together with its position in
                                                // moreList.
                                                onItemClicked(
                                                    itemValue = moreList!![it],
                                                    itemIndex = it
                                                )
                                            }) {

                                            Column(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(5.dp),
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                // When icons are hidden, only the text (if enabled)
                                                // is centred in the tile.
                                                if (bottomBarValue!!.isMoreShowIcon) {
                                                    val imageUrl = moreList!![it].imageUrl
                                                    if (imageUrl != null){
                                                        // A URL ending in "/" is skipped together with its
                                                        // spacer, so such a tile shows only its text.
                                                        if (!imageUrl.endsWith("/")){
                                                            CommonUtils.showLogsError("Image Url---- $imageUrl------")
                                                            Image(
                                                                painter = rememberAsyncImagePainter(imageUrl),
                                                                contentDescription = "Javascript",
                                                                modifier = Modifier
                                                                    .size(imageSize)
                                                                    .padding(5.dp),
                                                                colorFilter = iconColorFilter
                                                            )
                                                            // The 6dp gap is added only when an image was drawn.
                                                            Spacer(modifier = Modifier.height(6.dp))
                                                        }
                                                    }

                                                }
                                                if (bottomBarValue!!.isMoreShowText) {
                                                    // Single line, ellipsized when longer than the tile,
                                                    // centred, with the column-dependent font chosen
                                                    // above.
                                                    Text(
                                                        text = moreList!![it].textValue.toString(),
                                                        modifier = Modifier.padding(1.dp),
                                                        color = textColor,
                                                        textAlign = TextAlign.Center,
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 1,
                                                        style = fontSet,
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Extra bottom padding for long lists
                                val dps =
                                    if (moreList!!.size > 15) 50.dp else 10.dp

                                // The list adds 50dp of bottom padding only above 15 entries: 16
                                // entries give 50dp, while 15 give 10dp.
                                LazyColumn(
                                    modifier = Modifier.padding(
                                        start = 8.dp,
                                        end = 8.dp,
                                        top = 8.dp,
                                        bottom = 0.dp
                                    ),
                                    contentPadding = PaddingValues(
                                        start = 0.dp,
                                        end = 0.dp,
                                        top = 0.dp,
                                        bottom = dps
                                    ),
                                    verticalArrangement = Arrangement.spacedBy(2.dp)
                                ) {

                                    // Same per-entry tint rule as the grid, applied to the 20dp
                                    // list icon.
                                    items(moreList!!.size) {
                                        iconColorFilter = if (moreList!![it].isFlatIcon) {
                                            ColorFilter.tint(iconColor)
                                        } else {
                                            null
                                        }
                                        // clickable is applied before padding, so the 4dp padding
                                        // around the row is also part of the tap area.
                                        Box(modifier = Modifier
                                            .clickable {
                                                onItemClicked(
                                                    itemValue = moreList!![it],
                                                    itemIndex = it
                                                )
                                            }
                                            .padding(4.dp)) {

                                            // Items start at the leading edge, with the icon, if
                                            // any, placed before the text.
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(8.dp),
                                                horizontalArrangement = Arrangement.Start
                                            ) {
                                                // As in the grid, the icon is skipped when imageUrl
                                                // is null. Unlike the grid, a URL ending in "/" is
                                                // still loaded.
                                                if (bottomBarValue!!.isMoreShowIcon && moreList!![it].imageUrl != null) {
                                                    // List icons are a fixed 20dp whatever gridColumn
                                                    // holds.
                                                    Image(
                                                        painter = rememberAsyncImagePainter(moreList!![it].imageUrl),
                                                        contentDescription = "Javascript",
                                                        modifier = Modifier.size(20.dp),
                                                        colorFilter = iconColorFilter
                                                    )
                                                    // A Spacer whose only size is 9dp of padding on each
                                                    // side takes 18dp, the gap between icon and text.
                                                    Spacer(modifier = Modifier.padding(9.dp))
                                                }
                                                if (bottomBarValue!!.isMoreShowText) {
                                                    // Every row uses h1 at 14sp. The Text is not
                                                    // stretched, so it sits right after the icon, and
                                                    // Center alignment only affects wrapping inside its
                                                    // own width.
                                                    Text(
                                                        text = moreList!![it].textValue.toString(),
                                                        color = textColor,
                                                        textAlign = TextAlign.Center,
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 1,
                                                        style = fontStyle.h1
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Returned before any composition, because the Compose content composes once the view is
        // attached.
        return mainView
    }


    /**
     * Only forwards the entry and its index; it neither dismisses the sheet nor changes any state
     * here.
     */
    private fun onItemClicked(itemValue: AMSBottomMenuList, itemIndex: Int) {
        moreBottomListener?.onItemClick(itemValue, itemIndex)
    }


}
