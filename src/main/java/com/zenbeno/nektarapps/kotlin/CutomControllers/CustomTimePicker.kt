/*
 * Dialog fragment that shows a time picker inside an AlertDialog and hands the chosen time string
 * to processReturn, or an empty string when the user clears it. getBundleArguments may fill
 * defaultTime from the arguments, and onCreateDialog parses it to preset the picker, falling back
 * to the current time. When minuteInterval is above 1, the minute spinner is rebuilt to show only
 * multiples of the interval. Its value then becomes a slot index that onTimeSet multiplies back
 * into real minutes, so the interval must not change between building the dialog and reading the
 * result.
 */
package com.zenbeno.nektarapps.kotlin.CutomControllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.NumberPicker
import android.widget.TimePicker
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CustomTimePickerLayoutBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListenerDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CustomTimePicker : NektarListenerDialogFragment<CustomTimePickerLayoutBinding, String>() {

    enum class ArgumentKeys {
        DefaultTime
    }

    companion object {
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean, _arguments: Bundle?): CustomTimePicker {
            val newDialog = CustomTimePicker()
            newDialog.arguments = _arguments
            NektarDialogFragment.init(_isDialog, _isFullScreen)
            return newDialog
        }
    }


    // region Properties
    override val TAG: String get() {
        return CustomTimePicker::class.java.name
    }

    var is24HoursEnabled : Boolean = false
    var title: String = ""
    var defaultTime: String? = ""

    var minuteInterval: Int = 1
        set(value) {
            // Zero is stored as 1 so the later divisions by minuteInterval and the loop step never
            // get zero.
            field = if (value == 0) 1 else value
        }
    // endregion


    // region overrides
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(getString(R.string.select_button_text)) { _, _ -> onTimeSelected() }
            .setNeutralButton(getString(R.string.clear_button_text)) { _, _ -> onTimeClear() }

        // _binding is assigned before setTimePickerValues because that method and onTimeSelected
        // read the picker through binding.
        _binding = CustomTimePickerLayoutBinding.inflate(activity!!.layoutInflater)

        // now adjust the timepicker
        setTimePickerValues(binding?.timePicker)

        builder.setView(binding?.root)

        return builder.create()

    }

    override fun getBundleArguments() {
        super.getBundleArguments()
        if(arguments != null && !arguments!!.isEmpty) {
            with(arguments!!) {
                // defaultTime is only replaced when the key is present, and a missing string value
                // comes back as "".
                if(containsKey(ArgumentKeys.DefaultTime.name)) defaultTime = getString(ArgumentKeys.DefaultTime.name, "")
            }
        }
    }

    // endregion


    // region helper methods
    private fun setTimePickerValues(timePicker : TimePicker?) {
        if(timePicker == null) return
        // first get if 24 hour view
        is24HoursEnabled = DateFormat.is24HourFormat(context)
        // find current hour / minute or time provided in default
        val newCalendar = Calendar.getInstance(Locale.ENGLISH)
        var hour = newCalendar.get(Calendar.HOUR_OF_DAY)
        var minute = newCalendar.get(Calendar.MINUTE)
        if(!defaultTime.isNullOrBlank()) {
            try {
                // The default must match the device's current clock style, such as "14:30" in
                // 24-hour mode or "02:30 PM" otherwise. A mismatch throws and is caught, which
                // leaves the current time in place.
                val sdf = SimpleDateFormat(if(is24HoursEnabled) "HH:mm" else "hh:mm aa", Locale.ENGLISH)
                val date = sdf.parse(defaultTime)
                if (date != null) {
                    newCalendar.time = date
                    hour = newCalendar.get(Calendar.HOUR_OF_DAY)
                    minute = newCalendar.get(Calendar.MINUTE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Below API 23 only the currentHour and currentMinute accessors exist, so the version
        // check picks the matching pair here and when reading back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.currentHour = hour
            timePicker.currentMinute = minute
        } else {
            timePicker.hour = hour
            timePicker.minute = minute
        }
        // set the 24 hour option
        timePicker.setIs24HourView(is24HoursEnabled)
        // last step is to process the interval
        setTimePickerInterval(timePicker)
        // With an interval the minute spinner holds a slot index, so the real minute is mapped to its slot.
        if (minuteInterval > 1) {
            // Example: with interval 15 and minute 40, the slot is 40 / 15 = 2, which displays
            // "30", so minutes round down to the start of their slot.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) timePicker.currentMinute = minute / minuteInterval
            else timePicker.minute = minute / minuteInterval
        }
    }

    private fun setTimePickerInterval(timePicker: TimePicker?) {
        if(minuteInterval <= 1) return
        try {
            // the minute spinner is looked up by its system resource id
            val minutePicker = timePicker?.findViewById<NumberPicker>(
                Resources.getSystem().getIdentifier("minute", "id", "android")
            ) as NumberPicker

            minutePicker.minValue = 0
            // Example: interval 15 gives slots 0 to 3, labelled "00", "15", "30" and "45".
            minutePicker.maxValue = (60 / minuteInterval) - 1
            val displayedValues: ArrayList<String> = ArrayList()
            for (i in 0..59 step minuteInterval) {
                displayedValues.add(String.format("%02d", i))
            }
            minutePicker.displayedValues = displayedValues.toTypedArray()
        } catch (e : Exception) {
            // Resetting to 1 stops setTimePickerValues from remapping the minute and stops
            // onTimeSet from multiplying a minute that was never scaled.
            minuteInterval = 1
            Log.e(TAG, "An exception occurred processing minute interval of $minuteInterval", e)
        }
    }

    private fun onTimeClear() {
        // An empty string tells the listener that the time was cleared.
        processReturn("")
        dismiss()
    }

    private fun onTimeSelected() {
        if(binding == null) return
        binding?.timePicker?.let { timePicker ->
            val hour: Int
            val minute: Int
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hour = timePicker.currentHour
                minute = timePicker.currentMinute
            } else {
                hour = timePicker.hour
                // The hour is read in 24-hour form whichever display mode is shown.
                minute = timePicker.minute
            }
            onTimeSet(timePicker, hour, minute)
        }
    }

    private fun onTimeSet(timepicker: TimePicker, hour: Int, minute: Int) {
        // The picker's minute is a slot index when an interval is set, so slot 2 with interval 15
        // becomes minute 30. With interval 1 the minute passes through unchanged.
        val time = DateTimeNow.getConvertedTimeFrom24Hours(hour, minute * minuteInterval)
        processReturn(time)
    }

    // endregion

}
