/*
 * Shows a dialog that fetches the telematics device types and lays them out in a grid. Tapping a
 * type asks for its serial number, and the install is then posted. The item comes from
 * setNektarTelematicsItem, which stores it both in a field and as JSON in the arguments;
 * installDevice reads the field first and falls back to the arguments. buildData runs from
 * onActivityCreated and fills list on success, and only then is the grid wired up with click
 * handling. A successful install is passed to onInstalledListener, and the dialog dismisses
 * itself.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.databinding.CellRecyclerViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListDialogFragment
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Installs a telematics device on the asset: the device types are shown in a grid, the chosen one
 * asks for the device's serial number, and the install is posted for the asset of the given item.
 */
class InstallTelematicsFragment
    : NektarListDialogFragment<NektarBaseClass>() {

    // Set in onCreateDialog and cleared in onDestroyView. setupRecyclerView checks it because the
    // device-type reply may arrive after the view is gone.
    private var _binding: CellRecyclerViewBinding? = null

    // Assigned only when the device types arrive; until then the grid has no adapter or click
    // listener that could read it.
    override lateinit var list: MutableList<NektarBaseClass>
    override lateinit var adapter: BaseRecyclerViewAdapter<*>

    // First source for installDevice; when null, the copy in the arguments is used.
    private var nektarTelematics: NektarTelematics? = null
    var onInstalledListener: OnInstalledListener? = null

    override val TAG get() = InstallTelematicsFragment::class.java.name

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = CellRecyclerViewBinding.inflate(requireActivity().layoutInflater)

        // The negative button has no listener, so it only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.install_device_text))
            .setView(_binding!!.root)
            .setNegativeButton(getString(R.string.negative_button_text), null)
            .create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The device-type request starts here, each time the activity is created.
        buildData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initOrClearList(): MutableList<NektarBaseClass> = mutableListOf()

    override fun buildData() {
        val path = getString(R.string.get_telematics_device_types)

        TelematicsOperations().getTelematicDeviceTypes(requireContext(), path)
            .enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult?>, response: Response<NektarResult?>) {
                    // A missing body or a failed result leaves the grid empty with no message; a
                    // network failure only logs.
                    val result = response.body() ?: return
                    if (!result.isSuccess) return

                    // The TypeToken keeps the element type, which a plain List class would lose to
                    // erasure, so Gson builds TelematicsDeviceType objects.
                    val listType = object : TypeToken<List<TelematicsDeviceType>>() {}.type
                    // The list is replaced, not appended to, so a repeated response does not
                    // duplicate the types.
                    list = initOrClearList()
                    list.addAll(Gson().fromJson<List<TelematicsDeviceType>>(result.valueAsJsonArray, listType))
                    setupRecyclerView()
                }

                override fun onFailure(call: Call<NektarResult?>, t: Throwable) {
                    Log.v(TAG, "Call to $path failed. Check http log for more info.")
                }
            })
    }

    override fun setupRecyclerView() {
        val recyclerView = _binding?.recyclerView ?: return

        recyclerView.layoutManager = initRecyclerViewLayout()
        recyclerView.adapter = initRecyclerViewAdapter()
        // Clicks are looked up in list by adapter position and forwarded to onItemClick.
        ItemClickSupport.addTo(recyclerView)
            .setOnItemClickListener { _, position, v -> onItemClick(list[position], v, position) }
    }

    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager = GridLayoutManager(context, COLUMNS)

    override fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*> {
        // Each square cell has a 16 dp margin on both sides.
        val columnWidth = resources.displayMetrics.widthPixels / COLUMNS - HelperFunctions.dpToPixels(32)
        adapter = GridRecyclerAdapter<BaseViewHolder>(requireContext(), list, columnWidth)
        return adapter
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        // Only device-type cells react; other rows are ignored.
        if (item !is TelematicsDeviceType) return

        val serialNumberDialog = EditTextDialogFragment<Any>()
        serialNumberDialog.setInputType(InputType.TYPE_CLASS_TEXT)
        serialNumberDialog.setToolbarAttributes(R.menu.menu_barcode, getString(R.string.serial_number_text), "${item.brand} ${item.model}")
        // Blank or non-string input installs nothing, and the serial is trimmed, so " A12 " is
        // sent as "A12".
        serialNumberDialog.setOnDoneActionListener { value, _ ->
            if (value is String && value.isNotBlank()) installDevice(item, value.trim())
        }
        serialNumberDialog.show(childFragmentManager, "SerialNumber")
    }

    // Long presses are consumed with no action.
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean = true

    /**
     * Posts the device for the asset; the server's relationship, when it sends one, is what the
     * caller receives.
     */
    fun installDevice(deviceType: TelematicsDeviceType, serialNumber: String) {
        // Nothing happens when neither the field nor the arguments hold an item.
        val telematics = nektarTelematics
            ?: arguments?.getString(TELEMATICS_ITEM)?.let { Gson().fromJson(it, NektarTelematics::class.java) } ?: return
        // The typed serial fills both deviceId and serialNumber.
        telematics.deviceId = serialNumber
        telematics.serialNumber = serialNumber
        telematics.deviceTypeId = deviceType.deviceTypeId
        telematics.providerId = deviceType.deviceProviderId
        telematics.deviceTypeName = "${deviceType.brand} ${deviceType.model}"

        // The path is built from the item's assetId, so the install targets that asset.
        val path = getString(R.string.install_telematics_device, telematics.assetId)
        TelematicsOperations().installTelematicDevice(requireContext(), path, telematics)
            .enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult?>, response: Response<NektarResult?>) {
                    val result = response.body()
                    // A null body or a failed result shows the server's message when present, or a
                    // generic one otherwise, and leaves the dialog open for another try.
                    if (result == null || !result.isSuccess) {
                        showSimpleAlertDialog(getString(R.string.error_text), result?.message ?: getString(R.string.unknown_error_msg))
                        return
                    }

                    // When the server sends no object back, the locally filled item is returned.
                    // Either way, it is marked attached before the listener sees it.
                    val installed = if (result.value?.isJsonObject == true)
                        Gson().fromJson(result.value, NektarTelematics::class.java) else telematics
                    installed.isAttached = true
                    onInstalledListener?.onInstalled(installed)
                    // dismissAllowingStateLoss still closes the dialog if the reply arrives after
                    // the state was saved.
                    dismissAllowingStateLoss()
                }

                override fun onFailure(call: Call<NektarResult?>, t: Throwable) {
                    Log.v(TAG, "Call to $path failed. Check http log for more info.")
                    showSimpleAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg))
                }
            })
    }

    // The listener is held in a field only, as in TelematicsInfoDialog; the item is also kept in
    // the arguments, so a dialog recreated after a configuration change can still install it.
    companion object {
        /**
         * Used both for the grid layout and for the cell width in initRecyclerViewAdapter.
         */
        const val COLUMNS = 2
        private const val TELEMATICS_ITEM = "nektarTelematics"

        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean): InstallTelematicsFragment {
            return InstallTelematicsFragment().apply {
                init(_isDialog, _isFullScreen)
            }
        }
    }

    fun setNektarTelematicsItem(nektarTelematics: NektarTelematics): InstallTelematicsFragment {
        this.nektarTelematics = nektarTelematics
        // A new Bundle replaces the arguments, so any arguments set earlier are dropped.
        arguments = Bundle().apply { putString(TELEMATICS_ITEM, Gson().toJson(nektarTelematics)) }

        return this
    }

    fun setOnInstalledListenerVar(onInstalledListener: OnInstalledListener): InstallTelematicsFragment {
        // Returns this so it can be chained after newInstance.
        this.onInstalledListener = onInstalledListener

        return this
    }

    interface OnInstalledListener {
        fun onInstalled(telematics: NektarTelematics)
    }
}
