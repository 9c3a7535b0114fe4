/*
 * Connects a MediaPlayerCore, a ServiceStore and a DanmakuModel. start checks its inputs, builds
 * the store and model through initModel, and then runs the start, open, seek and buffering steps
 * in that order. Playback events such as pause, resume, seek and buffering always go to the store,
 * but go to the model only while danmaku are visible and data comes from live polling. When the
 * network is down at model start, a one-shot cacheAllDanmaku load replaces polling and the model
 * is bypassed. As PlayerBridge it reports player state and position and passes delivered lists to
 * the store; as PanelListener it relays panel events.
 */
package player.danmaku;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravovio.app.android.R;
import com.dravovio.bpl.MediaPlayerCore;

import analytics.EventTracker;
import app.ixsavia.PlayerConfig;
import device.Logger2;
import app.util3.NetworkUtils2;

public class DanmakuPresenter implements PlayerBridge, PanelListener {

    public String movieId;

    public MediaPlayerCore player;

    public ViewCallback listener;

    public final String TAG = DanmakuPresenter.class.getSimpleName();

    public Context context;

    public DanmakuModel model;

    public ServiceStore controller;

    /**
     * Static, so the show/hide choice is shared by every presenter and outlives any one of them.
     */
    public static boolean isUserVisible = true;

    /**
     * Whether the store was last opened or closed; onClick flips it along with isUserVisible.
     */
    public boolean isOpen = false;

    /**
     * True when the last model start found no network; pause, resume and seek then leave the model
     * alone.
     */
    public boolean gtDanmakuFromCache = false;

    /**
     * Count of cache loads begun. onSeek skips its reload when the count is 1, which is the seek
     * that start makes right after the first cache load.
     */
    public int gtDanmakuCacheCount = 0;

    public void onStart() {
        Logger2.logInfo(TAG, "onStart");
        if (controller != null) {
            controller.onStart();
        }

        onStartModel();

        Logger2.logInfo(TAG, "onStart usedCache = " + gtDanmakuFromCache);
    }

    public final void onStartModel() {
        Logger2.logInfo(TAG, "onStartModel");

        // Hidden danmaku fetch nothing.
        if (!isUserVisible) {
            return;
        }

        // The network is checked on every start, so toggling visibility can switch between live
        // polling and the cache load.
        if (NetworkUtils2.isNetworkAvailable(context)) {
            gtDanmakuFromCache = false;
            if (model != null) {
                model.startRequests();
            }
        } else {
            gtDanmakuFromCache = true;
            DanmakuModel.cacheAllDanmaku(movieId, this);
            gtDanmakuCacheCount++;
        }
    }

    public void onStop() {
        Logger2.logInfo(TAG, "onStop");
        if (controller != null) {
            controller.onStop();
        }

        if (model != null) {
            model.stop();
        }
    }

    @Override
    public int getPlayerState() {
        Logger2.logInfo(TAG, "getCurrStatus");
        // -1 without a player, which fetchDanmaku treats like any state other than 3 or 4.
        return player != null ? player.getCurrState() : -1;
    }

    @Override
    public long getCurrentPosition() {
        Logger2.logInfo(TAG, "getCurrPos");
        // 0 without a player.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void onDanmakuData(DanmakuList res) {
        Logger2.logInfo(TAG, "getDanmakuData");
        if (controller != null && res != null) {
            controller.onDanmakuData(res);
        }
    }

    public void start(PlayerConfig.PlayerConfigImpl config, final ViewCallback listener, final MediaPlayerCore player, Context context) {
        Logger2.logInfo(TAG, "danmakuStart");

        // Assigned before the checks because canShowDanmaku reads the field; each failed check
        // returns early and leaves no model or store.
        this.player = player;
        if (player == null) {
            return;
        }

        if (!canShowDanmaku()) {
            return;
        }

        if (config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.movieId)) {
            return;
        }

        if (listener == null) {
            return;
        }

        // initModel sets controller to null when the store fails to initialise, which is checked
        // next.
        this.initModel(context, this.player, config.movieId, config.mediaSourceName, listener);
        if (controller == null) {
            return;
        }

