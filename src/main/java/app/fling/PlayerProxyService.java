/*
 * Exposes a local MediaPlayer as a remote player service. Each remote call is passed to the
 * player. Where a method catches them, IllegalArgumentException becomes SimplePlayerException with
 * StateCode ZERO, IllegalStateException becomes ONE, and any other exception becomes TWO.
 * addStatusCallback registers a remote DeviceCallback and, for the first one, installs a single
 * StatusChangeListener on the player. On each status change that listener converts the
 * PlayerStatus with toPlayerState and toErrorCode and fans it out through invokeCallbacks, which
 * queues one executor task per registered callback. mCallbackCountMap, guarded by mLock, counts
 * connection failures in a row for each callback and drops callbacks that keep failing.
 */
package app.fling;

import android.content.Context;
import android.util.Log;

import com.amazon.android.service.hdmi.AmazonHdmiServiceManager;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import core.BaseService;

import app.discovery.rpc.DeviceCallback;

import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;

import player.rpc.MediaInfo;
import player.rpc.MediaPlayerProcessor;
import player.rpc.PlayerCondition;
import player.rpc.PlayerService;
import player.rpc.SimplePlayerStatus;
import player.rpc.StateCode;
import player.rpc.StatusClient;
import player.rpc.StatusListener;
import player.rpc.ToggleCode;

import player.MediaPlayer;
import player.MediaProperties;
import player.PlayerStatus;
import player.rpc.ErrorCode;
import player.PlayerStatus.PlayerState;

import stats.Attributes;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ProxyPlayerService is responsible for handling WP operations, providing the services to
 * remotely connected devices.
 */
public class PlayerProxyService extends BaseService implements PlayerService {

	/** The Constant LOG_TAG. */
	private static final String LOG_TAG = "ProxyPlayerService";

	/** The m_callback registry. */
	private final StatusClient.StatusClientFactory m_callbackRegistry;

	/**
	 * Used to build the metrics factory and to look up the HDMI system service in turnTvOn.
	 */
	private Context context;

	/**
	 * Target of every forwarded call and the source of the status events relayed to remote
	 * callbacks.
	 */
	private final MediaPlayer player;

	/**
	 * Guards mCallbackCountMap and makes callback notification tasks run one at a time, including
	 * their connect and invoke.
	 */
	private Object mLock;

	/**
	 * Maps each added callback to its count of counted connection failures in a row. Membership
	 * also marks a callback as already added, which addStatusCallback uses to reject duplicates.
	 */
	private Map<DeviceCallback, Integer> mCallbackCountMap;

	/**
	 * The check is "greater than", so a callback starting at 0 is removed on its eleventh counted
	 * failure in a row (count 11 > 10).
	 */
	private static final int MAX_RETRY_ATTEMPT = 10;

	/**
	 * Thin wrapper over the metrics factory; a new instance is created at each use site.
	 */
	private class EventMetrics {
		private final MetricsFactory metricsFactory;

		public EventMetrics(Context context) {
			metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
		}

		/**
		 * A null string sends and stores nothing. If the JSON cannot be parsed, every field stays
		 * "Unknown" and is still sent and stored. Uuid is stored in Attributes but never sent as a
		 * metric.
		 */
		private void reportDeviceInfo(String applicationInfo) {

			String manufacturer = "Unknown";
			String deviceModel = "Unknown";
			String osVersion = "Unknown";
			String packageName = "Unknown";
			String flingVersion = "Unknown";
			String uuid = "Unknown";
			if (applicationInfo != null) {

				try {
					JSONObject obj = new JSONObject(applicationInfo);
					manufacturer = obj.optString("Manufacturer", "Unknown");
					deviceModel = obj.optString("DeviceModel", "Unknown");
					osVersion = obj.optString("OSVersion", "Unknown");
					packageName = obj.optString("PackageName", "Unknown");
					flingVersion = obj.optString("FlingSDKVersion", "Unknown");
					uuid = obj.optString("Uuid", "Unknown");
				} catch (JSONException e) {
					Log.d("MetricsClient","Exception with writing FlingEvent");
				}

				sendMetric("Manufacturer: " + manufacturer);
				sendMetric("DeviceModel: " + deviceModel);
				sendMetric("OSVersion: " + osVersion);
				sendMetric("PackageName: " + packageName);
				sendMetric("FlingSDKVersion: " + flingVersion);

				Attributes.put("Manufacturer", manufacturer);
				Attributes.put("DeviceModel", deviceModel);
				Attributes.put("OSVersion", osVersion);
				Attributes.put("PackageName", packageName);
				Attributes.put("FlingSDKVersion", flingVersion);
				Attributes.put("Uuid", uuid);
			}
		}

