/*
 * Runs the activation sequence: a device id request, then sign-in and a delayed install report,
 * with results stored in ActivationDataReader and passed to the callbacks in SdkConfig. init must
 * run first, because every request path and callback reads config. startActivation waits for the
 * GAID, and startRequest then fetches the device id or, if one is stored, signs in and schedules
 * the install wait. Install requests are gated by shared flags: waitingForInstall (cleared only
 * when the six-second wait expires), isInstalling, and the presence of a device id. Referrer data
 * arrives through onTracksChanged and is checked on a background executor before an install is
 * sent.
 */
package activation;

import android.app.Application;
import android.text.TextUtils;

import app.activation.ActivationDataReader;
import app.activation.DelayedTask;
import app.activation.GaidFetcher;
import app.player.source.MediaSource;
import app.report.api.DidPrimaryRequest;
import app.report.api.DidSecondaryRequest;
import app.report.api.SigninRequest;
import app.util.PLog;

import service.InstallService;

import config.DidCallback;
import config.InstallCallback;
import config.SdkConfig;
import config.SigninCallback;

import com.dravovio.act.publish.entity.DidEntity;
import com.dravovio.act.publish.entity.SigninEntity;
import com.dravovio.act.request.ActivationException;
import com.dravovio.bs.entity.BaseRequestEntity;

import service.ServiceLocator;

import http.HttpCallRequest;

import track.SubtitleTrackSource;
import track.TrackListener;

import app.context.AppContextHolder;
import task.TaskExecutor;

public class ActivationManager implements InstallService, TrackListener {
    private static final String TAG = "Activation";

    /**
     * Null until init runs; each response handler returns before notifying callbacks while it is
     * null.
     */
    public SdkConfig config;
    /**
     * Source of referrer data; the manager registers itself as its listener only in verbose mode
     * with no stored install channel.
     */
    public SubtitleTrackSource installService;
    /**
     * Starts true and becomes false after the first successful sign-in, after which invokeSignin
     * does nothing.
     */
    public boolean canSignin = true;
    /**
     * Prevents overlapping sign-in requests; both sign-in handlers reset it.
     */
    public boolean isSigningIn;
    /**
     * Starts true and is cleared only in onWaitTimeout. While it is true, canInvokeInstall refuses
     * and onTracksChanged refreshes install info. If waitInvokeInstall finds no install needed, no
     * timer is scheduled and it stays true.
     */
    public volatile boolean waitingForInstall = true;
    public DelayedTask waiter;
    /**
     * Set by invokeInstall and reset at the end of its response handlers, so a second install is
     * refused while one is in flight.
     */
    public volatile boolean isInstalling;
    /**
     * Counts every invokeInstall call, including the first, so the cap in reInstall applies to the
     * total number of install attempts.
     */
    public int installCount;
    /**
     * The cast requires the object registered under InstallService to be this class.
     */
    public static ActivationManager getInstance() {
        return (ActivationManager) ServiceLocator.get(InstallService.class);
    }

    /**
     * Clears waiter and the flag before checking, so canInvokeInstall can pass. No referrer
     * channel is passed, so only a version change or a missing stored channel leads to an install
     * here.
     */
    private void onWaitTimeout() {
        waiter = null;
        waitingForInstall = false;
        if (!canInvokeInstall()) return;
        if (needInstall(null)) {
            ActivationDataReader.getInstance().refreshInstallInfo();
            invokeInstall();
        }
    }


    public final boolean needGetDid() {
        return ActivationDataReader.getInstance().getDidEntity() == null;
    }

    /**
     * Checks run in order. A version change returns true, then an empty stored channel returns
     * true. An empty or "UNKNOWN" referrer returns false. For example, stored "google-play" with
     * referrer "abc" gives true, while referrer "google-play" gives false.
     */
    public final boolean needInstall(String referrerChannel) {
        if (ActivationDataReader.getInstance().isVersionChanged()) {
            PLog.verbose(TAG, "needInstall: firstOpenAfterUpdate - true");
            return true;
        }
        String installedChannel = ActivationDataReader.getInstance().getInstallChannel();
        if (TextUtils.isEmpty(installedChannel)) {
            PLog.verbose(TAG, "needInstall: hasInstalledChannel - " + installedChannel);
            return true;
        }

        if (TextUtils.isEmpty(referrerChannel) || "UNKNOWN".equals(referrerChannel)) {
            PLog.verbose(TAG, "needInstall: newChannel - " + referrerChannel);
            return false;
        }

        if (installedChannel.equals(referrerChannel)) {
            PLog.verbose(TAG, "needInstall: hasInstalledChannel - " + installedChannel
                    + ", newChannel - " + referrerChannel);
            return false;
        }
        return true;
    }

