/*
 * A dialog for browsing directories and picking a file whose path ends with one of the filterList
 * suffixes; the chosen File goes to onSelectFileListener and the dialog closes. initView works out
 * the start directory (startFilePath, or else the shared-storage root taken from
 * getExternalFilesDir) and the external card roots, then updateAdapterData lists a directory:
 * readFileList reads it on the IO dispatcher and refills the adapter data back on the main thread.
 * curPath holds the directory being shown, and going up from a storage root swaps the listing for
 * the pseudo path /Home, which lists the main storage and each card root. scrollMap saves a
 * directory's scroll position when a subfolder is opened, and floderUp restores it on the way
 * back.
 */
package com.dravovio.ff.app.player.core.controller.subtitle

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import viewbinding.BindingDelegates
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import colors.ColorHelper
import app.common2.ToastUtils
import app.common2.trackEvent
import app.util.PLog
import device.DeviceUtils
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.controller.dialog.BaseControllerDialog
import com.dravovio.ff.app.player.entity.FileInfo
import com.player.ui.databinding.DialogSelectorFileBinding
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件选择器
 */
class FileSelectorDialog(context: Context, private var startFilePath: String, var curSelectFile: String?, var filterList: Array<String>,
                         var onSelectFileListener: (file: File) -> Unit) : BaseControllerDialog(context), View.OnClickListener {
    private val TAG = "FileSelectorDialog"

    private val storageName = "storage"
    private val sdCardName = "sdcard"
    private val fakeHomePath = "/Home" //伪路径，用于在根路径下展示存储和SD卡目录

    /**
     * Directory now shown, or fakeHomePath at the top level; updateAdapterData sets it only when
     * it accepts a path as an existing directory.
     */
    private var curPath = ""
    private lateinit var mainPath: String
    /**
     * Card roots cut before /Android/data and made canonical, e.g.
     * /storage/ABCD-1234/Android/data/x/files becomes /storage/ABCD-1234.
     */
    private lateinit var sdRootPath: List<String>
    /**
     * Key is a directory path; the value is [first completely visible adapter position, pixel
     * start of the first fully visible child]. An entry is removed once floderUp applies it.
     */
    private var scrollMap: MutableMap<String, IntArray> = mutableMapOf()

    /**
     * Cache for getExtSdCardPaths, filled only while it is empty.
     */
    private val sExtSdCardPaths = mutableListOf<String>()
    private var fileSelectorAdapter: FileSelectorAdapter = FileSelectorAdapter(arrayListOf())

    override fun getLayoutId(): Int = R.layout.dialog_selector_file
    override fun getWidth(): Int = DeviceUtils.dpToPx(context, 320f)
    override fun getHeight(): Int = DeviceUtils.dpToPx(context, 320f)

    override fun getBinding(): DialogSelectorFileBinding = _binding

    private val _binding: DialogSelectorFileBinding by BindingDelegates.viewBinding(this, emptyVbCallback(), BindingFactory())

    override fun getBackgroundColor(): Int = Color.parseColor("#cc292929")

    override fun initEvent() {
        super.initEvent()
        binding.ivFolderUp.setOnClickListener(this)
        binding.tvFloderUp.setOnClickListener(this)
        binding.ivClose.setOnClickListener(this)
        // Clicks are handled after 200 ms, so the position is checked again against the current
        // data, which may have been replaced in the meantime.
        fileSelectorAdapter.setOnItemClickListener { adapter, view, position ->
            binding.recyclerView.postDelayed({
                if (position in 0 until fileSelectorAdapter.data.size) {
                    val fileInfo = fileSelectorAdapter.data[position]
                    val selectFile = File(fileInfo.filePart)
                    if (selectFile.isDirectory) {
                        trackEvent("subtitle_action", "act" to "open_folder")
                        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                        // Save where the current directory was scrolled before leaving it, so
                        // going back up can restore the view.
                        scrollMap.set(curPath, getRecyclerViewLastPosition(layoutManager))

                        updateAdapterData(selectFile.absolutePath)
                    } else {
                        // Only files that passed the suffix filter are listed, so any
                        // non-directory entry is a valid choice.
                        onSelectFileListener(selectFile)
                        dismiss()
                    }
                }
            }, 200L)
        }
    }

    override fun getSubTag(): String {
        return "subtitle_file_selector_dialog"
    }

    override fun initView(savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)
        curPath = startFilePath
        binding.ivFolderUp.isSelected = true
        sdRootPath = getExtSdCardPaths(context)
        // Strips the app-specific part, e.g. /storage/emulated/0/Android/data/x/files gives
        // /storage/emulated/0. The path is kept whole if the marker is missing or at index 0, and
        // it is empty if there is no external files dir.
        mainPath = context.getExternalFilesDir(null)?.absolutePath ?: ""
        val indexOf = mainPath.indexOf("/Android/data")
        if (indexOf > 0) {
            mainPath = mainPath.substring(0, indexOf)
        }

        // An empty start path falls back to the main storage root.
        if (curPath.isEmpty()) {
            curPath = mainPath
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = fileSelectorAdapter
        updateAdapterData(curPath)
    }

    /**
     * An invalid path only shows the failure toast, and curPath and the list stay as they were. A
     * valid one updates the header and turns the up control back on (undoing the gray /Home state)
     * before reading.
     */
    private fun updateAdapterData(path: String) {
        val selectFile = File(path)
        if (!selectFile.exists() || selectFile.isDirectory.not()) {
            openDirFail()
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                curPath = path
                binding.tvCurPath.text = path
                binding.ivFolderUp.setImageResource(R.drawable.player_ui_folder_up)
                binding.tvFloderUp.setTextColor(ColorHelper.getColor(context, R.color.player_ui_colorPrimary))
                binding.tvFloderUp.alpha = 1f

                // The directory is read on the IO thread, then the list is replaced on the main
                // thread by readFileList.
                if (readFileList(selectFile)) {
                    // Both branches notify because readFileList clears the data even on failure,
                    // so a failed read shows an empty list plus the toast.
                    fileSelectorAdapter.notifyDataSetChanged()
                } else {
                    fileSelectorAdapter.notifyDataSetChanged()
                    openDirFail()
                }
            }
        }
    }

    /**
     * Returns true if the directory could be listed. Directories are always included, and a file
     * is added once for each suffix its path ends with, so a name matching two suffixes appears
     * twice.
     */
    private suspend fun readFileList(selectFile: File): Boolean {
        val paths = mutableListOf<String>()
        val ok = withContext(Dispatchers.IO) {
            try {
                PLog.debug(TAG, "readFileList file.absoluteFile = ${selectFile.absoluteFile}")
                // For an unreadable directory listFiles returns null; forEach on it throws, and
                // the catch turns that into false.
                selectFile.listFiles().forEach {
                    if (it.isDirectory) {
                        paths.add(it.absolutePath)
                    } else {
                        filterList.forEach { suffix ->
                            if (it.absolutePath.endsWith(suffix)) {
                                paths.add(it.absolutePath)
                            }
                        }
                    }
                }
                // True means the listing finished; the entries are added only then.
                return@withContext true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext false
        }
        // Runs on the caller's main-thread context after the IO block, whatever the result.
        fileSelectorAdapter.data.clear()
        if (ok) {
            // addFile checks each path again and skips entries that have vanished since the
            // listing.
            paths.forEach { addFile(it) }
        }
        return ok
    }

    /**
     * Directories get the folder icon in white. The file equal to curSelectFile gets the selected
     * icon, the primary color and the true flag, and every other file gets the plain icon in
     * white.
     */
    private fun addFile(absolutePath: String) {
        val file = File(absolutePath)
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            fileSelectorAdapter.data.add(FileInfo(file.absolutePath, file.name, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white)))
        } else {
            if (curSelectFile == file.absolutePath) {
                fileSelectorAdapter.data.add(FileInfo(file.absolutePath, file.name, R.drawable.player_ui_file_subtitle_sel, ColorHelper.getColor(context, R.color.player_ui_colorPrimary), true))
            } else {
                fileSelectorAdapter.data.add(FileInfo(file.absolutePath, file.name, R.drawable.player_ui_file_subtitle, context.resources.getColor(R.color.white)))
            }
        }
    }

    /**
     * Index 0 comes straight from the layout manager. For index 1, children are scanned in order
     * and the decorated start of the first one lying fully inside the padded area is used, e.g.
     * with bounds 0..800, a child at -40..60 is skipped and a child at 60..160 gives 60. Index 1
     * stays 0 if none is found, and the loop never runs when the data is empty.
     */
    private fun getRecyclerViewLastPosition(layoutManager: LinearLayoutManager): IntArray {
        val retArray = IntArray(2)
        retArray[0] = layoutManager.findFirstCompletelyVisibleItemPosition()

        val localOrientationHelper = OrientationHelper.createOrientationHelper(layoutManager, RecyclerView.VERTICAL)
        val count = fileSelectorAdapter.data.size
        val start = localOrientationHelper.startAfterPadding
        val end = localOrientationHelper.endAfterPadding
        val diff = if (count > 0) 1 else -1
        var i = 0
        while (i != count) {
            run {
                val child = binding.recyclerView.getChildAt(i)
                val childStart = localOrientationHelper.getDecoratedStart(child)
                val childEnd = localOrientationHelper.getDecoratedEnd(child)
                // The first test means the child overlaps the visible area, and the second means
                // it lies wholly inside it.
                if (childStart < end && childEnd > start) {
                    if (childStart >= start && childEnd <= end) {
                        retArray[1] = childStart
                        return retArray
                    }
                }
            }
            i += diff
        }

        return retArray
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvFloderUp, R.id.ivFolderUp -> {
                floderUp()
            }
            R.id.ivClose -> {
                dismiss()
            }
        }
    }

    /**
     * At /Home nothing happens. From the main storage root or a card root, the list becomes the
     * pseudo home and no scroll is saved. Otherwise the parent's saved scroll is applied and the
     * parent is loaded.
     */
    private fun floderUp() {
        if (curPath == fakeHomePath) {
            return
        }

        val rootPaths = mutableListOf<String>()
        rootPaths.addAll(sdRootPath)
        rootPaths.add(mainPath)

        // Plain string comparison, so curPath must match a root's text exactly.
        if (rootPaths.contains(curPath)) {
            curPath = fakeHomePath
            binding.tvCurPath.text = fakeHomePath
            binding.ivFolderUp.setImageResource(R.drawable.player_ui_folder_up_gray)
            binding.tvFloderUp.setTextColor(context.resources.getColor(R.color.white))
            binding.tvFloderUp.alpha = 0.7f

            fileSelectorAdapter.data.clear()
            // Root entries use the folder icon, so clicking one opens it through the normal
            // directory branch.
            fileSelectorAdapter.data.add(FileInfo(mainPath, storageName, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white)))
            sdRootPath.forEach {
                fileSelectorAdapter.data.add(FileInfo(it, sdCardName, R.drawable.player_ui_folder_subtitle, context.resources.getColor(R.color.white)))
            }
            fileSelectorAdapter.notifyDataSetChanged()
        } else {
            // At the filesystem root there is no parent, so the click does nothing.
            val parentFile = File(curPath)?.parentFile
            val parentPath = parentFile?.absolutePath
            if (parentPath != null) {
                val lastPosition = scrollMap.remove(parentPath)
                if (lastPosition != null) {
                    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(lastPosition[0], lastPosition[1])
                }

                updateAdapterData(parentPath)
            }
        }
    }

    /**
     * From API 19, each non-null entry of getExternalFilesDirs other than the primary dir is cut
     * at /Android/data and made canonical, keeping the raw path if that throws. Entries without
     * the marker are logged and skipped. Below API 19 the result is empty, and callers get a copy
     * of the cache.
     */
    private fun getExtSdCardPaths(context: Context): List<String> {
        if (sExtSdCardPaths.size <= 0) {
            if (Build.VERSION.SDK_INT >= 19) {
                for (file in context.getExternalFilesDirs(null)) {
                    if (file != null && file != context.getExternalFilesDir(null)) {
                        var path = file.absolutePath
                        val index = path.indexOf("/Android/data")
                        if (index < 0) {
                            PLog.info(TAG, "Unexpected external file dir: ${file.absolutePath}")
                        } else {
                            path = file.absolutePath.substring(0, index)
                            try {
                                path = File(path).canonicalPath
                            } catch (ignored: IOException) {
                                // Keep non-canonical path.
                            }
                            sExtSdCardPaths.add(path)
                        }
                    }
                }
            }
        }

        return sExtSdCardPaths.toList()
    }

    private fun openDirFail() {
        ToastUtils.showResourceToast(R.string.palyer_ui_system_file)
    }
}
