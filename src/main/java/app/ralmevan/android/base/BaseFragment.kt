/*
 * Gives each page fragment a view binding and a view model built by a reflective factory from the
 * subclass's repository. It also passes title-bar left-button actions and page pushes on to the
 * hosting HomeActivity. onCreateView must run before binding or viewModel is read, because both
 * are lateinit.
 */
package app.ralmevan.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ralmevan.android.network.RemoteDataSource
import app.ralmevan.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * A page of HomeActivity: its binding, and its view model made with its repository.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : Any> : Fragment() {
    protected lateinit var binding: B
    protected lateinit var viewModel: VM
    /**
     * This is lazy because requireContext works only once the fragment is attached, so reading it
     * earlier throws.
     */
    protected val remoteDataSource by lazy { RemoteDataSource(requireContext()) }

    abstract fun getViewModelClass(): Class<VM>

    abstract fun getFragmentBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun getFragmentRepository(): R

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getFragmentBinding(inflater, container)
        val repository = getFragmentRepository()
        val factory = object : ViewModelProvider.Factory {
            // The view model class needs a public constructor whose single parameter type is
            // exactly the repository's runtime class, e.g. SplashViewModel(SplashRepository).
            // Otherwise getConstructor throws NoSuchMethodException.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(repository.javaClass).newInstance(repository)
        }
        // The provider is scoped to this fragment, so it returns an existing view model of this
        // class, and the factory runs only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[getViewModelClass()]
        return binding.root
    }

    /** BACK removes the page, MENU opens the side menu; NONE shows no button. */
    fun leftButtonHandle(type: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        val home = requireActivity() as HomeActivity
        when (type) {
            AMSTitleBar.LeftButtonType.BACK -> home.removeSubFragment(fragment)
            AMSTitleBar.LeftButtonType.MENU -> home.openMenu()
            AMSTitleBar.LeftButtonType.NONE -> Unit
        }
    }

    /** Opens the page on top of this one. */
    fun addFragment(fragment: Fragment) = (requireActivity() as HomeActivity).addFragment(fragment)
}
