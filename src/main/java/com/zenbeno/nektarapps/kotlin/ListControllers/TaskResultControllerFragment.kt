/*
 * Task-list flavour of the results fragment: it supplies a TaskItemRecyclerAdapter built over the
 * shared list and adds a single bottom action button. When the view is created, the multi-select
 * bar is reused as a footer whose image buttons are hidden and whose right button, relabelled,
 * calls onBottomButtonClick. Subclasses override that hook to act.
 */
package com.zenbeno.nektarapps.kotlin.ListControllers

import android.os.Bundle
import android.view.View

import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.TaskItemRecyclerAdapter
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

abstract class TaskResultControllerFragment : ResultsControllerFragment() {

    /**
     * Set only by initRecyclerViewAdapter; reading adapter earlier throws because the property
     * is uninitialised.
     */
    override lateinit var adapter: TaskItemRecyclerAdapter<*>

    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    override val TAG: String get() {
        return this.javaClass.name
    }

    val isAdapterInitialised: Boolean
        get() = this::adapter.isInitialized

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomButton()
    }

    override fun initRecyclerViewAdapter(): TaskItemRecyclerAdapter<*> {
        // The adapter wraps the same list instance, so edits to list show up after a notify, with
        // no copying.
        adapter = TaskItemRecyclerAdapter<BaseViewHolder>(context, list)
        // Copies the companion flag once when the adapter is created; changing the flag later does
        // not reach this adapter.
        adapter.isMultiSelectAllowed = getIsMultiSelectAllowed()
        return adapter
    }

    private fun setupBottomButton() {
        binding.multiSelectOptionsLayout.leftImageButton.visibility = View.GONE
        binding.multiSelectOptionsLayout.rightImageButton.visibility = View.GONE
        binding.multiSelectOptionsLayout.multiSelectOptionsLayout.visibility = View.VISIBLE
        val continuePhotoCaptureButton = binding.multiSelectOptionsLayout.rightButton

        continuePhotoCaptureButton.text = getString(R.string.record_task_title_text)
        // -0x1 is the ARGB int for opaque white.
        continuePhotoCaptureButton.setTextColor(-0x1)
        continuePhotoCaptureButton.visibility = View.VISIBLE
        continuePhotoCaptureButton.setBackgroundResource(R.drawable.button_blue)
        continuePhotoCaptureButton.setOnClickListener { onBottomButtonClick() }
    }

    /**
     * No-op by default; subclasses supply the action.
     */
    open fun onBottomButtonClick() {

    }
}
