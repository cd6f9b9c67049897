/*
 * Shows the details of one telematics device as a list of rows and lets the user remove the
 * device's link to its asset. The caller passes the device to setNektarTelematicsItem before the
 * dialog is shown. onActivityCreated then calls buildData, which fills the list with title/value
 * rows and passes it to setupRecyclerView. Tapping a row opens a text viewer for that row. The red
 * neutral button sends a delete request through TelematicsOperations, and the listener is notified
 * and the dialog dismissed only when the response body reports success.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomControls.CustomLinearLayoutManager
import com.zenbeno.nektarapps.CustomControls.DrawableItemDecoration
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter
import com.zenbeno.nektarapps.databinding.CellRecyclerViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListDialogFragment
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TelematicsInfoDialog
    : NektarListDialogFragment<NektarBaseClass>() {

    // Set in onCreateDialog and cleared in onDestroyView, so the fragment does not keep the view
    // after it is destroyed.
    protected var _binding: CellRecyclerViewBinding? = null
    // This property is only valid between onCreateDialog and onDestroyView.
    protected val binding: CellRecyclerViewBinding get() = _binding!!

    // Assigned only inside buildData, and only when a device is set. The adapter and click
    // handlers read it after that assignment.
    override lateinit var list: MutableList<NektarBaseClass>
    override lateinit var adapter: BaseRecyclerViewAdapter<*>


    /*-------------------------
        Local vars
     -------------------------*/
    private var nektarTelematics: NektarTelematics? = null
    // Notified after a successful delete. It can be assigned directly or through
    // setOnRemovedListenerVar.
    var onRemovedListener: OnRemovedListener? = null

    override val TAG get() = TelematicsInfoDialog::class.java.name


    /*-------------------------
        Override methods
     -------------------------*/
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The handler given to the neutral button here is replaced in the show listener below, so
        // the AlertDialog's automatic dismiss on that button never runs.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.device_info_text))
            .setNegativeButton(getString(R.string.negative_button_text), null)
            .setNeutralButton(getString(R.string.remove_device_text)) { _, _ -> removeDevice() }

        // Inflated without a parent, because the view is handed to the AlertDialog and not placed
        // in a fragment container.
        _binding = CellRecyclerViewBinding.inflate(requireActivity().layoutInflater)

        builder.setView(binding.root)

        // Create the AlertDialog object and return it.
        val dialog = builder.create()
        // Button listeners set after the dialog is shown override the builder's handler, so
        // tapping "remove" keeps the dialog open until removeDevice's response succeeds.
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            button.setTextColor(Color.RED)
            button.setOnClickListener {
                // Dismiss once everything is OK.
                removeDevice()
            }
        }
        return dialog
    }

    // onCreateDialog has already run by this point, so binding is set when buildData reaches
    // setupRecyclerView.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        buildData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Reuses the existing list, cleared, when it holds rows, so an adapter already holding that
    // list sees the new contents. Otherwise it returns a fresh list.
    override fun initOrClearList(): MutableList<NektarBaseClass> {
        return if (isListInitialised() && list.isNotEmpty()) {
            list.clear()
            list
        } else {
            mutableListOf<NektarBaseClass>()
        }
    }

    // Does nothing until a device is set. Rows are added in a fixed order: type, serial, an
    // optional VIN, install date, last update. For example, a null or "   " VIN gives four rows.
    override fun buildData() {

        if (nektarTelematics != null) {
            list = initOrClearList()

            list.add(
                GenericTitleCaptionValue(
                    "Device Type", null,
                    nektarTelematics?.deviceTypeName
                )
            )

            list.add(
                GenericTitleCaptionValue(
                    "Serial Number", null,
                    nektarTelematics?.serialNumber
                )
            )

            // The VIN row is added only when the value is present and not blank.
            nektarTelematics?.vehicleIdentificationNumber?.let {
                if (it.isNotBlank()) {
                    list.add(
                        GenericTitleCaptionValue(
                            "Vehicle Id Number", null,
                            it
                        )
                    )
                }
            }

            // Both dates are formatted through DateTimeNow without seconds.
            list.add(
                GenericTitleCaptionValue(
                    "Date Installed", null,
                    DateTimeNow.getFormattedDateTimeWithoutSeconds(nektarTelematics?.dateInstalled)
                )
            )

            list.add(
                GenericTitleCaptionValue(
                    "Last Update", null,
                    DateTimeNow.getFormattedDateTimeWithoutSeconds(nektarTelematics?.lastUpdate)
                )
            )

            setupRecyclerView()
        }
    }

    // Padding is applied on every call. The full wiring happens only once, and later calls only
    // refresh the adapter.
    override fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setPadding(
            HelperFunctions.dpToPixels(12), HelperFunctions.dpToPixels(14),
            HelperFunctions.dpToPixels(12), HelperFunctions.dpToPixels(8)
        )

        // A missing layout manager marks the first setup. This keeps decorations and click
        // listeners from being added again when buildData runs more than once.
        if (recyclerView.layoutManager == null) {
            // Layout manager
            recyclerView.layoutManager = initRecyclerViewLayout()
            // Adapter that extends BaseRecyclerViewAdapter.kt
            recyclerView.adapter = initRecyclerViewAdapter()
            // If grid layout manager is used, don't use decorators
            recyclerView.addItemDecoration(DrawableItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
            // OnClick
            ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener { recyclerView, position, v ->
                    onItemClick(
                        ((recyclerView.adapter) as BaseRecyclerViewAdapter<*>).list.get(
                            position
                        ), v, position
                    )
                }
            // OnLongClick
            ItemClickSupport.addTo(recyclerView)
                .setOnItemLongClickListener { recyclerView, position, v ->
                    onItemLongClick(
                        ((recyclerView.adapter) as BaseRecyclerViewAdapter<*>).list.get(
                            position
                        ), v, position
                    )
                }
        } else {
            // Posting defers the refresh until the RecyclerView's current layout pass has
            // finished.
            recyclerView.post(Runnable {
                binding.recyclerView.adapter?.notifyDataSetChanged()
            })
        }
    }

    override fun initRecyclerViewLayout(): RecyclerView.LayoutManager {
        return CustomLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    override fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*> {
        // The adapter gets the same list instance that initOrClearList later clears and refills in
        // place.
        adapter = ListElementsRecyclerAdapter<BaseViewHolder>(requireContext(), list)
        return adapter
    }

    // Only title/value rows open the viewer. Any other item type is ignored.
    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        when (item) {
            is GenericTitleCaptionValue -> {
                val bundle = Bundle()
                (item as GenericTitleCaptionValue).let {
                    // The row's title and value are passed to TextViewerDialog under these keys.
                    bundle.putString("elementLabel", it.title)
                    bundle.putString("value", it.value)
                }

                TextViewerDialog.newInstance(bundle)
                    .show(childFragmentManager, "TaskTextViewer")
            }
        }
    }

    // Returns true, which marks the long press as handled without doing anything.
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {

        return true
    }


    // Requires nektarTelematics to be set. The path is built from a string resource formatted with
    // its assetId, and the device itself is sent as the request body.
    private fun removeDevice() {
        val path = getString(R.string.delete_telematics_asset_relationship,
            nektarTelematics?.assetId)

        TelematicsOperations().deleteAssetTelematicsRelationship(
            requireContext(), path, nektarTelematics!!
        ).enqueue(object: Callback<NektarResult> {
            override fun onResponse(
                call: Call<NektarResult?>,
                response: Response<NektarResult?>
            ) {
                // A null body, for example on an error status, or a result without isSuccess
                // leaves the dialog open with no further action.
                response.body()?.let {
                    if (it.isSuccess) {
                        onRemovedListener?.onRemoved()
                        dismissAllowingStateLoss()
                    }
                }
            }

            // A network failure is only logged, and the dialog stays open.
            override fun onFailure(call: Call<NektarResult?>, t: Throwable) {
                Log.v(TAG, "Call to" + path + "failed. Check http log for more info.")
            }
        })
    }

    companion object {

        /**
         * Creates an instance of the telematics info dialog as a dialog or fullscreen.
         *
         * @param _isDialog     True: displays as a dialog.<br></br>
         * False: takes up full screen.
         * @return              Fragment instance.
         */
        fun newInstance(
            _isDialog: Boolean, _isFullScreen: Boolean
        ): TelematicsInfoDialog {
            // Both flags are forwarded unchanged to the base class's init.
            return TelematicsInfoDialog().apply {
                init(_isDialog, _isFullScreen)
            }
        }
    }


    /*-------------------------
        Setter methods
     -------------------------*/
    fun setNektarTelematicsItem(nektarTelematics: NektarTelematics): TelematicsInfoDialog {
        // Returns this so the calls can be chained, for example newInstance(true,
        // false).setNektarTelematicsItem(device).setOnRemovedListenerVar(listener).
        this.nektarTelematics = nektarTelematics

        return this
    }

    fun setOnRemovedListenerVar(onRemovedListener: OnRemovedListener): TelematicsInfoDialog {
        this.onRemovedListener = onRemovedListener

        return this
    }

    // onRemoved is called before the dialog dismisses itself, after a successful removal.
    interface OnRemovedListener {
        fun onRemoved()
    }
}
