package com.ixrorio.babymonitor.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import javax.inject.Inject

/**
 * Base class for all the view (Fragment) that requires a viewmodel
 */
abstract class ViewModelFragment<T : ViewModel>(
    private val modelClass: Class<T>, private val layoutId: Int
) : BaseFragment() {


    lateinit var viewModel: T
    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory


    private val autoInit: Boolean = true


    //Called from onViewCreated to set up the views
    protected abstract fun setupViews()

    //Called from onViewCreated when isAutoInit() is true, to set up the observers
    protected abstract fun setupObservers()


    /**
     * Returning false skips setupObservers, so the subclass must register observers itself.
     */
    protected open fun isAutoInit(): Boolean {
        return autoInit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }


    protected open fun initViewModel() {
        activity?.let {
            // Scoped to the host activity, so fragments of one activity share a single modelClass
            // instance. With no activity, viewModel stays uninitialized and reading it throws.
            viewModel = ViewModelProviders.of(it, modelFactory).get(modelClass)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Views are set up before observers, so observers can update them.
        if (isAutoInit()) setupObservers()
    }
}
