/*
 * Base activity that holds an injected ViewModelProvider.Factory and builds a view model of the
 * class passed to its constructor. Subclasses call setLayout and, once injection has filled
 * modelFactory, initViewModel.
 */
package com.ixrorio.babymonitor.view.base

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.R
import javax.inject.Inject

/**
 * Base class for all the view (Activity) that requires a viewmodel
 */
abstract class ViewModelActivity<T : ViewModel>(private val modelClass: Class<T>) : BaseActivity() {

    lateinit var viewModel: T
    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory

    open fun setLayout(layoutResId: Int, darkStatus: Boolean) {
        super.setContentView(layoutResId)

        //status bar configuration
        if (darkStatus) {
            val window = window
            window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        }
    }


    protected open fun initViewModel() {
        // The view model is scoped to this activity, so the same instance comes back after a
        // configuration change.
        viewModel = ViewModelProviders.of(this, modelFactory).get(modelClass)
    }
}
