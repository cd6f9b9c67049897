/*
 * Shows the shared beacon-scan dialog layout with a title, two captions and a bottom button, and
 * listens to the app's beacon controller as a java.util.Observer. Subclasses supply the middle
 * layout and the bottom-button action, and decide when to call registerBeaconObservable and
 * removeBeaconObservable. update passes a notification on to onBeaconObserved only when it comes
 * from a BeaconController and carries a BeaconObserverObject. The binding exists only between
 * onCreateView and onDestroyView, so the setup methods silently do nothing outside that window.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbeno.nektarapps.BeaconController.BeaconController
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.databinding.FragmentBeaconScanBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

import java.util.Observable
import java.util.Observer

abstract class NektarBeaconProcessFragment : NektarDialogFragment(), Observer {

    override var TAG: String? = this::class.simpleName

    /**
     * Set in onCreateView and cleared in onDestroyView. Every setter reaches views through safe
     * calls, so a call made after the view is destroyed is ignored rather than crashing.
     */
    private var _binding: FragmentBeaconScanBinding? = null
    val binding get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBeaconScanBinding.inflate(inflater, container, false)
        return binding?.root as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to binding the given view only when onCreateView did not already set the
        // binding.
        if (binding == null) _binding = FragmentBeaconScanBinding.bind(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    internal open fun setupMainText(message: String) {
        binding?.titleTextView?.text = message
    }

    internal open fun setupSecondaryText(message: String) {
        // A blank message leaves the caption's text and visibility as they were, so passing ""
        // never hides a caption that is already shown.
        if (message.isNotBlank()) {
            binding?.captionTextView?.apply {
                text = message
                visibility = View.VISIBLE
            }
        }
    }

    internal open fun setupTertiaryText(message: String) {
        binding?.caption2TextView?.setFormattedText(message)
    }

    internal open fun setupBottomButton(text: String) {
        binding?.bottomButton?.apply {
            this.text = text
            // Each call replaces the previous listener, so calling this again, for example to
            // relabel the button, keeps a single click action.
            setOnClickListener { onBottomButtonClick() }
        }
    }

    abstract fun setupMiddleLayout()

    /**
     * Abstract method to implement what happens when BOTTOM BUTTON is Clicked
     * */
    abstract fun onBottomButtonClick()

    fun registerBeaconObservable() {
        // If the controller is null, nothing is registered and no beacon updates arrive.
        NektarApplication.getBeaconController()?.addObserver(this)
    }

    fun removeBeaconObservable() {
        NektarApplication.getBeaconController()?.deleteObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        Log.i(TAG, "Received observation from $o")
        // Both checks must pass. Notifications from other observables, or with any other argument
        // type, are logged and then dropped.
        if (o is BeaconController) {
            Log.i(TAG, "Beacon observation detected. Processing as required")
            if (arg is BeaconController.BeaconObserverObject) {
                onBeaconObserved(arg)
            }
        }
    }

    /**
     * Called when a BEACON is OBSERVED; does nothing by default
     * */
    open fun onBeaconObserved(beaconObserverObject: BeaconController.BeaconObserverObject) {}

}
