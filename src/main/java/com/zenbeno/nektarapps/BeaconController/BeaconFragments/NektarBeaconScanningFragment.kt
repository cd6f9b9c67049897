/*
 * Dialog that shows a pulsing phone icon while it waits for a beacon, and hands the first non-null
 * beacon it observes to a listener exactly once. The expected order is newInstance, then
 * setNektarBeaconListener, then showing the fragment. It registers with the beacon controller in
 * onActivityCreated and unregisters on cancel or in onDestroy. The caller reports the outcome
 * through processSuccess or processError, which stop the pulse and swap the icon for a green check
 * or a red cross.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.zenbeno.nektarapps.BeaconController.BeaconController
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellPulsatorFaIconBinding

import pl.bclogic.pulsator4droid.library.PulsatorLayout

class NektarBeaconScanningFragment : NektarBeaconProcessFragment() {

    companion object {
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean) =
            NektarBeaconScanningFragment().apply { init(_isDialog, _isFullscreen) }
    }

    override var TAG: String? = this::class.simpleName

    // Only the first observed beacon is reported to the listener
    var isBeaconScanned: Boolean = false
    /**
     * While this is null, observed beacons are ignored and isBeaconScanned stays false, so a
     * listener set later still receives the next beacon.
     */
    private var onBeaconDetectedListener: OnBeaconDetected? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMainText(getString(R.string.scanning_for_beacons_title))
        setupSecondaryText(getString(R.string.scanning_beacon_hold_phone_over_msg))
        setupTertiaryText("")
        setupBottomButton(getString(R.string.negative_button_text))
        setupMiddleLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration happens only once the activity exists, so beacons seen before this point
        // never reach the fragment.
        registerBeaconObservable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCancel may already have unregistered by this point, so removal can run twice.
        removeBeaconObservable()
    }

    override fun setupMiddleLayout() {
        binding?.middleLayout?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Stops the system's automatic dark-mode recoloring, which keeps the icon tints
                // used below as they are.
                isForceDarkAllowed = false
            }
            try {
                val pulsatorLayoutBinding =
                    CellPulsatorFaIconBinding.inflate(layoutInflater, this, true)
                pulsatorLayoutBinding.cellFaIconView.text = getString(R.string.fa_mobile_phone)
                // Starts the pulse animation. Any failure in inflating or starting is swallowed,
                // which leaves the middle area without a working icon.
                pulsatorLayoutBinding.mainImageLayout.start()
            } catch (_: Exception) {}
        }
    }

    fun onCancel() {
        // Unregistering first stops further beacons from reaching the listener while the dialog
        // closes.
        removeBeaconObservable()
        dialog?.cancel()
    }

    override fun onBottomButtonClick() = onCancel()

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setNektarBeaconListener(onBeaconDetected: OnBeaconDetected): NektarBeaconScanningFragment {
        this.onBeaconDetectedListener = onBeaconDetected
        return this
    }

    fun processSuccess(title: String, message: String, shouldCancel: Boolean) {
        // When shouldCancel is true, the dialog closes without ever showing the title or message.
        if(shouldCancel) { onCancel() } else {
            setupMainText(title)
            setupSecondaryText(message)
            // The label changes to done, but a click still runs onCancel through
            // onBottomButtonClick.
            setupBottomButton(getString(R.string.done_button_text))
            binding?.middleLayout?.apply {
                try {
                    // If the pulsator is missing, !! throws and the catch skips the icon change as
                    // well.
                    this.findViewById<PulsatorLayout>(R.id.main_image_layout)!!.stop()
                    this.findViewById<FontAwesomeTextView>(R.id.cell_fa_icon_view)
                        ?.apply {
                            text = getString(R.string.fa_check)
                            ViewCompat.setBackgroundTintList(
                                this,
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(requireContext(),
                                        R.color.acceptedGreen)
                                )
                            )
                        }
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * Unlike processSuccess, this keeps the existing button label and never closes the dialog.
     */
    fun processError(title: String, message: String) {
        setupMainText(title)
        setupSecondaryText(message)
        binding?.middleLayout?.apply {
            try {
                this.findViewById<PulsatorLayout>(R.id.main_image_layout)!!.stop()
                this.findViewById<FontAwesomeTextView>(R.id.cell_fa_icon_view)
                    ?.apply {
                        text = getString(R.string.fa_times)
                        ViewCompat.setBackgroundTintList(
                            this,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(requireContext(),
                                    R.color.dangerRed)
                            )
                        )
                    }
            } catch (_: Exception) {}
        }
    }

    override fun onBeaconObserved(beaconObserverObject: BeaconController.BeaconObserverObject) {
        super.onBeaconObserved(beaconObserverObject)
        // A null beacon returns before the flag is set, so the next real beacon still counts as
        // the first.
        if (beaconObserverObject.nektarBeacon == null) return
        if(onBeaconDetectedListener != null) {
            // The flag is set before the callback and is never cleared here. Later beacons are
            // ignored unless outside code resets the public isBeaconScanned.
            if(!isBeaconScanned) {
                isBeaconScanned = true
                onBeaconDetectedListener?.beaconRanged(beaconObserverObject.nektarBeacon)
            }
        }
    }

    interface OnBeaconDetected {
        /**
         * Abstract method to implement what happens when a BEACON is DETECTED
         * */
        fun beaconRanged(nektarBeacon: NektarBeacon)
    }
}
