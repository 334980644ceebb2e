/*
 * Abstract fragment base that binds a layout to ChildStateViewModel through ViewModelFragment and
 * answers isAutoInit from a private flag that starts false.
 */
package com.ixrorio.babymonitor.view.control.child.base

import com.ixrorio.babymonitor.di.repository.ChildStateViewModel
import com.ixrorio.babymonitor.view.base.ViewContract
import com.ixrorio.babymonitor.view.base.ViewModelFragment

@Suppress("NAME_SHADOWING")
abstract class ChildControlBase(layoutId: Int) :
    ViewModelFragment<ChildStateViewModel>(ChildStateViewModel::class.java, layoutId), ViewContract{

    override fun isAutoInit(): Boolean {
        return shouldObserve
    }

    private var shouldObserve = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
