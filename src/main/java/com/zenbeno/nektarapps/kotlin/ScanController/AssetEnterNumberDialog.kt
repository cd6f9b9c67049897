package com.zenbeno.nektarapps.kotlin.ScanController

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.FragmentAssetGenScanBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import kotlin.random.Random

// A dialog for the user to enter (or generate and record) asset numbers
class AssetEnterNumberDialog : NektarDialogFragment(), BarcodeTextDialog.OnDoneActionListener
{
    // A variable that will be set depending on whether bad perms are set to force scan asset tags
    // before results can be received on the data set(doesn't make sense logically to enter asset number
    // if bad perms is set to force scan)
    var forceScanTag: Boolean = false

    // The standard kotlin eye for the TAG variable that has a type of String (replacement for TAG = this.javaClass.name)
    override val TAG: String
        get() = this::class.java.name

    // Throws if read before onCreateDialog has inflated the layout or after onDestroyView has
    // cleared it, so only touch it while the view exists.
    protected val binding: FragmentAssetGenScanBinding // This variable holds the class for accessing the main views of the dialog (instead of using findViewById for each item)
        get() = _binding!!

    protected var _binding: FragmentAssetGenScanBinding? = null

    // The listener for handling actions that need to be executed after the user interaction on the dialog
    var onDoneListener: OnDoneListener? = null

    // Callback interface for passing the asset number back to the caller
    interface OnDoneListener
    {
        fun onDone(selectedItems: Any?) // Receives the entered or generated asset number
    }


    // Builds the dialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // The positive button's click is set in onStart so that a rejected number keeps the dialog
        // open while the invalid-number alert is shown.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext()) // Init the builder with the proper context and title string
            .setTitle(getString(R.string.enter_asset_number)) // Default title string
            .setMessage(getString(R.string.enter_or_gen_asset_number_msg)) // Default message string
            .setPositiveButton(getString(R.string.done_button_text), null) // Default done string; on click function is set in onStart
            .setNegativeButton(getString(R.string.negative_button_text), null) // Default cancel string and on click function call

        // Must be inflated before setupGenerateButton and setView, both of which read binding.
        _binding = FragmentAssetGenScanBinding.inflate(requireActivity().layoutInflater) // Inflate the binding with the proper fragment layout

        // forceScanTag has to be set (via setForceScan) before the dialog is created, since the
        // enabled state is read only here.
        setupGenerateButton() // Initialize the generate button (and set whether it is enabled or not depending on the results of forceScanTag)

        builder.setView(binding.root) // Set the builders view

