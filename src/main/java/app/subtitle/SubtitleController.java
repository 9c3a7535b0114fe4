/*
 * Shows the tracks of a subtitle document as one TextView per enabled style value. Each track is
 * paced by its own CueThread and CueHandler, and all three maps are keyed by that value. As the
 * threads' host, it forwards playback queries to the wrapped player. A thread's setSubtitle posts
 * message 16; showCue then sets the view's text on the handler's looper and posts message 17,
 * delayed by the cue duration, which makes resumeCue wake the thread. setTrack and reloadTrack
 * build views and start threads, clearAll tears them down, and seekTo clears everything and
 * reloads from a new position.
 */
package app.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.entity.SubtitleCustomization;

import app.subtitle2.Marker;
import app.subtitle2.Style;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SubtitleController implements SubtitleHost {
    public SubtitleHost player;
    public SubtitleDocument document;

    public LayoutInflater inflater;
    public LinearLayout layout;
    public Context context;
    public SubtitleCustomization style;

    /**
     * Per-track on/off flags, shared by reference with every CueThread; a thread stops when its
     * track is absent or false here.
     */
    public HashMap<String, Boolean> enabled = new HashMap<>();

    public LinkedHashMap<String, CueThread> timers = new LinkedHashMap<>();
    public LinkedHashMap<String, CueHandler> handlers = new LinkedHashMap<>();

    /**
     * Handed to each new thread as its cue offset by startAll.
     */
    public long position = 0;

    public SubtitleController(Context context, SubtitleHost player, LinearLayout layout, long position) {
        this.context = context;
        this.player = player;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
        this.position = position;
    }

    @Override
    public SubtitleObject getSubtitle() {
        if (player != null) {
            return player.getSubtitle();
        }
        return null;
    }

    @Override
    public void setSubtitle(String lang, long dur, String sub) {
        if (handlers != null && !handlers.isEmpty()) {
            CueHandler handler = handlers.get(lang);
            if (handler != null) {
                cancelMessages(lang);
                Message message = handler.obtainMessage();
                message.what = 16;
                Bundle bundle = new Bundle();
                bundle.putString("lang", lang);
                bundle.putString("text", sub);
                bundle.putLong("dur", dur);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public long getOffset() {
        if (player != null) {
            return player.getOffset();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * clearAll nulls document, so a null argument ends here. Every style is switched on and
     * recorded in enabled, overwriting earlier flags. Views and threads are built only while the
     * player is playing.
     */
    public void setTrack(SubtitleObject subtitle) {
        clearAll();

        if (subtitle != null) {
            document = (SubtitleDocument) subtitle;
        }

        if (document == null) {
            return;
        }

        List<Style> styles = document.getStyles();
        if (styles == null) {
            return;
        }

        for (int i = 0; i < styles.size(); i++) {
            Style style = styles.get(i);
            style.setEnabled(true);
            enabled.put(style.getValue(), style.isEnabled());
        }

        if (isPlaying()) {
            buildViews();
            startAll();
        }
    }

    /**
     * Unlike clearAll, this also drops the per-track flags.
     */
    public void reset() {
        clearAll();
        if (enabled != null) {
            enabled.clear();
        }
    }

    /**
     * Does nothing when no customization is set. showCue calls this on every cue, so a new style
     * reaches each track's view at that track's next cue.
     */
    public final void styleView(TextView tv) {
        if (style != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            tv.setTextColor(style.getColor());
        }
    }

    public void setStyle(SubtitleCustomization style) {
        applyStyle(style);
    }

    /**
     * Restyles at once only a view with id player_ui_subtitle, if the layout has one.
     */
    public void applyStyle(SubtitleCustomization style) {
        this.style = style;
        if (layout != null) {
            TextView tv = (TextView) layout.findViewById(R.id.player_ui_subtitle);
            if (tv != null) {
                styleView(tv);
            }
        }
    }

    /**
     * Each thread uses the new value from its next cueStart call; threads started later get
     * position instead.
     */
    public void setTimeOffset(long offset) {
        if (timers != null && !timers.isEmpty()) {
            for (String name : timers.keySet()) {
                CueThread thread = timers.get(name);
                if (thread != null) {
                    thread.setOffset(offset);
                }
            }
        }
    }

    /**
     * 16 shows a cue and 17 wakes its thread; with both removed, a thread waiting on a shown cue
     * waits for unpause.
     */
    public final void cancelAllMessages() {
        if (handlers != null && !handlers.isEmpty()) {
            for (String l : handlers.keySet()) {
                CueHandler handler = handlers.get(l);
                if (handler != null) {
                    handler.removeMessages(16);
                    handler.removeMessages(17);
                }
            }
        }
    }

    public final void cancelMessages(String lang) {
        if (handlers != null && !handlers.isEmpty() && handlers.containsKey(lang)) {
            CueHandler handler = handlers.get(lang);
            if (handler != null) {
                handler.removeMessages(16);
                handler.removeMessages(17);
            }
        }
    }

    /**
     * Takes the document again from the player and reapplies saved flags, so tracks switched off
     * stay off; styles with no saved flag keep their own. This method does not clear old threads
     * or views; seekTo runs clearAll first.
     */
    public final void reloadTrack() {
        if (!isPlaying()) {
            return;
        }
        SubtitleObject subtitle = getSubtitle();
        if (subtitle == null) {
            return;
        }

        document = (SubtitleDocument) subtitle;

        List<Style> styles = document.getStyles();
        if (styles != null && !styles.isEmpty()) {
            for (int i = 0; i < styles.size(); i++) {
                Style style = styles.get(i);
                if (style != null) {
                    String lang = style.getValue();
                    if (enabled.containsKey(lang)) {
                        Boolean b = enabled.get(lang);
                        if (b != null) {
                            style.setEnabled(b.booleanValue());
                        }
                    }
                }
            }
            buildViews();
            startAll();
        }
    }

    /**
     * Messages must be cancelled before handlers leave the map, because cancelAllMessages only
     * reaches mapped handlers. A message left queued would still reach showCue or resumeCue.
     */
    public void clearAll() {
        if (timers != null && !timers.isEmpty()) {
            for (String lang : timers.keySet()) {
                CueThread timer = timers.get(lang);
                if (timer != null) {
                    timer.terminate();
                }
            }
            timers.clear();
        }

        cancelAllMessages();

        if (handlers != null) {
            handlers.clear();
        }

        if (layout != null) {
            layout.removeAllViews();
        }

        document = null;
    }

    /**
     * Builds nothing without a context, document, layout, styles and markers. Each CueHandler
     * binds to the looper of the calling thread, so showCue and resumeCue run on that thread.
     */
    public void buildViews() {
        if (context == null) {
            return;
        }
        if (document == null) {
            return;
        }
        if (layout == null) {
            return;
        }

        List<Style> styles = document.getStyles();
        if (styles == null || styles.isEmpty()) {
            return;
        }

        HashMap<String, List<Marker>> markers = document.getMarkers();
        if (markers == null || markers.isEmpty()) {
            return;
        }

        for (int i = 0; i < styles.size(); i++) {
            Style style = styles.get(i);
            String lang = style.getValue();
            if (TextUtils.isEmpty(lang) || !style.isEnabled()) {
                continue;
            }

            List<Marker> cues = markers.get(lang);
            if (cues == null || cues.isEmpty()) {
                continue;
            }

            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }

            TextView tv = (TextView) inflater.inflate(R.layout.player_subtitle_tv_layout, null);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, SubtitleManager.DEFAULT_SUBTITLE_TEXT_SIZE);
            // showCue finds this track's view through this tag.
            tv.setTag(lang);
            layout.addView(tv);

            // A repeated style value replaces the earlier thread and handler in the maps, while
            // both views stay in the layout.
            CueThread timer = new CueThread(cues, this, enabled, lang);
            timers.put(lang, timer);

            CueHandler h = new CueHandler(this);
            handlers.put(lang, h);
        }
    }

    /**
     * Cancelling first removes any pending 17, so a thread waiting on a shown cue stays put until
     * startAll unpauses it.
     */
    public void pauseAll() {
        cancelAllMessages();

        if (timers != null && !timers.isEmpty()) {
            for (String lang : timers.keySet()) {
                CueThread thread = timers.get(lang);
                if (thread != null) {
                    thread.pause();
                }
            }
        }
    }

    /**
     * Starts each thread that is not alive, then unpauses them all. A thread that has already run
     * cannot start again, and its IllegalThreadStateException is only printed.
     */
    public void startAll() {
        cancelAllMessages();
        if (timers != null && !timers.isEmpty()) {
            for (String lang : timers.keySet()) {
                CueThread thread = timers.get(lang);
                if (thread != null) {
                    if (!thread.isAlive()) {
                        try {
                            // Sets the starting offset from position (before the start: set after it,
                            // the thread could read its first cues without the offset).
                            thread.setOffset(position);
                            thread.start();
                        } catch (IllegalThreadStateException ex) {
                            ex.printStackTrace();
                        }
                    }
                    thread.unpause();
                }
            }
        }
    }

    /**
     * Runs on the handler's looper once a cue's duration has passed, waking the track's thread to
     * read its next cue only while the track is enabled.
     */
    public void resumeCue(Message msg) {
        Bundle bundle = msg.getData();
        String lang = bundle.getString("lang");

        if (TextUtils.isEmpty(lang)) {
            return;
        }

        if (enabled.containsKey(lang)) {
            if (enabled.get(lang).booleanValue()) {
                if (TextUtils.isEmpty(lang)) {
                    return;
                }

                if (timers != null) {
                    CueThread thread = timers.get(lang);
                    if (thread != null) {
                        thread.wake();
                    }
                }
            }
        }
    }

    /**
     * The text is not cleared when the time runs out; it stays until this track's next cue
     * replaces it. Message 17 goes out with the cue's duration as its delay, and that delay paces
     * the thread.
     */
    public void showCue(Message msg, LinearLayout layout) {
        Bundle bundle = msg.getData();
        String lang = bundle.getString("lang");
        String text = bundle.getString("text");
        long duration = bundle.getLong("dur");
        if (TextUtils.isEmpty(lang)) {
            return;
        }

        if (!enabled.containsKey(lang)) {
            return;
        }
        if (!enabled.get(lang).booleanValue()) {
            return;
        }

        if (layout != null) {
            View v = layout.findViewWithTag(lang);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(text);
                styleView(tv);
            }
        }

        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        CueHandler handler = handlers.get(lang);
        if (handler == null) {
            return;
        }

        Message m = handler.obtainMessage(17);
        Bundle b = new Bundle();
        b.putString("lang", lang);
        m.setData(b);
        handler.sendMessageDelayed(m, duration);
    }

    /**
     * Holds its controller weakly, so queued messages do not keep it alive; once the controller is
     * collected, messages are dropped.
     */
    public static class CueHandler extends Handler {
        public WeakReference<SubtitleController> owner;

        public CueHandler(SubtitleController player) {
            super();
            owner = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            SubtitleController player = owner.get();
            if (player == null) return;

            switch (msg.what) {
                case 16:
                    if (getLayout(player) != null) {
                        player.showCue(msg, getLayout(player));
                    }
                    break;
                case 17:
                    player.resumeCue(msg);
                    break;
                default:
            }
        }
    }

    public static LinearLayout getLayout(SubtitleController player) {
        return player.layout;
    }

    /**
     * Threads restart from the new position only while the player is playing; otherwise the track
     * stays cleared.
     */
    public void seekTo(long position) {
        clearAll();
        this.position = position;
        reloadTrack();
    }
}
