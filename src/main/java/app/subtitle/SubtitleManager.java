/*
 * Keeps one static SubtitleController for the player screen, along with the helpers around it.
 * setup resets any earlier controller, builds a new one for the given track, and styles it from
 * either the global preferences or the video's history record, then applies the stored time
 * offset. release, pause, resume, setOffset, syncOffset and the style methods forward to that
 * controller and do nothing while it is null. findSubtitlePath picks an external subtitle file
 * from history, from the source, or from files beside the video, and records the pick in history.
 * showSubtitles writes cue lines into a TextView and schedules hideRunnable to blank them.
 */
package app.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.entity.SubtitleCustomization;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;

import app.subtitle2.SubtitleObject;

import app.util3.DimenUtils;
import app.util3.FileExtensions;

import device.PrefsUtils;

import service.ServiceLocator;

import media.TrackInfoGroup;

import player.model.PlayerUiEntity;
import player.model.SubtitleExtensions;

import player.proxy.PlayerFeatureHost;

import playback2.SubtitleSourceHelper;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class SubtitleManager {
    /**
     * Fallback text size, in sp, used when neither the preferences nor the history record supply
     * one.
     */
    public static final int DEFAULT_SUBTITLE_TEXT_SIZE = 20;


    /**
     * Receiver for the two instance methods, findSubtitleFile and buildCustomization, which the
     * static methods call through it.
     */
    public static final SubtitleManager instance = new SubtitleManager();

    /**
     * The TextView that last received cue text. It is held weakly so the manager does not keep a
     * detached view alive, and clearSubtitleView sets it to null.
     */
    public static WeakReference<TextView> subtitleViewRef;

    /**
     * The single active controller. It is null before setup and after release.
     */
    public static SubtitleController currentRenderer;
    /**
     * One shared instance, so removeCallbacks in showSubtitles cancels the clear that was posted
     * for the previous cue.
     */
    public static final Runnable hideRunnable = SubtitleManager::clearSubtitleView;


    /**
     * Must run before the forwarding methods have any effect. The existing controller is reset
     * before its reference is replaced, and the new one receives the subtitle before any style or
     * offset is set.
     */
    public static void setup(PlayerUiEntity videoInfo,
                             SubtitleObject subtitle,
                             Context context, LinearLayout layout,
                             SubtitleHost callBack) {

        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(layout, "subtitleLayout");
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
        // The offset comes from the history record; a missing record or a null offset gives 0.
        long offset = 0L;
        if (historyInfo != null) {
            Long videoHistoryTime = historyInfo.getSubbtitleOffset();
            offset = videoHistoryTime == null ? offset : videoHistoryTime;
        }

        long startOffset = offset;
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.reset();
        }

        currentRenderer = new SubtitleController(context, callBack, layout, startOffset);
        Intrinsics.checkNotNull(currentRenderer);
        currentRenderer.setTrack(subtitle);
        // When this preference is true (its default), the saved global size and color apply to
        // every video; otherwise the per-video history values apply.
        boolean isAll = PrefsUtils.getBoolean("key_is_subtitle_customization_all", true);
        int defaultTextSize;
        if (isAll) {
            defaultTextSize = PrefsUtils.getInt("key_subtitle_text_size", DEFAULT_SUBTITLE_TEXT_SIZE);
            // -1 is the default color int, which is opaque white.
            int color = PrefsUtils.getInt("key_subtitle_text_color", -1);
            currentRenderer.setStyle(new SubtitleCustomization(defaultTextSize, color));
        } else {
            defaultTextSize = DEFAULT_SUBTITLE_TEXT_SIZE;
            SubtitleCustomization customization = new SubtitleCustomization(defaultTextSize, -1);
            VideoHistoryInfo info = videoInfo.getVideoInfo().getHistoryInfo();
            if (info == null) {
                // With no history record the method stops here, so setStyle and setTimeOffset are
                // skipped and the controller keeps only the offset passed to its constructor.
                return;
            }

            Integer textSize;
            if (info.getSubbtitleTextSize() != null) {
                textSize = info.getSubbtitleTextSize();
                Intrinsics.checkNotNull(textSize);
                // Only a positive stored size replaces the default of 20; zero or a negative value
                // keeps the default.
                if (textSize > 0) {
                    textSize = info.getSubbtitleTextSize();
                    int nonNullSize = textSize == null ? defaultTextSize : textSize;
                    customization.setTextSize(nonNullSize);
                }
            }

            if (info.getSubttitleColor() != null) {
                Integer color = info.getSubttitleColor();
                Intrinsics.checkNotNull(color);
                customization.setColor(color);
            }

            currentRenderer.setStyle(customization);
        }

        SubtitleController renderer = currentRenderer;
        Intrinsics.checkNotNull(renderer);
        long timeOffset = 0L;
        // The offset is read again and pushed through setTimeOffset. For example, a stored offset
        // of 1500 reaches the controller both through the constructor and here, and a null offset
        // arrives as 0.
        VideoHistoryInfo historyInfoTemp = videoInfo.getVideoInfo().getHistoryInfo();
        if (historyInfoTemp != null) {
            Long videoHistoryTime = historyInfoTemp.getSubbtitleOffset();
            timeOffset = videoHistoryTime == null ? timeOffset : videoHistoryTime;
        }

        renderer.setTimeOffset(timeOffset);
    }

    /**
     * Run by the delayed post from showSubtitles. It blanks the text if the view still exists,
     * then drops the reference in either case.
     */
    public static void clearSubtitleView() {
        TextView subtitleView = subtitleViewRef != null ? subtitleViewRef.get() : null;
        if (subtitleView != null) {
            subtitleView.setText("");
        }
        if (subtitleViewRef != null) {
            subtitleViewRef.clear();
        }
        subtitleViewRef = null;
    }

    /**
     * Tries sources in this order: the saved history path if it is a subtitle file; nothing at all
     * if the track group holds any embedded subtitle track; the path from
     * SubtitleSourceHelper.findInSource; and finally findSubtitleFile. A path found from the
     * source or the file search is written back into history. Returns null when the video path is
     * empty.
     */
    public static String findSubtitlePath(PlayerUiEntity videoInfo, TrackInfoGroup track) {
        String result = null;
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        if (!TextUtils.isEmpty(videoInfo.getPath())){
            VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
            if (!TextUtils.isEmpty(historyInfo == null ? null : historyInfo.getSubbtitlePath())) {
                historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
                if (FileExtensions.isSubtitleFile(historyInfo == null ? null : historyInfo.getSubbtitlePath())) {
                    historyInfo = videoInfo.getVideoInfo().getHistoryInfo();

                    result = historyInfo == null ? null : historyInfo.getSubbtitlePath();
                    return result;
                }

                // A saved path that fails the subtitle-file check is removed from history before
                // the search continues.
                historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
                if (historyInfo != null) {
                    historyInfo.setSubbtitlePath(null);
                }
            }

            List subtitleTracks;
            // A null track group counts as having no embedded tracks, so the external search runs.
            if (track == null){
                subtitleTracks = null;
            }else {
                subtitleTracks = track.subtitleTrackList;
            }

            // embedded subtitle tracks take precedence over external files
            if (subtitleTracks != null && !track.subtitleTrackList.isEmpty()) {
                return null;
            } else {
                result = SubtitleSourceHelper.findInSource(videoInfo.getVideoInfo());
                if (result != null && result.length() != 0 && FileExtensions.isSubtitleFile(result)) {
                    historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
                    if (historyInfo != null) {
                        historyInfo.setSubbtitlePath(result);
                    }

                    return result;
                }

                result = instance.findSubtitleFile(videoInfo);
                if (!TextUtils.isEmpty(result) && FileExtensions.isSubtitleFile(result)) {
                    historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
                    if (historyInfo != null) {
                        historyInfo.setSubbtitlePath(result);
                    }
                }

                // Returns the file search result, which may be null; it is stored in history only
                // when it is non-empty and passes the subtitle-file check.
                return result;
            }
        }else {
            return null;
        }
    }

    /**
     * True only when the saved subtitle path is non-empty and equals the current selection, so the
     * external file is the one selected. Null input or a missing history record gives false.
     */
    public static boolean hasSubtitlePath(PlayerUiEntity videoInfo) {
        if (videoInfo == null) {
            return false;
        } else {
            VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
            if (historyInfo == null) {
                return false;
            } else {
                String path = historyInfo.getSubbtitlePath();
                return !TextUtils.isEmpty(path) && Intrinsics.areEqual(path, historyInfo.getSelectSubtitleIdOrPath());
            }
        }
    }

    /**
     * Tests whether the selection value parses as an Integer. For example, "3" gives true, while
     * "movie.srt" or "" throw NumberFormatException inside the try and give false. A missing
     * history record or selection value also gives false.
     */
    public static boolean hasSelectedSubtitle(PlayerUiEntity videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        boolean isSelected = false;
        VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
        String v = historyInfo == null ? null : historyInfo.getSelectSubtitleIdOrPath();
        if (v == null) {
            return false;
        } else {
            try {
                // only numeric ids denote a selected track
                Integer.valueOf(v);
                historyInfo = videoInfo.getVideoInfo().getHistoryInfo();

                String path = historyInfo == null ? null : historyInfo.getSelectSubtitleIdOrPath();
                isSelected = !Intrinsics.areEqual(path, "");
                return isSelected;
            } catch (Exception e) {
                return isSelected;
            }
        }
    }


    /**
     * After this call the forwarding methods do nothing until setup builds a new controller.
     */
    public static void release() {
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.reset();
        }

        currentRenderer = null;
    }

    /**
     * Does nothing unless hasSelectedSubtitle is true and values is non-null. It reuses the
     * TextView found by id in the layout, or else clears the layout and inflates a newly styled
     * one. Non-empty lines are joined with newlines, so ["", "Hi", "there"] gives "Hi\nthere".
     */
    public static void showSubtitles(PlayerUiEntity videoInfo, String[] values, LinearLayout subtitleLayout, boolean isThirdScreen) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        Intrinsics.checkNotNullParameter(subtitleLayout, "subtitleLayout");
        SubtitleManager manager = instance;
        if (hasSelectedSubtitle(videoInfo) && values != null) {
            if (!subtitleLayout.isShown()) {
                subtitleLayout.setVisibility(View.VISIBLE);
            }

            TextView textView = subtitleLayout.findViewById(R.id.player_ui_subtitle);
            if (textView == null) {
                subtitleLayout.removeAllViews();
                View inflated = LayoutInflater.from(subtitleLayout.getContext()).inflate(R.layout.player_subtitle_tv_layout, subtitleLayout, false);
                textView = (TextView) inflated;
                SubtitleCustomization customization = manager.buildCustomization(videoInfo);
                if (isThirdScreen) {
                    // On a third screen the size scales with the layout's share of the screen
                    // width, times 0.75. A 540 px layout on a 1080 px screen gives 0.5 * 0.75 =
                    // 0.375, so size 20 becomes 7.5, which truncates to 7.
                    float ratio = (float)subtitleLayout.getWidth() / DimenUtils.getScreenWidth(subtitleLayout.getContext()) * 0.75F;
                    int textSize = customization.getTextSize();
                    float value = (float)textSize;
                    value *= ratio;
                    int updateTextSize = (int) value;
                    customization.setTextSize(updateTextSize);
                    if (textView != null) {
                        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so sizes are in scaled pixels.
                        textView.setTextSize(2, (float)customization.getTextSize());
                        textView.setTextColor(customization.getColor());
                    }
                } else {
                    if (textView != null) {
                        textView.setTextSize(2, (float)customization.getTextSize());
                    }
                    if (textView != null) {
                        textView.setTextColor(customization.getColor());
                    }
                }

                subtitleLayout.addView(textView);
            }

            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = ArrayIteratorKt.iterator(values);

            while (iterator.hasNext()) {
                String string = iterator.next();
                int length = string.length();
                if (length > 0) {
                    boolean hasText;
                    if (sb.length() > 0) {
                        hasText = true;
                    } else {
                        hasText = false;
                    }

                    String part;
                    if (hasText) {
                        // lines after the first start on a new line (the separator was an empty string: the lines ran together)
                        part = Intrinsics.stringPlus("\n", string);
                    } else {
                        part = string;
                    }

                    sb.append(part);
                }
            }

            Intrinsics.checkNotNull(textView);
            // Cancelling before posting means each new cue restarts the 8 s timer, so the text
            // clears only 8 s after the last call.
            textView.removeCallbacks(hideRunnable);
            subtitleViewRef = new WeakReference<>(textView);
            // clear the subtitle text if no new line arrives in time
            textView.postDelayed(hideRunnable, 8000L);
            textView.setText(sb.toString());
        }
    }

    /**
     * Takes size and color from the history record (defaults 20 and -1) and saves them as the
     * global preference values. It passes them to the controller if one exists and restyles an
     * already shown TextView at once. The preferences are written whatever the customization-all
     * flag holds.
     */
    public static void applyCustomization(VideoHistoryInfo historyInfo, ViewGroup subtitleLayout) {
        Intrinsics.checkNotNullParameter(historyInfo, "historyInfo");
        Intrinsics.checkNotNullParameter(subtitleLayout, "subtitleLayout");
        Integer textSize = historyInfo.getSubbtitleTextSize();
        int size = textSize == null ? DEFAULT_SUBTITLE_TEXT_SIZE : textSize;
        Integer textColor = historyInfo.getSubttitleColor();
        int color = textColor == null ? -1 : textColor;
        SubtitleCustomization customization = new SubtitleCustomization(size, color);
        PrefsUtils.putInt2("key_subtitle_text_size", size);
        PrefsUtils.putInt2("key_subtitle_text_color", color);
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.setStyle(customization);
        }
        TextView textView = subtitleLayout.findViewById(R.id.player_ui_subtitle);
        if (textView != null) {
            textView.setTextSize(2, (float)customization.getTextSize());
            textView.setTextColor(customization.getColor());
        }
    }

    /**
     * Forwards to the controller's applyStyle; it has no effect before setup or after release.
     */
    public static void updateCustomization(SubtitleCustomization customization) {
        Intrinsics.checkNotNullParameter(customization, "customization");
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.applyStyle(customization);
        }
    }

    public static void setOffset(long videoHistoryTime) {
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.setTimeOffset(videoHistoryTime);
        }
    }

    public static void pause() {
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.pauseAll();
        }
    }

    /**
     * Seeks the controller to the stored subtitle offset, or to 0 when the history record or its
     * offset is missing.
     */
    public static void syncOffset(PlayerUiEntity videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
        long offset = 0L;
        if (historyInfo != null) {
            Long videoHistoryTime = historyInfo.getSubbtitleOffset();
            offset = videoHistoryTime == null ? offset : videoHistoryTime;
        }

        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.seekTo(offset);
        }
    }

    public static void resume() {
        SubtitleController controller = currentRenderer;
        if (controller != null) {
            controller.startAll();
        }
    }

    /**
     * Builds a base path and then looks for a subtitle file next to it. The base is the
     * getDefaultQuality directory plus the video's file name when that value is non-empty.
     * Otherwise it is the cache path from SubtitleSourceHelper.findInCache, or failing that the
     * video path itself. Returns the absolute path of the first existing file, or null.
     */
    public final String findSubtitleFile(PlayerUiEntity videoInfo) {
        PlayerFeatureHost downloadDir = ServiceLocator.getService(PlayerFeatureHost.class);
        String dirValue = downloadDir.getDefaultQuality();
        String basePath;
        boolean isDirEmpty;
        if (dirValue != null && dirValue.length() != 0) {
            isDirEmpty = false;
        } else {
            isDirEmpty = true;
        }

        if (!isDirEmpty) {
            dirValue = downloadDir.getDefaultQuality();
            Intrinsics.checkNotNull(dirValue);
            File file1 = new File(dirValue);
            // The directory is created if it is absent, even though the method only reads from it.
            if (!file1.exists()) {
                file1.mkdirs();
            }

            basePath = dirValue + File.separator + FileExtensions.getFileName(videoInfo.getPath());
        } else {
            String cachePath = SubtitleSourceHelper.findInCache(videoInfo.getVideoInfo());
            if (cachePath != null && cachePath.length() != 0) {
                basePath = SubtitleSourceHelper.findInCache(videoInfo.getVideoInfo());
                Intrinsics.checkNotNull(basePath);
            } else {
                basePath = videoInfo.getPath();
            }
        }

        String[] extensions = SubtitleExtensions.SUBTITLE_EXTENSIONS;
        Intrinsics.checkNotNullExpressionValue(extensions, "SUBTILE_FILE_TYPE");

        // try each extension appended to the full path, then to the path cut at its file name's last dot
        for (int i = 0; i < extensions.length; ++i) {
            String extension = extensions[i];
            // For base "/v/movie.mp4" and extension srt, this tries "/v/movie.mp4.srt" and then
            // "/v/movie.srt". An earlier extension in SUBTITLE_EXTENSIONS wins over a later one.
            File file = new File(basePath + "." + extension);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }

            // The dot must come after the last separator, so a dot in a directory name is not cut:
            // "/v.d/movie" stays whole, while "/v/movie.mp4" becomes "/v/movie".
            int dotIndex = basePath.lastIndexOf(".");
            String nonExtensionFile = basePath;
            if (dotIndex > basePath.lastIndexOf(File.separator)) {
                nonExtensionFile = basePath.substring(0, dotIndex);
                Intrinsics.checkNotNullExpressionValue(nonExtensionFile, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }

            File nonExtensionSubtitleFile;
            nonExtensionSubtitleFile = new File(nonExtensionFile + "." + extension);
            if (nonExtensionSubtitleFile.isFile()) {
                return nonExtensionSubtitleFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Computes the style for a newly inflated TextView. With the customization-all flag on, the
     * global preferences apply with defaults 20 and -1. Otherwise each history value replaces the
     * default: size 28 with no color gives 28 and -1, and size 0 with color 0 gives 20 and -1.
     */
    public final SubtitleCustomization buildCustomization(PlayerUiEntity videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        int textSize = DEFAULT_SUBTITLE_TEXT_SIZE;
        SubtitleCustomization customization = new SubtitleCustomization(textSize, -1);
        Integer textColor;
        boolean isAll = PrefsUtils.getBoolean("key_is_subtitle_customization_all", true);
        if (isAll) {
            customization.setTextSize(PrefsUtils.getInt("key_subtitle_text_size", customization.getTextSize()));
            textColor = customization.getColor();
            customization.setColor(PrefsUtils.getInt("key_subtitle_text_color", textColor));
        } else {
            Integer textSize1;
            VideoHistoryInfo historyInfo = videoInfo.getVideoInfo().getHistoryInfo();
            // a stored size of 0 keeps the default size
            if (historyInfo == null
                    || (textSize1 = historyInfo.getSubbtitleTextSize()) == null
                    || textSize1 != 0) {
                VideoHistoryInfo sizeHistoryInfo = videoInfo.getVideoInfo().getHistoryInfo();
                if (sizeHistoryInfo == null) {
                    textSize1 = null;
                } else {
                    textSize1 = sizeHistoryInfo.getSubbtitleTextSize();
                }
                textSize = textSize1 == null ? textSize : textSize1;
                customization.setTextSize(textSize);
            }

            VideoHistoryInfo colorHistoryInfo = videoInfo.getVideoInfo().getHistoryInfo();
            if (colorHistoryInfo == null) {
                textColor = null;
            } else {
                textColor = colorHistoryInfo.getSubttitleColor();
            }

            // A stored color of 0 is ignored, and the default -1 stays.
            if (textColor != null && textColor == 0) {
                textColor = null;
            } else {
                textColor = textColor == null ? customization.getColor() : textColor;
                customization.setColor(textColor);
            }
        }

        return customization;
    }
}
