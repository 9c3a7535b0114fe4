/*
 * Orders AudioInfo items by one chosen SortType. compare dispatches to a per-key method, and each
 * method reads the title or one number from both items and compares them, with the ascending flag
 * deciding which operand goes first. Missing titles, playlist links and history entries count as
 * an empty string or zero, so such items group at one end instead of failing. MediaSorter builds
 * one of these for each sort call.
 */
package app.media.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravovio.md.database.entity.PlaylistCrossRef;
import com.dravovio.md.database.entity.audio.AudioHistoryInfo;
import com.dravovio.md.database.entity.audio.AudioInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.query.SortType;

public final class AudioInfoComparator implements Comparator<AudioInfo> {

    /**
     * English-locale collator for titles. At its default strength, titles that differ only in
     * letter case still compare as unequal, unlike the lowercased comparison in
     * VideoInfoComparator.
     */
    @NonNull
    public Collator collator;

    @NonNull
    public final SortType sortType;
    /**
     * When true, each compare method passes the second item first, which reverses the natural
     * order of the key. When false, the natural order holds.
     */
    public final boolean ascending;

    public AudioInfoComparator(@NonNull SortType type, boolean ascending) {
        this.sortType = type;
        this.ascending = ascending;
        this.collator = Collator.getInstance(Locale.ENGLISH);
    }

    @Override
    public int compare(AudioInfo o1, AudioInfo o2) {
        // This switch expression has no default, so every SortType constant needs a case here. The
        // history and playlist keys read data that other items lack, and such items then all
        // compare as zero.
        return switch (sortType) {
            case NAME -> compareName(o1, o2);
            case LENGTH -> compareDuration(o1, o2);
            case CREATE_TIME -> compareDateModify(o1, o2);
            case HISTORY_TIME -> compareHistoryTime(o1, o2);
            case PLAYLIST_TIME -> comparePlaylistAddTime(o1, o2);
            case PLAYLIST_CUSTOMIZE -> comparePlaylistOrder(o1, o2);
            case SIZE -> compareSize(o1, o2);
        };
    }

    public int compareName(@NonNull AudioInfo o1, @NonNull AudioInfo o2) {
        String left = o1.getTitle() != null ? o1.getTitle() : "";
        String right = o2.getTitle() != null ? o2.getTitle() : "";
        // Example with ascending false: titles null and "Beta" become "" and "Beta", and "" sorts
        // first. With ascending true, "Beta" comes first.
        return this.ascending ? this.collator.compare(right, left) : this.collator.compare(left, right);
    }

    public int compareDuration(@NonNull AudioInfo o1, @NonNull AudioInfo o2) {
        long durationTime1 = o1.getDurationTime();
        long durationTime2 = o2.getDurationTime();
        return this.ascending ? Long.compare(durationTime2, durationTime1) : Long.compare(durationTime1, durationTime2);
    }

    public int compareDateModify(@NonNull AudioInfo o1, @NonNull AudioInfo o2) {
        long dateModify1 = o1.getDateModify();
        long dateModify2 = o2.getDateModify();
        return this.ascending ? Long.compare(dateModify2, dateModify1) : Long.compare(dateModify1, dateModify2);
    }

    public int comparePlaylistOrder(@Nullable AudioInfo o1, @Nullable AudioInfo o2) {
        PlaylistCrossRef playlistCrossRef;
        // Play order comes from the item's playlist link. A null item or a missing link counts as
        // 0, so it ties with an explicit order of 0.
        int order1 = o1 != null && (playlistCrossRef = o1.getPlaylistCrossRef()) != null
                ? playlistCrossRef.getPlayOrder() : 0;
        int order2;
        PlaylistCrossRef playlistCrossRef2;
        if (o2 != null && (playlistCrossRef2 = o2.getPlaylistCrossRef()) != null) {
            order2 = playlistCrossRef2.getPlayOrder();
        } else {
            order2 = 0;
        }
        return this.ascending ? Integer.compare(order2, order1) : Integer.compare(order1, order2);
    }

    public int comparePlaylistAddTime(AudioInfo o1, AudioInfo o2) {
        long addDate1 = 0;
        if (o1 != null) {
            PlaylistCrossRef playlistCrossRef = o1.getPlaylistCrossRef();
            if (playlistCrossRef != null) {
                addDate1 = playlistCrossRef.getAddDate();
            }
        }
        long addDate2 = 0;
        if (o2 != null) {
            PlaylistCrossRef playlistCrossRef2 = o2.getPlaylistCrossRef();
            if (playlistCrossRef2 != null) {
                addDate2 = playlistCrossRef2.getAddDate();
            }
        }
        return this.ascending ? Long.compare(addDate2, addDate1) : Long.compare(addDate1, addDate2);
    }

    public int compareHistoryTime(AudioInfo o1, AudioInfo o2) {
        // A null item or one without history counts as play time 0, the lowest possible key.
        long playTime1 = 0;
        if (o1 != null) {
            AudioHistoryInfo historyInfo = o1.getHistoryInfo();
            if (historyInfo != null) {
                playTime1 = historyInfo.getPlayTime();
            }
        }
        long playTime2 = 0;
        if (o2 != null) {
            AudioHistoryInfo historyInfo2 = o2.getHistoryInfo();
            if (historyInfo2 != null) {
                playTime2 = historyInfo2.getPlayTime();
            }
        }
        return this.ascending ? Long.compare(playTime2, playTime1) : Long.compare(playTime1, playTime2);
    }

    public int compareSize(@NonNull AudioInfo o1, @NonNull AudioInfo o2) {
        long size1 = o1.getSize();
        long size2 = o2.getSize();
        return this.ascending ? Long.compare(size2, size1) : Long.compare(size1, size2);
    }
}
