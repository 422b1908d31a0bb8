/*
 * Its single SplashRepository constructor fits BaseFragment's reflective factory.
 */
package app.ralmevan.android.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.ralmevan.android.repository.SplashRepository

class SplashViewModel(private val repository: SplashRepository) : ViewModel()
