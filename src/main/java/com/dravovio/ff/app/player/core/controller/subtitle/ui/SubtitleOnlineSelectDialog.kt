/*
 * Shows online subtitle search results in a dialog, lets the user pick one, downloads it to a
 * local file and passes that file's path to the player through a private event. initView wires the
 * list, the OK and Cancel buttons and an orientation listener that resizes the window. The
 * adapter's curSelectPosition is the selection state that both the row clicks and the OK button
 * read. OK opens a SubtitleLoadingDialog, hides this dialog and launches a main-thread coroutine:
 * downloadSubtitlePath, an optional move into app storage under scoped storage,
 * SubtitleHelper.download, MediaStore registration, then the path event.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Environment
import android.view.OrientationEventListener
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.context.AppContextHolder
import viewbinding.BindingDelegates
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import li.EventBundles
import colors.ColorHelper
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.controller.dialog.BaseControllerDialog
import com.dravovio.pl.base.dialog.BaseDialog
import com.dravovio.subt.model.OSubtitle
import com.player.ui.databinding.DialogSubtitleOnlineSelectBinding
import app.common2.ToastUtils
import app.common2.trackEvent
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import di.PlayerEvents
import player.proxy.PlayerFeatureHost
import ui.SubtitleErrorSnackbar
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.util.PLog
import service.ServiceLocator
import xmedia.storage.MediaType2
import xmedia.storage.ScopedStorageManager
import app.subtitle4.SubtitleHelper
import device.DeviceUtils
import java.io.File

class SubtitleOnlineSelectDialog(context: Context,  var datas: List<OSubtitle>,
  private val isCastPlay: Boolean) : BaseControllerDialog(context) {




  override fun getBinding(): DialogSubtitleOnlineSelectBinding = _binding




  /**
   * The delegate binds the layout found at the dialog's root view, and getBinding exposes it to
   * the base dialog.
   */
  private val _binding: DialogSubtitleOnlineSelectBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog -> DialogSubtitleOnlineSelectBinding.bind(BindingDelegates.rootView(dialog)) }
  override fun getBackgroundColor(): Int {
    return Color.parseColor(if (isCastPlay)  "#f8292929" else  "#cc292929")

  }

  /**
   * Subtracts side margins from the screen width: two qb_px_20 units when the display rotation is
   * portrait, eight when it is landscape. For example, a 1080 px screen with a 20 px unit gives
   * 1040 in portrait.
   */
  override fun getWidth(): Int {
    return  DeviceUtils.getScreenWidth(getContext()) - (if (isPortraitRotation)  getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_20) * 2 else  getContext().getResources().getDimensionPixelOffset(
      R.dimen.qb_px_20) * 8)

  }
  override fun getHeight(): Int {
    return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_320)

  }

  /**
   * Created in initView and null before then, which is why the click handlers check it.
   */
  private var adapter: SubtitleAdapter? = null
  override fun getSubTag(): String = "subtitle_online_select_dialog"

  override fun getLayoutId(): Int {
    return R.layout.dialog_subtitle_online_select
  }

  override fun initView(bundle: Bundle?) {
    // An outside tap does not close the dialog, so it closes only through the buttons or the
    // download flow.
    setCanceledOnTouchOutside(false)
    binding.recyclerView.layoutManager = LinearLayoutManager(
      getContext())
    PLog.debug("online_subtitle", "SubtitleOnlineSelectDialog show")
    // A selection of -1 means no row is chosen, which the OK handler treats as "nothing selected".
    adapter = SubtitleAdapter(-1, datas)
    // Tapping the row that is already selected clears the selection and greys the OK text. Tapping
    // any other row selects it and colours OK with the primary colour. The full refresh also
    // redraws the row that was selected before.
    adapter!!.setOnItemClickListener { _, _, position ->
      if (adapter != null && adapter?.curSelectPosition == position) {
        adapter?.curSelectPosition = -1

        binding.tvOK .setTextColor(Color.parseColor("#66ffffff"))
      } else {
        trackEvent("subtitle_action", Pair("act", "select"))
        adapter?.curSelectPosition = position

        binding.tvOK .setTextColor(ColorHelper.getColor(getContext(), R.color.player_ui_colorPrimary))
      }

      adapter?.notifyDataSetChanged()
    }





    binding .recyclerView.adapter=adapter


    // OK starts greyed because no row is selected yet.
    binding .tvOK .setTextColor(Color.parseColor("#66ffffff"))
    binding .tvCancel.setOnClickListener{
      // Cancel calls release() only when the player is not playing; CommonPlayer's release()
      // starts playback again.
      if (!requireAssistPlay().player.isPlaying) {
        requireAssistPlay().player.release()
      }
      dismiss()
    }
    binding .tvOK .setOnClickListener{
      // A missing adapter counts as position -1, so both cases show the "please select" toast.
      if ((if (adapter != null) adapter!!.curSelectPosition else -1) < 0) {
        ToastUtils.showResourceToast( R.string.player_ui_please_select_subtitle)
        return@setOnClickListener
      }

      val player = requireAssistPlay().player
      val dlg = SubtitleLoadingDialog(
        getContext())
      dlg.updateState(1)
      // The dismiss listener captures this variable and reads it when it runs. The job is assigned
      // only later, at launch, so a dismissal before that finds null.
      var job: Job? = null
      // Closing the loading dialog calls release() on an idle player (CommonPlayer starts it
      // again) and cancels the download coroutine if it is still running.
      dlg.setOnDismissListener{ dialog: DialogInterface? ->
        if (!player.isPlaying) {
          player.release()
        }
        if (job != null && job!!.isActive) {
          job!!.cancel()
        }
      }
      dlg.show()
      // The dialog is hidden, not dismissed, so the retry action of the error snackbar can show it
      // again.
      hide()
      adapter?.data?.get(adapter!!.curSelectPosition)?.let {
        val srt: OSubtitle? =it

        // MainScope runs on the main dispatcher, so the dialog and UI calls inside are on the main
        // thread.
        job = MainScope().launch {
            val path = downloadSubtitlePath(srt!!)
            if (path == null) {
              return@launch
            } else {
              var downloadPath = path
              // Under scoped storage only the file name is kept, and the file goes into the app's
              // own Movies folder. For example, ".../Movies/clip.srt" becomes "<app
              // Movies>/clip.srt". A document URI supplies its name through DocumentFile. If there
              // is no external files folder, the coroutine stops.
              if (ScopedStorageManager.isScopedStorageEnabled() == true) {
                downloadPath =
                  AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.let{
                    it.mkdir()
                    var fileName = downloadPath
                    if (fileName.isDocumentUri()) {
                      fileName = fileName.toDocumentFileFromPath()?.name.orEmpty()
                    } else if (fileName.isNotEmpty() && fileName.contains("/")) {
                      fileName = fileName.substring(fileName.lastIndexOf("/") + 1)
                    }
                    File(it, fileName)
                  }?.absolutePath ?: return@launch
              }
              // Its parent and name are used later for the MediaStore insert.
              val saveFile: File = File(downloadPath)
              trackEvent("subtitle_action", Pair("act", "download"))
              PLog.debug("online_subtitle", "SubtitleOnlineSelectDialog start download downloadPath = $downloadPath oSubtitle = $srt")
              val result = SubtitleHelper.download(downloadPath, srt)
              if (result) {
                PLog.debug("online_subtitle", "subtitle  download sucessful")
                trackEvent("subtitle_action", Pair("state", "succ_dl"))
              } else {
                PLog.debug("online_subtitle", "subtitle  download fail")
                trackEvent("subtitle_action", Pair("state", "fail_dl"))
                // Closing the loading dialog runs its release and cancel listener. The retry
                // callback re-shows this dialog and pauses playback. The other callback dismisses
                // this dialog only if retry was not chosen, so a retry keeps it open.
                dlg.dismiss()
                var isClickAgain = false
                SubtitleErrorSnackbar.showFromResource(getContext(),  R.string.player_ui_network_error, {
                  isClickAgain = true
                  show(requireGroup())
                  if (requireAssistPlay().player.isPlaying) {
                    requireAssistPlay().player.pause()
                  }
                }, {
                  if (!isClickAgain) {
                    dismiss()
                  }
                })
                return@launch
              }

              // After a scoped download, the file is registered under Downloads, and the path that
              // MediaStore reports replaces downloadPath. If no record comes back, nothing is
              // sent.
              if (ScopedStorageManager.isScopedStorageEnabled() == true) {
                val uri = ScopedStorageManager.getMediaStoreApi().insert(MediaType2.DOWNLOADS, downloadPath, saveFile.parent, saveFile.name) // the write path is non-null: the file's own folder
                val fileData = ScopedStorageManager.getMediaStoreApi().queryMediaDataByUri(uri)
                downloadPath = fileData?.path ?: return@launch
              }
              // Marks the loading dialog as successful. The path and a long of 0 are then sent to
              // the "track_vm" receiver before this dialog closes.
              dlg.updateState(2)
              val messsage =
                PlayerEvents.EVENT_SUBTITLE_PATH
              val data_message =
                EventBundles.obtain()
              data_message .putString("string_data", downloadPath)
              data_message .putLong("long_data", 0)
              notifyReceiverPrivateEvent("track_vm", messsage, data_message)
              dismiss()
            }

        }





      }


    }
    // Disables any earlier listener before replacing it, so a repeated initView does not leave two
    // enabled. Each orientation callback resizes the window with a fresh width, because getWidth
    // checks the rotation again.
    orientationEventListener?.disable()
    orientationEventListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
      override fun onOrientationChanged(i: Int) {
        getWindow()?.setLayout(getWidth(), getHeight())
      }

    }.also {
      it.enable()
    }



  }

  private var orientationEventListener: OrientationEventListener? = null
  // named apart from the base dialog's final isPortrait() (configuration-based): this one reads the display rotation
  val isPortraitRotation: Boolean  get() {
    val mWindowManager = AppContextHolder.appContext.getSystemService(
      Context.WINDOW_SERVICE) as WindowManager
    var rotation = mWindowManager.defaultDisplay.rotation
    // Rotation values 0 and 2 are Surface.ROTATION_0 and ROTATION_180; 90 and 270 count as
    // landscape.
    return rotation == 0 || rotation == 2
  }


  /**
   * Builds a target path from the video's base name and the subtitle file's extension. When
   * isMuted is true, the folder is the host's defaultQuality folder (created if missing) or the
   * video's own folder, but only if it lies under external storage; otherwise it falls back to the
   * app's Movies folder. It returns null when there is no video info.
   */
  private fun downloadSubtitlePath(oSubtitle: OSubtitle): String? {
    val device = requirePlayerStateGetter()?.videoInfo
    if (device == null) {
      return null
    }

    val baseName = File(device.path).nameWithoutExtension
    val subExtName = "." + File(oSubtitle.subFileName).extension
    var fileName: String? = null
    var storageDirectory: String = ""
    var num = 0
    if (device.isMuted) {
      val
          host = ServiceLocator.get<PlayerFeatureHost>(PlayerFeatureHost::class.java)
      val videoDirectory: String
      if (host?.defaultQuality?.isEmpty() != false) {
        // 没有设置目录时，使用视频所在的目录
        videoDirectory = File(device.path).parent
      } else {
        videoDirectory = host?.defaultQuality!!
        val storageDir = File(videoDirectory)
        if (!storageDir.exists()) {
          storageDir.mkdirs()
        }
      }
      if (!isOnSdCard(File(videoDirectory))) {
        context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.let {
          storageDirectory = it.absolutePath
        }
      } else {
        storageDirectory = videoDirectory
      }
    } else {
      context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.let {
        storageDirectory = it.absolutePath
      }
    }
    val saveDir: File = File(storageDirectory)
    if (!saveDir.exists()) {
      saveDir.mkdirs()
    }
    // Picks the first free name. For movie.mp4 with an .srt subtitle it tries movie.srt, then
    // movie(1).srt, movie(2).srt and so on.
    while (fileName == null || File(fileName).exists()) {
      fileName = if (num == 0) {
        "$storageDirectory${File.separator}${baseName}${subExtName}"
      } else {
        "$storageDirectory${File.separator}${baseName}(${num})${subExtName}"
      }
      num++
    }
    return fileName
  }

  /**
   * A plain string prefix test against the external storage root. For example,
   * "/storage/emulated/0/Movies" matches a root of "/storage/emulated/0".
   */
  private fun isOnSdCard(file: File): Boolean {
    val fileStr = file.getPath()
    val sdFileStr = Environment.getExternalStorageDirectory().getPath()
    return fileStr.startsWith(sdFileStr)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops sensor callbacks once the window is gone, so they no longer resize a detached window.
    orientationEventListener?.disable()

  }
}
