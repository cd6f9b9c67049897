package com.zenbeno.nektarapps.kotlin.ListControllers

import android.os.Bundle
import android.view.View

import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.TaskItemRecyclerAdapter

abstract class TaskResultControllerFragment : ResultsControllerFragment() {

    /**
     * Set only by initRecyclerViewAdapter; calling getAdapter earlier throws because the property
     * is uninitialised.
     */
    private lateinit var adapter: TaskItemRecyclerAdapter<*>

    override fun getTAG(): String {
        return this.javaClass.name
    }

    override fun getAdapter(): TaskItemRecyclerAdapter<*> {
        return adapter
    }

    open fun setAdapter(adapter: TaskItemRecyclerAdapter<*>) {
        this.adapter = adapter
    }

    val isAdapterInitialised: Boolean
        get() = this::adapter.isInitialized

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base setup so the binding already exists.
        setupBottomButton()
    }

    override fun initRecyclerViewAdapter(): TaskItemRecyclerAdapter<*> {
        // The adapter gets the fragment's list reference, so list changes show up after a notify.
        setAdapter(TaskItemRecyclerAdapter(context, list))
        // Copies the shared companion flag at creation time; changes made later do not reach this
        // adapter.
        getAdapter().setMultiSelectAllowed(getIsMultiSelectAllowed())
        return getAdapter()
    }

    private fun setupBottomButton() {
        binding.multiSelectOptionsLayout.leftImageButton.visibility = View.GONE
        binding.multiSelectOptionsLayout.rightImageButton.visibility = View.GONE
        binding.multiSelectOptionsLayout.multiSelectOptionsLayout.visibility = View.VISIBLE
        val continuePhotoCaptureButton = binding.multiSelectOptionsLayout.rightButton

        continuePhotoCaptureButton.text = getString(R.string.record_task_title_text)
        // -0x1 is 0xFFFFFFFF, opaque white.
        continuePhotoCaptureButton.setTextColor(-0x1)
        continuePhotoCaptureButton.visibility = View.VISIBLE
        continuePhotoCaptureButton.setBackgroundResource(R.drawable.button_blue)
        continuePhotoCaptureButton.setOnClickListener { onBottomButtonClick() }
    }

    open fun onBottomButtonClick() {

    }
}