        return builder.create() // Return the created AlertDialog
    }

    override fun onStart()
    {
        super.onStart()

        // Set in onStart because the dialog window is not available for this until the dialog is
        // shown.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) // Sets the soft keyboard to auto pop whenever the enter asset number dialog box is opened

        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { processAssetNumber() }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        _binding = null // Standard practice to unsure the binding of views won't cause any leaks
    }


    // Initialize the generate button on click listener (or disable if the forceScanTag condition is true)
    internal fun setupGenerateButton()
    {
        val generateButton: AppCompatButton = binding.generateButton // resource id of the generate button

        generateButton.isEnabled = !forceScanTag // Sets the enabled state of the button depending on if bad peerm forcey scan is set

        generateButton.setOnClickListener { // Defines the function executed when the button is tapped
            when { // Check whether generating is blocked
                // The disabled button normally blocks this path; the branch keeps the rule even if
                // a click still gets through.
                forceScanTag -> { // If forceScanTag is true then the generate button is actually set to disabled, but we are still be able to determine if we want to throw this error if somehow the user broke the disabled state
                    showSimpleAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_enter_asset_number_msg))
                }
                else -> {
                    generateAssetNumber()
                }
            }
        }
    }

    // Starts the barcode scanner
    private fun startBarcodeReader(scanType: Int, onDoneActionListener: BarcodeTextDialog.OnDoneActionListener?, isRapidScan: Boolean)
    {
        if (NektarApplication.hasCameraFeature)
        {
            // Posting defers showing the scanner until the current UI work finishes, so the child
            // fragment transaction does not run inside it. Handler() binds to the calling thread's
            // looper, so this must be called from the main thread.
            Handler().post {
                BarcodeTextDialog().apply {
                    setRapidScanAllowed(isRapidScan)
                    setScanType(scanType)
                    onDoneActionListener?.let { setOnDoneActionListener(it) }
                }.show(childFragmentManager, "barcodeTextDialog")
            }
        }
        else
        {
            val title: String = getString(R.string.no_camera_text)
            val message: String = getString(R.string.no_camera_detected_msg)
            showSimpleAlertDialog(title, message)
        }
    }

    // If the asset number is scanned, this sets it to the text field, disables the field and starts submission of the number
    override fun onDone(returnedItem: Any?, type: Int)
    {
        // Null results and non-String results are ignored, leaving the field editable.
        returnedItem?.run {
            when(returnedItem)
            {
                is String -> {
                    val editText: AppCompatEditText = binding.editText // Get the edit text from the binding
                    editText.setText(returnedItem) // Set the asset tag number
                    editText.isEnabled = false // Disable the field
                    // A scanned value is submitted straight away and not held for the Done button;
                    // it still has to pass the length check.
                    processAssetNumber() // Process the asset number that was just entered
                }
            }
        }
    }

    // Randoms 11 digit (includes prefix if it exists) asset number and updates the UI and notifies the use for recording the number
    internal fun generateAssetNumber()
    {
        val prefix: String = NektarApplication.getStringFromSharedPrefs("clientSettings_DefaultAssetPrefix", "")
        // A prefix of 11 or more characters gives zero or a negative count, and List with a
        // negative size throws. For example, a 3-character prefix gives 8 random digits.
        val loopMax: Int = (11 - prefix.length) // The default length of asset tags is 11, so this finds the max number of digits we need to generate (accounting for prefix)

        // Creates a list of elements of size 'loopMax'
        // And assigns a random value between 1-9 (inclusive) in each indexed position, and converts value to string
        // Then it joins the contents of list into a string with no space
        val assetNumber: String = List(loopMax) { Random.nextInt(1, 10) }.joinToString(separator = "")

        with (binding.editText) {
            setText("$prefix$assetNumber") // Sets the generated asset number to the textview
            setTypeface(Typeface.SANS_SERIF, Typeface.BOLD) // Sets the typeface of the textbox to a bold sans serif
            // Disabling the field also keeps the generated value fixed for processAssetNumber.
            isEnabled = false // You cant change this number (by design), and this disables the textbox
        }

        binding.generateButton.text = getString(R.string.re_generate_asset_number_text) // Sets the text of the button to say generate again (instead of generate)

        // Updates the dialog title (and the message, if it is an AlertDialog) to show that the number was generated
        if(dialog is AlertDialog)
        {
            // In the event that the dialog is for sure an AlertDialog, force cast it into one now
            (dialog as AlertDialog).apply {
                setTitle(getString(R.string.generated_asset_number_title_text))
                setMessage(getString(R.string.gen_asset_number_msg))
            }
        }
        else
        {
            dialog?.setTitle(getString(R.string.generated_asset_number_title_text))
        }
    }

    // Processes any asset tag numbers that were entered or generated
    private fun processAssetNumber()
    {
        val assetNumber: String = binding.editText.text.toString()

        // The number must be exactly 11 characters; a client prefix (e.g. "RPW") may hold letters.
        // A blank string is already not 11 long, so the isBlank check adds nothing.
        if (assetNumber.isBlank() || assetNumber.length != 11) // If the entered number is blank or not exactly 11 characters
        {
            // Display an alert and return
            val title = getString(R.string.invalid_asset_title_text)
            val message = "The entered asset number must be exactly 11 digits.\nNo changes were made."

            showSimpleAlertDialog(title, message)

            return // return out of function
        }

        // With no listener set, a valid number is neither delivered nor dismissed here.
        onDoneListener?.run { // If the onDoneListener is not null do the following
            onDone(assetNumber)
            // Allowing state loss lets the dismiss happen after onSaveInstanceState without
            // throwing.
            dismissAllowingStateLoss() // Safely dismiss the dialog
        }
    }

    // Sets the value of whether or not perms are enabled for forcing scan of tags and returns itself
    fun setForceScan(_forceScanTag: Boolean): AssetEnterNumberDialog
    {
        forceScanTag = _forceScanTag

        return this
    }

    companion object
    {
        // This takes care of the initialization of any arguments to the fragment
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean): AssetEnterNumberDialog
        {
            val enterNumberDialog = AssetEnterNumberDialog()

            // init is called on the companion scope, not on enterNumberDialog, so whatever it sets
            // is not tied to the returned instance.
            init(_isDialog, _isFullScreen)

            return enterNumberDialog
        }
    }
}
