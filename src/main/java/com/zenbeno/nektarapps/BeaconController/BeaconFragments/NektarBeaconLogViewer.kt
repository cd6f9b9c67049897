/*
 * Shows a scrolling, monospace, green-on-black log of notifications from the app's
 * BeaconController. Every onResume runs the inherited permission chain, and when that chain
 * completes this fragment registers itself as an Observer of the controller; onDestroy unregisters
 * it. update turns each BeaconObserverObject into a text entry and appends it on the UI thread.
 * The view binding exists only between onCreateView and onDestroyView, so all UI access goes
 * through the nullable binding.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zenbeno.nektarapps.BeaconController.BeaconController
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.FragmentDialogTextBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

import java.util.Observable
import java.util.Observer

class NektarBeaconLogViewer() : NektarBeaconDialogFragment(), Observer {

    companion object {

        //For managing instance creation of the fragment
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean) : NektarBeaconLogViewer {
            // The flags go to NektarDialogFragment's companion init, not to this instance's
            // arguments.
            val args = NektarBeaconLogViewer()
            NektarDialogFragment.Companion.init(_isDialog, _isFullscreen)
            return args
        }
    }

    override val TAG: String
        get() = NektarBeaconLogViewer::class.java.simpleName

    //Using nullable types for binding can pose a challenge and require usage of !!
    //so instead a nullable variable is used in the fragment with getters and setters implemented
    private var _binding: FragmentDialogTextBinding? = null
    /**
     * This is null outside the view lifetime, so callers use safe calls.
     */
    val binding get() = _binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDialogTextBinding.inflate(inflater, container, false)
        return binding?.root as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If onCreateView left no binding, it is bound to the given view instead.
        if (binding == null) {
            _binding = FragmentDialogTextBinding.bind(view)
        }
        setupMainView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so prompts can recur. Registering repeatedly is harmless
        // because java.util.Observable adds an observer only once.
        checkAppLocationPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens in onDestroy, after onDestroyView, so updates can still arrive
        // while the binding is null; the binding?.let in update then drops them.
        removeBeaconObservable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    internal fun setupMainView(){

        binding?.let {
            this@NektarBeaconLogViewer.view?.visibility = View.VISIBLE
            this@NektarBeaconLogViewer.view?.setBackgroundResource(R.color.black)

            it.previewTextView.setLineSpacing(0F, 1.2F)
            it.previewTextView.gravity = Gravity.CENTER_HORIZONTAL
            it.previewTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.greenHighlight))
            it.previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
            it.previewTextView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL)
            it.previewTextView.text = "Waiting for log messages..."
            it.previewTextView.movementMethod = ScrollingMovementMethod()
        }
    }
    fun registerBeaconObservable(){
        NektarApplication.getBeaconController()?.addObserver(this)
    }
    fun removeBeaconObservable(){
        NektarApplication.getBeaconController()?.deleteObserver(this)
    }

    override fun processPostPermissionVerification() {
        registerBeaconObservable()
    }

    override fun update(observable: Observable?, arg: Any?) {
        //Process the received broadcast as required. Don't overload too much work, or throw off a Non-UI thread.
        Log.i(TAG, "Received observation from $observable")
        if (observable is BeaconController){
            Log.i(TAG, "Beacon observation detected. Processing as required")
            if (arg is BeaconController.BeaconObserverObject) {
                // Example: with no beacon and the message "Scan started", the entry is "\nScan
                // started". With a blank message and no beacon, the entry is empty.
                var logEntry = ""
                if (arg.nektarBeacon == null){
                    val message = arg.message
                    logEntry = if (!message.isNullOrBlank()) {
                        "\n${arg.message}"
                    } else {
                        ""
                    }

                } else {
                    val message = arg.message
                    // A distance of 1.23456 prints as "~1.235m". Accuracy is printed to six
                    // decimals.
                    val distanceTxt: String = String.format("%.3f", arg.nektarBeacon!!.distance)
                    val accuracyTxt: String = String.format("%.6f", arg.nektarBeacon!!.accuracy)
                    val beaconInfo = "\nBeacon: (${arg.nektarBeacon!!.name}) Major: ${arg.nektarBeacon!!.major} Minor: ${arg.nektarBeacon!!.minor} RSSI: ${arg.nektarBeacon!!.rssi} Distance: ~${distanceTxt}m Accuracy: $accuracyTxt"
                    logEntry = if (!message.isNullOrBlank()) {
                        "\n$message$beaconInfo"
                    } else {
                        // Even with no message, the entry still starts on a new line, because
                        // beaconInfo begins with a newline.
                        beaconInfo
                    }
                }

                binding?.let { it1 ->
                    activity?.runOnUiThread {
                        it1.previewTextView.append(logEntry)
                        // Scrolls to the bottom so that the newest entry stays visible.
                        it1.scrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        }
    }
}
