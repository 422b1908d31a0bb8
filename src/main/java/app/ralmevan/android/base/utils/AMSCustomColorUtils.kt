package app.ralmevan.android.base.utils

import android.graphics.Color
import com.obvomex.baselibrary.model.AMSColorModel

/** Turns a settings colour's app_data into an AMSColorModel. */
object AMSCustomColorUtils {
    /** A gradient stays a gradient. */
    fun getCustomBackgroundColor(appData: List<String>) = AMSColorModel(appData.map { Color.parseColor(it) })

    /** Text takes the first colour. */
    fun getCustomTextColor(appData: List<String>) = AMSColorModel(listOf(Color.parseColor(appData[0])))
}
