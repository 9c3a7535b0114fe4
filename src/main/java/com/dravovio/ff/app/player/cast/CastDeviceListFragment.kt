package com.dravovio.ff.app.player.cast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cast.listener.CastDeviceChangeListener
import app.cast.model.CastDeviceModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import di.AssistPlay2
import playback2.CastManager

/**
 * The device chooser sheet of the player's cast button: it searches while shown, lists the cast
 * devices found, and on a tap connects the device and switches the player to cast (type 1).
 */
class CastDeviceListFragment : BottomSheetDialogFragment() {
    companion object {
        private const val KEY_FROM = "from"
        const val PLAYER_TYPE_CAST = 1

        @JvmStatic
        fun newInstance(from: String): CastDeviceListFragment =
            CastDeviceListFragment().apply { arguments = Bundle().apply { putString(KEY_FROM, from) } }
    }

    private var assistPlay: AssistPlay2? = null
    private val devices = ArrayList<CastDeviceModel>()
    private val adapter = DeviceAdapter()
    private val deviceChangeListener = object : CastDeviceChangeListener {
        override fun onDeviceChange(devices: List<CastDeviceModel>) {
            showDevices(devices)
        }
    }

    fun setAssistPlay(assistPlay: AssistPlay2?) {
        this.assistPlay = assistPlay
    }

    private val from: String get() = arguments?.getString(KEY_FROM) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@CastDeviceListFragment.adapter
        }

    override fun onStart() {
        super.onStart()
        val controller = CastManager.getController(requireContext())
        controller.addOnCastDeviceChangeListener(deviceChangeListener)
        controller.startSearchDevices()
        showDevices(controller.castDeviceList)
    }

    override fun onStop() {
        val controller = CastManager.getController(requireContext())
        controller.removeOnCastDeviceChangeListener(deviceChangeListener)
        controller.stopSearchDevices()
        super.onStop()
    }

    private fun showDevices(list: List<CastDeviceModel>) {
        devices.clear()
        devices.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun onDeviceClick(device: CastDeviceModel) {
        CastManager.getController(requireContext()).connectedDevice(device, false, from)
        assistPlay?.switchType(PLAYER_TYPE_CAST)
        dismissAllowingStateLoss()
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = if (devices.isEmpty()) 1 else devices.size

        override fun getItemViewType(position: Int): Int = if (devices.isEmpty()) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            return if (viewType == 0) CastDeviceEmptyHolder(view) else object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val title = holder.itemView.requireViewById<TextView>(android.R.id.text1)
            val subtitle = holder.itemView.requireViewById<TextView>(android.R.id.text2)
            if (holder is CastDeviceEmptyHolder) {
                title.text = "No devices found"
                subtitle.text = "Connect the phone and the TV to the same Wi-Fi"
                holder.itemView.setOnClickListener(null)
                return
            }
            val device = devices[position]
            title.text = device.deviceName
            subtitle.text = device.deviceDescription
            holder.itemView.setOnClickListener { onDeviceClick(device) }
        }
    }
}
