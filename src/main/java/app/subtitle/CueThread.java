/*
 * Plays one subtitle track on its own thread. It walks the cue list, hands each cue's text and
 * display time to the host, then blocks on lock until something wakes it for the next cue. A cue's
 * start is its marker timestamp plus offset, which is compared with the host's playback position.
 * The index is rewound when that position lies before the current cue. pause, unpause, wake and
 * terminate steer the loop through state, running and the lock monitor.
 */
package app.subtitle;

import app.subtitle2.Marker;

import java.util.HashMap;
import java.util.List;

public class CueThread extends Thread {
    public boolean running;
    /**
     * Index of the next cue to read; it moves forward by one for each cue and moves back after a
     * rewind.
     */
    public int index;
    public List<Marker> cues;
    public SubtitleHost player;
    public int state;
    public long offset;
    public HashMap<String, Boolean> enabled;
    public String lang;

    /**
     * Zero-length array used only as the monitor for wait and notifyAll.
     */
    public final Byte[] lock = new Byte[0];

    public CueThread(List<Marker> cues, SubtitleHost player, HashMap<String, Boolean> enabled, String lang) {
        this.cues = cues;
        this.player = player;
        running = true;
        this.enabled = enabled;
        this.lang = lang;
    }

    /**
     * E.g. timestamp 1000 with offset 500 gives 1500; a null cue gives 0.
     */
    public final long cueStart(Marker cue) {
        if (cue == null) {
            return 0;
        }
        return cue.getTimestamp() + offset;
    }

    /**
     * The interrupt breaks any wait, and the running check before setSubtitle stops the woken loop
     * from posting another cue.
     */
    public void terminate() {
        running = false;
        state = 1;
        interrupt();
    }

    public void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * The loop reads this only at the top of its next pass, so a thread waiting on a shown cue
     * pauses only after it is woken.
     */
    public void pause() {
        state = 1;
    }

    public void unpause() {
        running = true;
        state = 0;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public void run() {
        super.run();

        if (cues == null || cues.isEmpty()) {
            return;
        }

        Marker cue;
        long start;
        long end = -1;

        while (running) {
            synchronized (lock) {
                if (!running) {
                    break;
                }

                if (state == 1 /* paused */) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (index >= cues.size() || player == null) {
                running = false;
                return;
            }

            index = index < 0 ? 0 : index;

            try {
                cue = cues.get(index);
            } catch (Exception ex) {
                ex.printStackTrace();
                cue = null;
            }

            if (cue == null) {
                running = false;
                return;
            }

            // From here index names the following cue, whose start bounds this cue. A following
            // cue starting at or before 0 makes this one be skipped, and with no following cue
            // this one runs to the host's duration.
            index++;
            start = cueStart(cue);

            boolean skipCue = false;
            if (index > 0 && index < cues.size()) {
                Marker nextCue = cues.get(index);
                if (nextCue != null) {
                    if (cueStart(nextCue) > 0) {
                        end = cueStart(nextCue) - start;
                    } else {
                        skipCue = true;
                    }
                } else {
                    end = -1;
                }
            } else {
                end = -1;
            }

            if (skipCue) {
                continue;
            }

            if (end == -1) {
                end = player.getDuration() - start;
            }

            // E.g. cues at 0 and 5000 with position 3000 give end 5000 and, below, a remaining
            // duration of 2000.
            long duration = end;
            end += start;

            boolean needBackTime = false;

            long offset = player.getOffset();

            if (offset >= end) {
                continue;
            } else if (start > offset) {
                needBackTime = true;
            }

            if (needBackTime) {
                // E.g. cues at 0, 5000 and 10000, index 3 and position 3000: index 3 is past the
                // end, so the lookup is caught as null; index then falls to 0, and the next pass
                // reads cue 0.
                while (index > 0) {
                    Marker backCue;
                    try {
                        backCue = cues.get(index);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        backCue = null;
                    }

                    if (backCue == null) {
                        index--;
                    } else if (cueStart(backCue) > offset) {
                        index--;
                    } else {
                        break;
                    }
                }
                continue;
            }

            if (index == 0) {
                continue;
            }

            if (!enabled.containsKey(lang)) {
                running = false;
                return;
            }
            if (!enabled.get(lang).booleanValue()) {
                running = false;
                return;
            }

            if (start < offset && offset < end) {
                duration = end - offset;
            }

            if (!running || player == null) {
                running = false;
                return;
            }

            String text = cue.getName();
            player.setSubtitle(lang, duration, text);

            // Released by the controller after the cue's display time, or by unpause or terminate.
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