        setControllerVisibility(true);

        // onStart begins polling or the cache load. The onSeek below then cancels the fetch just
        // posted and reposts it 200 ms later at the current position; in cache mode it skips a
        // second load.
        onStart();

        if (isUserVisible) {
            openDanmaku();
        } else {
            closeDanmaku();
        }

        onSeek(player.getCurrentPosition(), true);

        listener.onPanelStateChanged(true, isUserVisible);

        // context must be an Activity, or this cast throws.
        View sendBtn = ((Activity) context).findViewById(R.id.damaku_send);
        if (sendBtn != null) {
            sendBtn.setOnClickListener(v -> sendDanmaku(v));
        }

        syncBufferingState();
    }

    public void stop() {
        Logger2.logInfo(TAG, "danmakuStop");
        onStop();

        // Passes a null configuration on to the store.
        onConfigurationChanged(null);

        // If the input view is missing, findViewById returns null; the exception is caught so stop
        // still completes.
        try {
            if (context != null && context instanceof Activity) {
                ((Activity) context).findViewById(R.id.damaku_et_view).setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 4 is handled as a pause and state 3 as a resume; any other state changes nothing.
     */
    public void syncWithPlayerState() {
        if (player != null) {
            int state = player.getCurrState();
            if (state == 4) {
                this.onPause();
            } else if (state == 3) {
                this.onResume();
            }
        }
    }

    public final void sendDanmaku(View v) {
        EditText danmaku_et = ((Activity) context).findViewById(R.id.damaku_et);
        if (model != null && player != null) {
            // Text is trimmed and cut to its first 50 characters, so a 60-character entry sends
            // characters 0–49 with login flag 0. Empty text sends nothing, but the store still
            // receives the click.
            String downloadContent = danmaku_et.getText().toString().trim();
            if (TextUtils.isEmpty(downloadContent)) {
            } else {
                if (downloadContent.length() > 50) {
                    downloadContent = downloadContent.substring(0, 50);
                }
                model.sendDanmaku(downloadContent, player.getCurrentPosition(), 0);
                EventTracker.create("danmaku_send")
                        .put("type", "start")
                        .put("content", downloadContent)
                        .apply();
            }
        }

        if (controller != null) {
            controller.onClick(v);
        }
    }

    public boolean canShowDanmaku() {
        // False without a player or when its surface type is 1.
        return player != null && this.player.getSurfaceType() != 1;
    }

    public void syncBufferingState() {
        if (player != null && controller != null) {
            int state = player.getCurrState();
            if (state == 4) {
                controller.onBufferingStart();
            } else if (state == 3) {
                controller.onBufferingEnd();
            }
        }
    }

    public void setControllerVisibility(boolean isVisible) {
        if (controller != null) {
            controller.setControllerVisibility(isVisible);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.danmaku_btn) {
            if (!isOpen) {
                if (controller != null) {
                    controller.onStart();
                }
            } else {
                if (controller != null) {
                    controller.onStop();
                }
            }

            // Both flags flip. Becoming visible restarts data through onStartModel, which rechecks
            // the network, and hiding stops the model.
            isOpen = !isOpen;

            isUserVisible = !isUserVisible;
            if (isUserVisible) {
                onStartModel();
            } else {
                if (model != null) {
                    model.stop();
                }
            }

            EventTracker.create("danmaku_open")
                    .put("type", String.valueOf(isOpen))
                    .apply();
        } else if (id == R.id.danmaku_tips_close) {
            // This button only closes; when danmaku are already closed it does nothing.
            if (!isOpen) {
                return;
            }

            if (controller != null) {
                controller.onStop();
            }

            isOpen = !isOpen;

            isUserVisible = !isUserVisible;
            if (!isUserVisible) {
                if (model != null) {
                    model.stop();
                }
            }

            EventTracker.create("danmaku_open")
                    .put("type", String.valueOf(isOpen))
                    .apply();
        } else if (id == R.id.danmaku_input) {
            if (player == null) {
                return;
            }

            // Opening input in player state 3 freezes the live polling countdown; in cache mode
            // there is no countdown to freeze.
            if (player.getCurrState() == 3) {
                if (model != null && !gtDanmakuFromCache) {
                    model.pauseRequests();
                }
            }

            if (controller != null) {
                controller.onClick(v);
            }

            EventTracker.create("danmaku_input")
                    .put("type", "input")
                    .apply();
        } else if (id == R.id.damaku_send) {
            sendDanmaku(v);
        }
    }

    public void closeDanmaku() {
        Logger2.logInfo(TAG, "onClose");
        isOpen = false;
        if (controller != null) {
            controller.onClose();
        }
    }

    /**
     * Sets up the store first; if its init returns false, controller is set to null and no model
     * is created.
     */
    public final void initModel(Context context, MediaPlayerCore player, String movieId, String sessionId, ViewCallback listener) {
        this.context = context;
        this.player = player;
        this.movieId = movieId;
        this.listener = listener;
        this.controller = new ServiceStore();
        if (!controller.init(context, player, this)) {
            controller = null;
            return;
        }
        this.model = new DanmakuModel(context, movieId, this, sessionId);
    }

    public void onBufferingEnd() {
        Logger2.logInfo(TAG, "onMediaInfoBufferingEnd");
        if (controller != null) {
            controller.onBufferingEnd();
        }
    }

    public void onBufferingStart() {
        Logger2.logInfo(TAG, "onMediaInfoBufferingStart");

        if (controller != null) {
            controller.onBufferingStart();
        }
    }

    public void openDanmaku() {
        Logger2.logInfo(TAG, "onOpen");
        isOpen = true;
        if (controller != null) {
            controller.onOpen();
        }
    }

    @Override
    public void notifyPanelClosed() {
        if (listener != null) {
            listener.onPanelClosed();
        }
    }

    @Override
    public void refreshDanmakuView() {
        if (player == null) {
            return;
        }

        // The refresh runs through player.post instead of directly in the caller.
        player.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refreshView();
                }
            }
        });
    }

    @Override
    public void onPlaybackPaused() {
        // Calls resumeRequests on the model, in live mode only.
        if (model != null && !gtDanmakuFromCache) {
            model.resumeRequests();
        }
    }

    @Override
    public void onSendClicked() {
        if (context != null) {
            // Goes through onClick with the send button so it takes the same path as a tap.
            View sendBtn = ((Activity) context).findViewById(R.id.damaku_send);
            if (sendBtn != null) {
                onClick(sendBtn);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    public void onPause() {
        Logger2.logInfo(TAG, "onPause");

        // The store is told buffering started even when danmaku are hidden; the model is paused
        // only when they are visible and polling is live.
        if (controller != null) {
            controller.onBufferingStart();
        }

        if (!isUserVisible) {
            return;
        }

        if (!gtDanmakuFromCache) {
            if (model != null) {
                model.pauseRequests();
            }
        }
    }

    public void onResume() {
        Logger2.logInfo(TAG, "onResume");

        // Mirrors onPause: the store always hears buffering end, and the model resumes only when
        // danmaku are visible and polling is live.
        if (controller != null) {
            controller.onBufferingEnd();
        }

        if (!isUserVisible) {
            return;
        }

        if (!gtDanmakuFromCache) {
            if (model != null) {
                model.resumeRequests();
            }
        }
    }

    public void onSeek(int msec, boolean playFrameNow) {
        Logger2.logInfo(TAG, "onSeek");

        if (controller != null) {
            controller.onSeek(msec, playFrameNow);
        }

        if (!isUserVisible) {
            return;
        }

        // In cache mode a seek reloads the whole list instead of seeking the model, except the one
        // seek made while gtDanmakuCacheCount is 1.
        if (gtDanmakuFromCache) {
            Logger2.logInfo(TAG, "onSeek gtDanmakuCacheCount = " + gtDanmakuCacheCount);
            if (gtDanmakuCacheCount != 1) {
                DanmakuModel.cacheAllDanmaku(movieId, this);
            }
            gtDanmakuCacheCount++;
        } else {
            if (model != null) {
                model.onSeek(msec, playFrameNow);
            }
        }
    }

}
