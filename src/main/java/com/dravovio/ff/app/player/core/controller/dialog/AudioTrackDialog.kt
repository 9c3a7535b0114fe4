package com.dravovio.ff.app.player.core.controller.dialog

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.LayoutVideoTrackBinding
import media.format.TrackEntry
import viewbinding.BindingDelegates

/**
 * The audio track menu of the player: the tracks of the playing video, the current one marked;
 * a tap switches to that track.
 */
class AudioTrackDialog(context: Context) : BaseMenuControllerDialog(context) {

    override fun getLayoutId(): Int = R.layout.layout_video_track
    override fun getBinding(): LayoutVideoTrackBinding = bindingDelegate
    private val bindingDelegate: LayoutVideoTrackBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog ->
        LayoutVideoTrackBinding.bind(BindingDelegates.rootView(dialog))
    }

    override fun getSubTag(): String = "audio_track_dialog"

    override fun initView(savedInstanceState: Bundle?) {
        binding.tvTitle.setText(R.string.video_setting_audio_track)
        val player = requireAssistPlay().player
        // The player lists its audio tracks as the extra items of its track group; "kind" is the
        // id of the track playing.
        val group = player.view
        val tracks = group?.extraItems ?: emptyList()
        val adapter = AudioTrackAdapter(group?.kind)
        adapter.setNewData(tracks.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            val track = tracks[position]
            player.selectAudioTrack(track.title)
            dismiss()
        }
        binding.videoTrackList.layoutManager = LinearLayoutManager(context)
        binding.videoTrackList.adapter = adapter
    }

    override fun initEvent() {
        binding.ivBack.setOnClickListener { dismiss() }
    }

    private class AudioTrackAdapter(private val selectedId: String?) :
        BaseQuickAdapter<TrackEntry, BaseViewHolder>(R.layout.adapter_audio_track) {
        override fun convert(helper: BaseViewHolder, item: TrackEntry) {
            helper.setText(R.id.tvTrackName, item.encoding ?: item.title)
            helper.setVisible(R.id.ivSelect, item.title == selectedId)
        }
    }
}