		/**
		 * Each call records one concurrent metric event holding a single counter of 1 named after
		 * the given string. A null factory only logs and records nothing.
		 */
		private void sendMetric(String metricName) {
			if (metricsFactory == null) {
				Log.e("MetricsClient","Unable to set up event factory");
				return;
			}
			MetricEvent metricEvent = metricsFactory.createConcurrentMetricEvent("AmazonFling",
					"AmazonFlingMetrics");
			// Whitespace and commas become underscores in the counter name, e.g. "OSVersion: 9, x"
			// becomes "OSVersion:_9__x".
			metricEvent.addCounter(metricName.replaceAll("\\s|,", "_"), 1);
			metricsFactory.record(metricEvent);
			Log.d("MetricsClient","M-Event flushed");
		}
	}

	// Utilities for media package objects.

	/**
	 * Convert player state.
	 * 
	 * @param playerState
	 *            the player state
	 * @return the state code
	 */
	private ErrorCode toPlayerState(PlayerState playerState) {
		// SEVEN is also the result for any state not matched below.
		ErrorCode result = ErrorCode.SEVEN;
		// Maps NoSource through Error, in declaration order here, to ZERO through SEVEN.
		switch (playerState) {
		case NoSource:
			result = ErrorCode.ZERO;
			break;
		case PreparingMedia:
			result = ErrorCode.ONE;
			break;
		case ReadyToPlay:
			result = ErrorCode.TWO;
			break;
		case Playing:
			result = ErrorCode.THREE;
			break;
		case Paused:
			result = ErrorCode.FOUR;
			break;
		case Seeking:
			result = ErrorCode.FIVE;
			break;
		case Finished:
			result = ErrorCode.SIX;
			break;
		case Error:
			result = ErrorCode.SEVEN;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Convert error code.
	 * 
	 * @param errorCode
	 *            the error code
	 * @return the player condition
	 */
	private PlayerCondition toErrorCode(PlayerStatus.ErrorCode errorCode) {
		// Any error code not listed below maps to NO_ERROR.
		PlayerCondition result = PlayerCondition.NO_ERROR;
		switch (errorCode) {
		case ErrorContent:
			result = PlayerCondition.ERROR_CONTENT;
			break;
		case WarningContent:
			result = PlayerCondition.WARNING_CONTENT;
			break;
		case WarningBandwidth:
			result = PlayerCondition.WARNING_BANDWIDTH;
			break;
		case ErrorChannel:
			result = PlayerCondition.ERROR_CHANNEL;
			break;
		case ErrorUnknown:
			result = PlayerCondition.ERROR_UNKNOWN;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Instantiates a new ProxyPlayerService.
	 * 
	 * @param context
	 *            the m_context
	 * @param serviceName
	 *            the service name
	 * @param playerApi
	 *            the player that executes the requests
	 */
	public PlayerProxyService(final Context context, final String serviceName,
			final MediaPlayer playerApi) {
		super(serviceName);
		// Factory used to build StatusListener clients when status changes are delivered.
		m_callbackRegistry = new StatusClient.StatusClientFactory();
		this.context = context;
		this.player = playerApi;
		mLock = new Object();
		// A plain HashMap, so every access goes through mLock.
		mCallbackCountMap = new HashMap<DeviceCallback, Integer>();
	}

	/**
	 * Synchronized on this service. It starts the inherited executor if needed, then queues one
	 * task per callback registered under the interface class. It returns before any client is
	 * contacted, because delivery happens in those tasks.
	 */
	public synchronized <N, T extends TServiceClient> void invokeCallbacks(
			Class<?> interfaceName,
			TServiceClientFactory<T> clientFactory, ServiceConnection.ClientCallback<N> callback) {
		if (m_executor == null) {
			initExecutor();
		}
		Set<DeviceCallback> cbs = deviceCallbackRegistry.getCallbacks(interfaceName);
		Log.d(LOG_TAG, "Invoke callback, number of callbacks=" + cbs.size());
		for (DeviceCallback cb : cbs) {
			invokeCallback(interfaceName, cb, clientFactory, callback);
		}

	}

	/**
	 * Queues one asynchronous delivery to a single callback. If the executor refuses the task, the
	 * notification is dropped and only logged.
	 */
	public final <N, T extends TServiceClient> void invokeCallback(
			final Class<?> interfaceName, final DeviceCallback cb,
			final TServiceClientFactory<T> clientFactory,
			final ServiceConnection.ClientCallback<N> callback) {
		if (m_executor == null) {
			initExecutor();
		}
		try {
			m_executor.execute(new Runnable() {
				@Override
				public void run() {
					// Holding mLock across connect and invoke serializes all deliveries, so a
					// callback removed under mLock in removeStatusCallback cannot have its count
					// touched at the same time.
					synchronized (mLock) {
						// A callback is contacted only while it is still registered. A callback
						// that has been deregistered is skipped.
						if (deviceCallbackRegistry.contains(interfaceName, cb)
								) {
							ServiceConnection<N, T> sc = new ServiceConnection<N, T>(
									cb, clientFactory);
							N client;
							try {
								client = sc.connect();
								callback.invoke(client);
								// Success resets the count, so only failures in a row lead to
								// removal.
								mCallbackCountMap.put(cb, 0);
							} catch (WPTException e) {
								Log.e(LOG_TAG,
										"Exception, when attempting to connect to callback:"
												+ WhisperLinkUtil
												.describeDeviceCallback(cb)
												+ ", reason="
												+ e.getType()
												+ ", message=" + e.getMessage());
								// Only these three WPT exception types count toward removal; any
								// other type is logged and ignored.
								if ((e.getType() == 1006)
										|| (e.getType() == 1003)
										|| (e.getType() == 1)
										) {
									mCallbackCountMap.put(cb, mCallbackCountMap.get(cb) + 1);
								// If retry attempt is more than MAX, then remove callback.
								if (mCallbackCountMap.get(cb) > MAX_RETRY_ATTEMPT) {
									Log.e(LOG_TAG, "Remove callback from deviceCallbackRegistry.");
									deviceCallbackRegistry.remove(interfaceName, cb);
								    mCallbackCountMap.remove(cb);
									}
								}
							}
							catch (TTransportException e) {
								// Transport failures are logged but do not change the count.
								Log.e(LOG_TAG,
										"Exception, when attempting to connect to callback:"
												+ WhisperLinkUtil
												.describeDeviceCallback(cb)
												+ ", reason="
												+ e.getType()
												+ ", message=" + e.getMessage());
								} catch (Exception e) {
								Log.e(LOG_TAG, "Failed to notify listener", e);
								} finally {
								// The connection is closed whether the call succeeded or failed.
								sc.close();
								}
						}
					}
				}
			});
		} catch (TTransportException e) {
			// Raised when the executor rejects the task; for example, the bridge's executor throws
			// when no server is running.
			Log.e(LOG_TAG, "executor failed: " + e.getMessage());
		}
	}

	/**
	 * Asks the HDMI service to power the TV on; if that service is unavailable it only logs a
	 * warning and playback continues.
	 */
	private void turnTvOn() {
        AmazonHdmiServiceManager hdmiManager =
			(AmazonHdmiServiceManager) context.getSystemService("AmazonHdmiService");
        if (hdmiManager == null) {
			Log.w(LOG_TAG, "Could not turn on TV using CEC OTP");
			} else {
			hdmiManager.turnTvOn();
			}
	}

	/**
	 * Device-info metrics are reported first. turnTvOn runs only if the player accepted the
	 * source. A failure in metrics or turnTvOn is also wrapped as StateCode TWO.
	 */
	@Override
	public void setMediaSource(final String pUrl, final String pMimeType, final boolean pIsLiveStream,
			final boolean pResetPlayer, final String pDeviceInfo) throws SimplePlayerException,TException {
		try {
			EventMetrics event = new EventMetrics(this.context);
			event.reportDeviceInfo(pDeviceInfo);
			player.setMediaSource(pUrl, pMimeType, pIsLiveStream, pResetPlayer);
			turnTvOn();
		} catch (IllegalArgumentException e) {
			throw new SimplePlayerException(StateCode.ZERO, e.getMessage()); // argument
																				// security
																				// error
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void play() throws SimplePlayerException,TException {
		try {
			player.play();
			// The TV is switched on only after play succeeds.
			turnTvOn();
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}

	}

	@Override
	public void pause() throws SimplePlayerException,TException {
		try {
			player.pause();
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}

	}

	@Override
	public void stop() throws SimplePlayerException,TException {
		try {
			player.stop();
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}

	}

	@Override
	public void sendCommand(String pCommand) throws SimplePlayerException,TException {
		try {
			player.sendCommand(pCommand);
		} catch (IllegalArgumentException e) {
			throw new SimplePlayerException(StateCode.ZERO, e.getMessage()); // argument
																				// security
																				// error
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public boolean isMimeTypeSupported(final String pMimeType) throws SimplePlayerException,TException {
		try {
			return player.isMimeTypeSupported(pMimeType);
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void seek(final ToggleCode pMode, final long pTime) throws SimplePlayerException,TException {
		try {
			// OFF selects an absolute seek, and any other ToggleCode selects a relative one.
			MediaPlayer.Mode m = (pMode == ToggleCode.OFF ? MediaPlayer.Mode.Absolute : MediaPlayer.Mode.Relative);
			player.seek(m, pTime);
		} catch (IllegalArgumentException e) {
			throw new SimplePlayerException(StateCode.ZERO, e.getMessage()); // argument
																				// security
																				// error
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public MediaInfo getMediaInfo() throws SimplePlayerException,TException {
		try {
			MediaProperties v = player.getMediaInfo();
			// Copies source, MIME type and metadata into the RPC type. A null from the player ends
			// up as StateCode TWO through the general catch.
			return new MediaInfo(v.getSource(), v.getMimeType(), v.getMetadata());
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void setVolume(double pVolume) throws SimplePlayerException,TException {
		try {
			player.setVolume(pVolume);
		} catch (IllegalArgumentException e) {
			throw new SimplePlayerException(StateCode.ZERO, e.getMessage()); // argument
																				// security
																				// error
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void setMute(final boolean pIsMute) throws SimplePlayerException,TException {
		try {
			player.setMute(pIsMute);
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public long getDuration() throws SimplePlayerException,TException {
		try {
			return player.getDuration();
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public long getPosition() throws SimplePlayerException,TException {
		try {
			return player.getPosition();
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public SimplePlayerStatus getStatus() throws SimplePlayerException,TException {
		try {
			// Mute and volume are copied only when the status reports them, so optional fields
			// stay unset otherwise.
			PlayerStatus s = player.getStatus();
			SimplePlayerStatus r = new SimplePlayerStatus(toPlayerState(s.getState()),
					toErrorCode(s.getErrorCode()));
			if (s.hasMute()) {
				r.setMute(s.isMute());
			}
			if (s.hasVolume()) {
				r.setVolume(s.getVolume());
			}
			return r;
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public double getVolume() throws SimplePlayerException,TException {
		try {
			return player.getVolume();
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void setPlayerStyle(final String pStyle) throws SimplePlayerException,TException {
		try {
			player.setPlayerStyle(pStyle);
		} catch (IllegalArgumentException e) {
			throw new SimplePlayerException(StateCode.ZERO, e.getMessage()); // argument
																				// security
																				// error
		} catch (IllegalStateException e) {
			throw new SimplePlayerException(StateCode.ONE, e.getMessage()); // not
																			// prepared
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public void setPositionUpdateInterval(final long pInterval)
			throws SimplePlayerException,TException {
		try {
			player.setPositionUpdateInterval(pInterval);
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	@Override
	public boolean isMute() throws SimplePlayerException,TException {
		try {
			return player.isMute();
		} catch (Exception e) {
			throw new SimplePlayerException(StateCode.TWO, e.getMessage()); // general
		}
	}

	/**
	 * One listener shared by all remote callbacks. It is created on the first addStatusCallback
	 * and cleared when the last callback is removed.
	 */
	private MediaPlayer.StatusChangeListener statusCallback;

	@Override
	public void addStatusCallback(final DeviceCallback pCb) {
		// A callback already in the map returns here, before metrics, listener setup and
		// registration, so duplicates are registered once.
		synchronized (mLock) {
			if (mCallbackCountMap.containsKey(pCb)) {
				Log.d(LOG_TAG,
						"addStatusCallback - already included. cb=" + pCb.toString());
				return;
			} else {
				Log.d(LOG_TAG,
						"addStatusCallback - mCallbackCountMap added. cb=" + pCb.toString());
				mCallbackCountMap.put(pCb, 0);
			}
		}
		// A DeviceType metric is sent when the remote device's extended info has no capabilities,
		// or has no FlingSDKVersion entry. It has the form "DeviceType:<local device type>:<class
		// major>:<class minor>".
		if (pCb.device.getExInfo() != null) {
			EventMetrics event = new EventMetrics(this.context);
			if (pCb.device.getExInfo().getCapabilities() != null) {
				if (pCb.device.getExInfo().getCapabilities().getEntries().get("FlingSDKVersion") == null) {
					event.sendMetric("DeviceType:"
									+ WhisperLinkUtil.getLocalDevice(false).getDeviceType() + ":"
									+ pCb.device.getExInfo().getDeviceClassMajor() + ":" + pCb.device.getExInfo().getDeviceClassMinor());
				}
			} else {
				event.sendMetric("DeviceType:" + WhisperLinkUtil.getLocalDevice(false).getDeviceType() + ":"
						+ pCb.device.getExInfo().getDeviceClassMajor() + ":" + pCb.device.getExInfo().getDeviceClassMinor());
			}
		}

		// The player listener is installed only when none exists, so the player holds at most one
		// listener from this service.
		if (statusCallback == null) {
			statusCallback = new MediaPlayer.StatusChangeListener() {
				@Override
				public void onStatusChange(final PlayerStatus pStatus,
						final long pSequenceId) {
					Log.d(LOG_TAG, "status change - invoking callbacks");
					// The StatusChangeListener class is the registry key under which remote
					// callbacks are registered and looked up.
					invokeCallbacks(MediaPlayer.StatusChangeListener.class,
							m_callbackRegistry,
							new ServiceConnection.ClientCallback<StatusListener>() {
								@Override
								public void invoke(final StatusListener pClient)
										throws TException {
									Log.d(LOG_TAG, "calling client status change callback");
									// Each client gets its own SimplePlayerStatus built from the
									// same PlayerStatus, with optional mute and volume copied as
									// in getStatus.
									SimplePlayerStatus simplePlayerStatus = new SimplePlayerStatus(
											toPlayerState(pStatus.getState()),
											toErrorCode(pStatus.getErrorCode()));
									if (pStatus.hasMute()) {
										simplePlayerStatus.setMute(pStatus.isMute());
									}
									if (pStatus.hasVolume()) {
										simplePlayerStatus.setVolume(pStatus.getVolume());
									}
									// Sends the local device's UUID with the player's sequence id,
									// so the client can tell which device sent the update and in
									// what order.
									pClient.onStatusChanged(WhisperLinkUtil.getLocalDevice(false).getUuid(),
											simplePlayerStatus, pSequenceId);
								}

								@Override
								public void onError(final int pStatusCode)
										throws TException {
									// Only logged; the failure count is kept by invokeCallback,
									// not here.
									Log.e(LOG_TAG, "Error calling status callback");
								}
							});
				}
			};
			player.addStatusListener(statusCallback);
		}
		// Registered after the listener exists, so the callback can receive the next status
		// change.
		registerCallback(MediaPlayer.StatusChangeListener.class, pCb);
	}

	@Override
	public void removeStatusCallback(final DeviceCallback pCb) {
		// Deregistering first makes any task still queued for this callback fail its registry
		// check and skip it.
		deregisterCallback(MediaPlayer.StatusChangeListener.class, pCb);
		synchronized (mLock) {
			mCallbackCountMap.remove(pCb);
			Log.d(LOG_TAG,
					"removeStatusCallback - removed. cb=" + pCb.toString());
		}
		Set<DeviceCallback> set = deviceCallbackRegistry.getCallbacks(MediaPlayer.StatusChangeListener.class);
		// When no callbacks remain, the player listener is removed and cleared, so the next
		// addStatusCallback installs a new one.
		if (set == null || set.isEmpty()) {
			player.removeStatusListener(statusCallback);
			Log.d(LOG_TAG,
					"removeStatusCallback - call player to remove listener.");
			statusCallback = null;
		}

	}

	@Override
	public Class<?>[] getCallbackInterfaces() {
		// Status change callbacks are the only callback interface this service offers.
		return new Class[] { MediaPlayer.StatusChangeListener.class };
	}

	@Override
	public TProcessor getProcessor() {
		// Each call wraps this service in a new processor that dispatches incoming RPCs to the
		// methods above.
		return new MediaPlayerProcessor<PlayerProxyService>(this);
	}

	@Override
	public Object getHandler() {
		return this;
	}

}
