package app.dlna;

import android.os.Handler;
import android.os.Looper;
import control.ControlListener;
import dr.IndexProbe;
import dr.IndexReader;
import dr.ServiceRegistry;
import dr.ServiceStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jupnp.UpnpService;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetMediaInfo;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.callback.SetVolume;
import pl.ContentDataSource;

/**
 * Drives the selected DLNA renderer with AVTransport/RenderingControl actions through the jupnp
 * control point. Results come back as CallbackState on the main thread; while initialized, a
 * StatusPoller polls the renderer and changes are told to the ControlListener.
 */
public class DeviceController {
    private final DlnaManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DeviceState state = new DeviceState();
    private Device device;
    private ControlListener controlListener;
    private StatusPoller poller;
    private TransportState lastState;
    private String lastUri = "";

    public DeviceController(DlnaManager manager) {
        this.manager = manager;
    }

    public void connect(ContentDataSource source) {
        this.device = source.getDevice();
        this.state.setDeviceName(this.device.getDetails().getFriendlyName());
    }

    public void disconnect(Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no renderer"));
            return;
        }
        execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                deliver(callback, new CallbackState(true, null));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    public void close() {
        release();
        this.device = null;
    }

    public void initialize() {
        if (this.poller == null) {
            this.poller = new StatusPoller(this);
            this.poller.start();
        }
    }

    public void release() {
        if (this.poller != null) {
            this.poller.stop();
            this.poller = null;
        }
        this.lastState = null;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public DeviceState getState() {
        return this.state;
    }

    public void setUri(String url, String didl, Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no renderer"));
            return;
        }
        ControlListener listener = this.controlListener;
        if (listener != null) {
            listener.onPrepare();
        }
        execute(new SetAVTransportURI(service, url, didl) {
            @Override
            public void success(ActionInvocation invocation) {
                // a renderer starts playing only when told to
                play(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    public void play(Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no renderer"));
            return;
        }
        execute(new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                // the listener learns the new transport state now, not at the poller's next status tick
                onStatus(NoopStatusHandler.INSTANCE);
                deliver(callback, new CallbackState(true, null));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    public void pause(Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no renderer"));
            return;
        }
        execute(new Pause(service) {
            @Override
            public void success(ActionInvocation invocation) {
                // the listener learns the new transport state now, not at the poller's next status tick
                onStatus(NoopStatusHandler.INSTANCE);
                deliver(callback, new CallbackState(true, null));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    /** Seeks to a position in milliseconds (REL_TIME, whole seconds). */
    public void seek(final long positionMs, Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no renderer"));
            return;
        }
        execute(new Seek(service, ModelUtil.toTimeString(Math.max(0L, positionMs) / 1000L)) {
            @Override
            public void success(ActionInvocation invocation) {
                ControlListener listener = controlListener;
                if (listener != null) {
                    main.post(() -> listener.onSeekComplete(positionMs));
                }
                deliver(callback, new CallbackState(true, null));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    /** Seeks to a position given in seconds. */
    public void stepTo(long seconds, Function1<CallbackState, Unit> callback) {
        seek(seconds * 1000L, callback);
    }

    public void setVolume(int volume, Function1<CallbackState, Unit> callback) {
        Service service = DlnaUtils.findRenderingControl(this.device);
        if (service == null) {
            deliver(callback, new CallbackState(false, "no rendering control"));
            return;
        }
        execute(new SetVolume(service, Math.max(0, Math.min(100, volume))) {
            @Override
            public void success(ActionInvocation invocation) {
                ControlListener listener = controlListener;
                if (listener != null) {
                    main.post(listener::onVolumeChanged);
                }
                deliver(callback, new CallbackState(true, null));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                deliver(callback, new CallbackState(false, defaultMsg));
            }
        }, callback);
    }

    /** The track duration in seconds (0 when unknown). */
    public void getDuration(Function1<Long, Unit> callback) {
        getPositionInfo(info -> {
            callback.invoke(info.getDurationSeconds());
            return Unit.INSTANCE;
        });
    }

    public void getPositionInfo(Function1<IndexReader, Unit> callback) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            return;
        }
        execute(new GetPositionInfo(service) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                IndexReader raw = new IndexReader(positionInfo);
                main.post(() -> callback.invoke(raw));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        }, null);
    }

    public void onDeviceInfo(Function1<ServiceStore, Unit> handler) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            return;
        }
        execute(new GetMediaInfo(service) {
            @Override
            public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
                String uri = mediaInfo.getCurrentURI() == null ? "" : mediaInfo.getCurrentURI();
                if (!uri.equals(lastUri)) {
                    lastUri = uri;
                    ControlListener listener = controlListener;
                    if (listener != null) {
                        main.post(() -> listener.onMediaChanged(mediaInfo));
                    }
                }
                main.post(() -> handler.invoke(state.getDeviceInfo()));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        }, null);
    }

    public void onPlayback(Function1<ServiceRegistry, Unit> handler) {
        getPositionInfo(raw -> {
            state.resetPlayback(raw);
            state.setUpdatedAt(System.currentTimeMillis());
            ServiceRegistry playback = state.getPlayback();
            ControlListener listener = controlListener;
            if (listener != null && lastState == TransportState.PLAYING) {
                // The listener takes seconds (DlnaCastPlayer keeps them in ms).
                listener.onProgressChanged(playback.positionMs / 1000, playback.durationMs / 1000);
            }
            handler.invoke(playback);
            return Unit.INSTANCE;
        });
    }

    public void onStatus(Function1<IndexProbe, Unit> handler) {
        Service service = DlnaUtils.findService(this.device);
        if (service == null) {
            return;
        }
        execute(new GetTransportInfo(service) {
            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                IndexProbe status = new IndexProbe(transportInfo);
                main.post(() -> {
                    state.setStatus(status);
                    onTransportState(status.getState());
                    handler.invoke(status);
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        }, null);
    }

    /** Tells the listener of a transport state change, and of an end of track (PLAYING -> STOPPED). */
    private void onTransportState(TransportState newState) {
        TransportState old = this.lastState;
        if (newState == old) {
            return;
        }
        this.lastState = newState;
        ControlListener listener = this.controlListener;
        if (listener == null) {
            return;
        }
        listener.onStateChanged(newState);
        if (newState == TransportState.PLAYING) {
            if (old == TransportState.TRANSITIONING) {
                listener.onBufferingEnd();
            }
            listener.onPlay();
        } else if (newState == TransportState.TRANSITIONING) {
            listener.onBuffering();
        } else if (newState == TransportState.STOPPED) {
            if (old == TransportState.PLAYING) {
                listener.onPlayEnd();
            }
            listener.onStop();
        }
    }

    private void execute(ActionCallback action, Function1<CallbackState, Unit> callback) {
        UpnpService service = this.manager.upnpService;
        if (service == null) {
            deliver(callback, new CallbackState(false, "UPnP control point not started"));
            return;
        }
        service.getControlPoint().execute(action);
    }

    private void deliver(Function1<CallbackState, Unit> callback, CallbackState result) {
        if (callback != null) {
            this.main.post(() -> callback.invoke(result));
        }
    }
}