    public final boolean isSigninEnabled() {
        return canSignin;
    }

    public final boolean hasNoInstalledChannel() {
        String installedChannel = ActivationDataReader.getInstance().getInstallChannel();
        return TextUtils.isEmpty(installedChannel);
    }

    /**
     * Reached when a sign-in response sets reinstall to 1. With installCount at 5 or more it
     * returns at once, and it is still subject to canInvokeInstall.
     */
    public final void reInstall() {
        // Install is retried at most five times.
        if (installCount >= 5) return;
        PLog.verbose(TAG, "reInstall");
        if (!canInvokeInstall()) return;
        invokeInstall();
    }

    /**
     * Both branches end in sign-in plus the install wait, because the device id success handler
     * calls those two itself.
     */
    public final void startRequest() {
        PLog.verbose(TAG, "startRequest");
        if (needGetDid()) {
            invokeGetDid();
        } else {
            invokeSignin();
            waitInvokeInstall();
        }
    }

    public final void waitInvokeInstall() {
        if (!needInstall(null)) return;
        PLog.verbose(TAG, "waitInvokeInstall");
        // Six seconds, in milliseconds; onWaitTimeout runs when the task fires.
        waiter = new DelayedTask(6 * 1000L);
        waiter.setListener(ActivationManager.this::onWaitTimeout);
        waiter.schedule();
    }


    @Override
    public synchronized void onTracksChanged(MediaSource trackData) {
        if (trackData == null) return;
        String rawReferrer = trackData.getReferrer();
        if (TextUtils.isEmpty(rawReferrer)) return;
        if (waitingForInstall) {
            ActivationDataReader.getInstance().refreshInstallInfo();
        }
        dispatchReferrer(trackData);
    }

    @Override
    public void reportInstallChannel(String installWho, String installChannel, String source) {
        // Skips the update when the reported channel already equals the stored install channel.
        // installWho holds the channel: ActivationPlugin passes (channel, subChannel, installInfo)
        // and updateInstallInfo below stores it as the channel.
        if (TextUtils.equals(installWho, ActivationDataReader.getInstance().getInstallChannel())) return;
        // Stores the reported channel and sends an install at once, without the canInvokeInstall
        // gates or the retry cap.
        ActivationDataReader.getInstance().updateInstallInfo(installWho, installChannel, source, 69999);
        invokeInstall();
    }


    @Override
    public void init(SdkConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("ActivationConfig must be init!");
        }
        this.config = config;
        this.installService = ServiceLocator.get(SubtitleTrackSource.class);
        if (this.config.isVerbose()) {
            if (hasNoInstalledChannel()) {
                installService.setListener(this);
            }
            ActivationDataReader.getInstance().init();
        }

