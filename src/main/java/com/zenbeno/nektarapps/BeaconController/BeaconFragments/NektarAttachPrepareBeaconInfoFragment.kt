/*
 * Shows a two-step beacon setup screen: first an attach explanation with an image, then power-up
 * instructions with a one-minute countdown. The bottom button drives the steps. Its first press
 * swaps the content through updateToPrepareInfo, and later presses read the timer flags to either
 * warn with an alert or move on. Tapping the caption on the second step starts the countdown. When
 * it finishes, it sets the flags that let the next press go straight through. Moving on notifies
 * the optional OnBeaconPrepared listener and then dismisses the fragment.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellImageBinding
import com.zenbeno.nektarapps.databinding.CellTextBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

import java.util.concurrent.TimeUnit

class NektarAttachPrepareBeaconInfoFragment: NektarBeaconProcessFragment() {
    override var TAG: String? = NektarAttachPrepareBeaconInfoFragment::class.simpleName

    /**
     * Set through setOnBeaconPreparedListener and may stay null, in which case moving on only
     * dismisses the fragment.
     */
    private var onBeaconPreparedListener: OnBeaconPrepared? = null
    /**
     * Created only by updateToPrepareInfo, and only when the countdown label was inflated; it is
     * started by the caption tap.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Becomes true once the second step is shown; onBottomButtonClick uses it to choose between
     * switching steps and leaving.
     */
    var isPrepareInfoVisible = false
    /**
     * Read with isTimerFinished as three cases: not started (both false), counting (only running
     * true), done (only finished true).
     */
    var isTimerRunning = false
    var isTimerFinished = false

    interface OnBeaconPrepared {
        fun onPrepared()
    }

    companion object {
        /**
         * Passes the dialog and fullscreen flags to NektarDialogFragment.init while building the
         * fragment.
         */
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean): NektarAttachPrepareBeaconInfoFragment {
            return NektarAttachPrepareBeaconInfoFragment().apply {
                NektarDialogFragment.init(_isDialog, _isFullscreen)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAttachInfo()
    }

    override fun setupMiddleLayout() {
        TODO("Not yet implemented")
    }

    /**
     * Fills the first step; the button label reuses the title string.
     */
    fun setupAttachInfo() {
        val title = getString(R.string.attach_beacon_title)
        setupMainText(title)

        val msg = getString(R.string.attach_beacon_msg)
        setupSecondaryText(msg)

        val htmlInfo = getString(R.string.attach_beacon_more_info_html)
        setupTertiaryText(htmlInfo)

        val buttonLabel = getString(R.string.attach_beacon_title)
        setupBottomButton(buttonLabel)

        // Makes the caption interactive with an empty click handler; updateToPrepareInfo replaces
        // it with the handler that starts the countdown.
        binding?.caption2TextView?.apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            isEnabled = true
            setOnClickListener { }
        }

        binding?.middleLayout?.let {
            // With attachToParent true the image cell is added to middleLayout directly, and
            // updateToPrepareInfo later clears it with removeAllViews.
            val imageBinding = CellImageBinding.inflate(layoutInflater, it,true)
            imageBinding.mainImageLayout.apply {
                setPaddingRelative(HelperFunctions.dpToPixels(24), HelperFunctions.dpToPixels(48),
                    HelperFunctions.dpToPixels(24), 0)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // Width is fixed at 256 dp and height fills the parent; adjustViewBounds lets the
            // image keep its aspect ratio within those bounds.
            val params = imageBinding.cellImageView.layoutParams
            params.width = HelperFunctions.dpToPixels(256)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            imageBinding.cellImageView.adjustViewBounds = true
            imageBinding.cellImageView.setImageResource(R.drawable.beacon_icon)
        }
    }

    fun updateToPrepareInfo() {
        isPrepareInfoVisible = true
        val title = getString(R.string.prepare_beacon_title)
        setupMainText(title)

        val msg = getString(R.string.prepare_beacon_msg)
        setupSecondaryText(msg)

        val htmlInfo = getString(R.string.prepare_beacon_power_up_html)
        setupTertiaryText(htmlInfo)

        val buttonLabel = getString(R.string.next_title_text)
        setupBottomButton(buttonLabel)

        // Local reference captured by the timer below; it stays null if binding or middleLayout is
        // null, and then no timer is created.
        var countdownTextView: CustomLinkTextView? = null
        binding?.caption2TextView?.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.blueHighlight))
            // The tap starts the countdown and then disables the caption, so the countdown cannot
            // be started again from here.
            setOnClickListener {
                // START TIMER
                countDownTimer?.start()
                isTimerRunning = true
                setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray))
                text = context.getString(R.string.allowing_beacon_boot_msg)
                isEnabled = false
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
            }
        }

        binding?.middleLayout?.let {
            // Removes the first step's image before adding the countdown label.
            it.removeAllViews()
            it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val textBinding = CellTextBinding.inflate(layoutInflater, it,true)
            countdownTextView = textBinding.textLabel
        }

        if (countdownTextView != null) {
            countdownTextView?.apply {
                layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 78f)
                setPaddingRelative(paddingStart, paddingTop + HelperFunctions.dpToPixels(120),
                    paddingEnd, paddingBottom)
                // The starting text matches the 60-second duration until the first tick arrives.
                text = "01:00"
                setTextColor(ContextCompat.getColor(requireContext(), R.color.darkGray))
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                background = null
            }

            // Runs for 60000 ms and ticks every 1000 ms.
            countDownTimer = object: CountDownTimer(1 * 60000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    countdownTextView?.apply {
                        // Shows zero-padded minutes and remaining seconds. For example, 59000 ms
                        // gives 0 minutes and 59 % 60 = 59 seconds, so "00:59".
                        text = "${String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))}:${
                            String.format("%02d", (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60))
                        }"
                    }
                }

                override fun onFinish() {
                    // Enables the bottom button and flips both flags, so the next press goes
                    // straight to onNextAllowed.
                    binding?.bottomButton?.isEnabled = true
                    isTimerRunning = false
                    isTimerFinished = true
                }
            }
        }
    }

    override fun onBottomButtonClick() {
        if (!isPrepareInfoVisible) {
            // EXPLANATION ABOUT HOW BEACON NEEDS TO BOOT AND ENTER IN ATTACH MODE
            // NEXT -> COUNTDOWN TIMER
            updateToPrepareInfo()
        } else if (isPrepareInfoVisible) {
            // The timer is still counting: an alert explains that the beacon is booting, and its
            // callback still lets the user move on.
            if (isTimerRunning && !isTimerFinished) {
                showSimpleAlertDialog(
                    getString(R.string.beacon_booting_title),
                    getString(R.string.beacon_needs_to_boot_countdown_msg),
                    getString(R.string.positive_button_text),
                    null,
                    getString(R.string.skip_button_text)) {_, _ ->
                    onNextAllowed()
                }
            } else if (!isTimerRunning && !isTimerFinished) {
                // The timer was never started: an alert asks the user to let the beacon boot, and
                // its callback also moves on.
                showSimpleAlertDialog(
                    getString(R.string.beacon_needs_to_boot_title),
                    getString(R.string.beacon_needs_to_boot_msg),
                    getString(R.string.positive_button_text),
                    null,
                    getString(R.string.skip_button_text)) {_, _ ->
                    onNextAllowed()
                }
            } else {
                onNextAllowed()
            }
        }
    }

    private fun onNextAllowed() {
        // The listener is told before dismissal; the state-loss-allowing dismiss still runs if the
        // fragment's state has already been saved.
        onBeaconPreparedListener?.onPrepared()
        dismissAllowingStateLoss()
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setOnBeaconPreparedListener(onBeaconPrepared: OnBeaconPrepared): NektarAttachPrepareBeaconInfoFragment {
        onBeaconPreparedListener = onBeaconPrepared
        return this
    }
}
