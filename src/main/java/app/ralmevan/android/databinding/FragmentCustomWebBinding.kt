/*
 * Inflates the custom web layout and exposes its root and its AMSWebView, following the
 * ViewBinding contract that BaseFragment.getFragmentBinding returns.
 */
package app.ralmevan.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ralmevan.android.R
import com.obvomex.baselibrary.webview.AMSWebView

/** The binding of res/layout/fragment_custom_web.xml, written by hand. */
class FragmentCustomWebBinding(private val rootView: View, val customWebview: AMSWebView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCustomWebBinding {
            val root = inflater.inflate(R.layout.fragment_custom_web, parent, attachToParent)
            // If the layout has no custom_webview id, findViewById gives null and the non-null
            // parameter throws here.
            return FragmentCustomWebBinding(root, root.findViewById(R.id.custom_webview))
        }
    }
}