        if (this.config.getLoginActivity() != null) {
            ((Application) AppContextHolder.getContext()).registerActivityLifecycleCallbacks(new ActivityCallback());
        }
    }

    @Override
    public void startActivation() {
        PLog.verbose(TAG, "startActivation");
        // The GAID value itself is not used here. onEmpty does nothing, so without a GAID no
        // request starts.
        ActivationDataReader.getInstance().requestGaid(new GaidFetcher.GaidCallback() {
            @Override
            public void onFetched(String gaid) {
                startRequest();
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    public final void dispatchReferrer(MediaSource source) {
        // The referrer checks run off the calling thread, on the executor selected by the first
        // argument.
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                // Conditions short-circuit, so refreshInstallInfo runs only when the earlier
                // checks pass, and an install is sent only if it returns true. The source height
                // is passed to needInstall as the referrer channel.
                if (matchesDispatch(source) && canInvokeInstall() && needInstall(source.getHeight())
                        && ActivationDataReader.getInstance().refreshInstallInfo()) {
                    invokeInstall();
                }
                // The reporter is notified for every dispatched source, whether or not an install
                // was sent.
                TrackListener reporter = config.getReporter();
                if (reporter != null) {
                    reporter.onTracksChanged(source);
                }
            }
        });
    }

    /**
     * All three conditions must hold; the order of checks only decides which reason is logged.
     */
    public final boolean canInvokeInstall() {
        if (waitingForInstall) {
            PLog.verbose(TAG, "can not invokeInstall, waiter not null");
            return false;
        }
        if (isInstalling) {
            PLog.verbose(TAG, "can not invokeInstall, isInstalling is true");
            return false;
        }
        if (needGetDid()) {
            PLog.verbose(TAG, "can not invokeInstall, needGetDid is true");
            return false;
        }
        return true;
    }

    // A referrer replaces a missing channel, or a store/unset channel when it comes from a specific source.
    public final boolean matchesDispatch(MediaSource source) {
        String installedChannel = ActivationDataReader.getInstance().getInstallChannel();
        int installedWho = ActivationDataReader.getInstance().getInstallWho();
        PLog.verbose(TAG, "dispatch: who - " + source.getWidth()
                + ", referrer: " + source.getReferrer() + ", installChannel: " + installedChannel);
        // An empty or "UNKNOWN" stored channel matches whatever the source holds. A stored who of
        // 60000 or 60001 never matches. For example, stored "google-play" with who 60003 matches a
        // source width of 60002 but not 60001.
        if (TextUtils.isEmpty(installedChannel) || "UNKNOWN".equals(installedChannel)) {
            return true;
        } else if (installedWho == 60001 || installedWho == 60000) {
            return false;
        } else if ("google-play".equals(installedChannel) || "(not set)".equals(installedChannel)) {
            if (60002 == source.getWidth() || 60006 == source.getWidth()) {
                return true;
            }
        }
        return false;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public final void invokeGetDid() {
        PLog.verbose(TAG, "invokeGetDid");
        // Returns early when a device id entity is already stored, so repeated calls send at most
        // one successful request.
        if (!needGetDid()) return;
        DidPrimaryRequest.create(new HttpCallRequest.ResponseCallback<BaseRequestEntity<DidEntity>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<DidEntity> responseEntity, Object requestInfo, boolean dataFromCache) {
                        if (responseEntity == null || !responseEntity.isSuccess() || responseEntity.getData() == null) {
                            PLog.verbose(TAG, "GetDidRequest, onResponseSuccess onFailed");
                            if (config == null) return;
                            DidCallback didCallback = config.getDidCallback();
                            if (didCallback != null) {
                                // A null response is reported as status -1 with message "unknown";
                                // otherwise the response's own status and message are used.
                                didCallback.onError(new ActivationException(responseEntity == null ? -1 : responseEntity.getStatus(),
                                        responseEntity == null ? "unknown" : responseEntity.getMsg()));
                            }
                        } else {
                            PLog.verbose(TAG, "GetDidRequest, onResponseSuccess: " + responseEntity.getData());
                            // The device id is stored before waitInvokeInstall and invokeSignin,
                            // because canInvokeInstall and later requests depend on its presence.
                            ActivationDataReader.getInstance().setDidEntity(responseEntity.getData());
                            waitInvokeInstall();
                            invokeSignin();
                            if (config == null) return;
                            DidCallback didCallback = config.getDidCallback();
                            if (didCallback != null) {
                                didCallback.onSuccess(responseEntity.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception exception, Object requestInfo) {
                        PLog.verbose(TAG, "GetDidRequest, onResponseFailure msg: " + exception.getMessage());
                        if (config == null) return;
                        DidCallback didCallback = config.getDidCallback();
                        if (didCallback != null) {
                            didCallback.onError(exception);
                        }
                    }
                }, null)
                .startRequest();
    }

    public final synchronized void invokeInstall() {
        // The flag and the counter are updated before the request is sent, so a failed request
        // still counts toward the reInstall cap.
        isInstalling = true;
        PLog.verbose(TAG, "invokeInstall");
        installCount += 1;
        DidSecondaryRequest.create(new HttpCallRequest.ResponseCallback<BaseRequestEntity<DidEntity>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<DidEntity> responseEntity, Object requestInfo, boolean dataFromCache) {
                        PLog.verbose(TAG, "InstallRequest onResponseSuccess");
                        if (responseEntity != null && responseEntity.isSuccess() && responseEntity.getData() != null) {
                            PLog.verbose(TAG, "InstallRequest onResponseSuccess success");
                            // On success, the current channel and who become the stored install
                            // values, which later needInstall and matchesDispatch checks compare
                            // against.
                            ActivationDataReader.getInstance().setInstallChannel(ActivationDataReader.getInstance().getChannel());
                            ActivationDataReader.getInstance().setInstallWho(ActivationDataReader.getInstance().getWho());
                            ActivationDataReader.getInstance().setDidEntity(responseEntity.getData());
                            if (config == null) return;
                            InstallCallback installCallback = config.getInstallCallback();
                            if (installCallback != null) {
                                installCallback.onSuccess(responseEntity.getData());
                            }
                        } else {
                            PLog.verbose(TAG, "InstallRequest onResponseSuccess fail");
                            if (config == null) return;
                            InstallCallback installCallback = config.getInstallCallback();
                            if (installCallback != null) {
                                installCallback.onError(new ActivationException(responseEntity == null ? -1 : responseEntity.getStatus(),
                                        responseEntity == null ? "unknown" : responseEntity.getMsg()));
                            }
                        }
                        isInstalling = false;
                    }

                    @Override
                    public void onError(Exception exception, Object requestInfo) {
                        PLog.verbose(TAG, "InstallRequest onResponseFailure: " + "msg - " + exception.getMessage());

                        if (config == null) return;
                        InstallCallback installCallback = config.getInstallCallback();
                        if (installCallback != null) {
                            installCallback.onError(exception);
                        }
                        isInstalling = false;
                    }
                }, null)
                .startRequest();
    }

    public final synchronized void invokeSignin() {
        // The check and the set of isSigningIn happen inside this synchronized method, so two
        // callers cannot both start a request.
        if (isSigningIn) return;
        if (!isSigninEnabled()) return;
        isSigningIn = true;
        PLog.verbose(TAG, "invokeSignin");
        SigninRequest.create(new HttpCallRequest.ResponseCallback<BaseRequestEntity<SigninEntity>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<SigninEntity> responseEntity, Object requestInfo, boolean dataFromCache) {
                        isSigningIn = false;
                        PLog.verbose(TAG, "SigninRequest onResponseSuccess");
                        // As with device id and install, a response counts as a success only
                        // when isSuccess holds and data is present.
                        if (responseEntity == null || !responseEntity.isSuccess() || responseEntity.getData() == null) {
                            PLog.verbose(TAG, "SigninRequest onResponseSuccess: fail");
                            if (config == null) return;
                            SigninCallback loginCallback = config.getSigninCallback();
                            if (loginCallback != null) {
                                loginCallback.onError(new ActivationException(responseEntity == null ? -1 : responseEntity.getStatus(),
                                        responseEntity == null ? "unknown" : responseEntity.getMsg()));
                            }
                        } else {
                            PLog.verbose(TAG, "SigninRequest onResponseSuccess: success");
                            // Sign-in is disabled only on success; after a failure canSignin stays
                            // true and a later call can retry.
                            canSignin = false;
                            ActivationDataReader.getInstance().setDidEntity(responseEntity.getData());
                            ActivationDataReader.getInstance().setIpCountry(responseEntity.getData().getIpcountry());
                            // A reinstall value of 1 triggers reInstall, which still applies the
                            // attempt cap and the canInvokeInstall gates.
                            if (1 == responseEntity.getData().getReinstall()) {
                                reInstall();
                            }
                            if (config == null) return;
                            SigninCallback loginCallback = config.getSigninCallback();
                            if (loginCallback != null) {
                                loginCallback.onSuccess(responseEntity.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception exception, Object requestInfo) {
                        PLog.verbose(TAG, "SigninRequest onResponseFailure: " + "msg - " + exception.getMessage());
                        isSigningIn = false;
                        if (config == null) return;
                        SigninCallback loginCallback = config.getSigninCallback();
                        if (loginCallback != null) {
                            loginCallback.onError(exception);
                        }
                    }
                }, null)
                .startRequest();
    }

}
