/*
 * Polls a DeviceController on a background thread about once a second: each pass calls
 * onDeviceInfo only while the playback registry reports ready, then calls onPlayback, and on every
 * sixth pass calls onStatus, always with do-nothing callbacks. start sets the running flag and
 * launches the thread; stop clears the flag and interrupts the sleep, which ends the loop.
 */
package app.dlna;

import android.util.Log;

import dr.ServiceRegistry;

public final class StatusPoller implements Runnable {

    public final DeviceController controller;
    public Thread thread;
    public boolean running;

    public StatusPoller(final DeviceController controller) {
        super();
        this.controller = controller;
    }

    public final void start() {
        this.running = true;
        this.thread = new Thread(this);
        Thread t = this.thread;
        t.start();
    }

    @Override
    public void run() {
        int tick = 0;
        try {
            while(this.running) {
                ++tick;

                DeviceController current = this.controller;
                Boolean playbackReady;
                // Only ask for device info once the playback service is ready.
                label47: {
                    DeviceState state;
                    // A missing controller, state or registry leaves readiness null, which the
                    // TRUE check below treats as not ready.
                    if (current != null && (state = current.getState()) != null) {
                        ServiceRegistry playback = state.getPlayback();
                        if (playback != null) {
                            playbackReady = DlnaUtils.isReady(playback);
                            break label47;
                        }
                    }

                    playbackReady = null;
                }

                if (Boolean.TRUE.equals(playbackReady)) {
                    current = this.controller;
                    if (current != null) {
                        current.onDeviceInfo(NoopInfoHandler.INSTANCE);
                    }
                }

                current = this.controller;
                if (current != null) {
                    current.onPlayback(NoopPlaybackHandler.INSTANCE);
                }

                // Status is refreshed every sixth tick.
                if (tick % 6 == 0) {
                    current = this.controller;
                    if (current != null) {
                        current.onStatus(NoopStatusHandler.INSTANCE);
                    }

                    // Resetting keeps tick within 1 to 6, so status runs on passes 6, 12, 18 and
                    // so on without the counter growing.
                    tick = 0;
                }

                // An interrupt from stop wakes this sleep with InterruptedException, which is
                // logged and ends run; otherwise the loop would exit only after the sleep finishes
                // and running is checked again.
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            String message = e.getMessage();
            Log.e("tvcast-dlna", message != null ? message : "");
        }

    }

    public final void stop() {
        this.running = false;
        Thread t = this.thread;
        if (t != null) {
            t.interrupt();
        }

        this.thread = null;
    }
}
