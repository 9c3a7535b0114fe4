/*
 * Connects the app to the WhisperLink platform, runs a callback server, and turns registrar events
 * into DeviceSession notifications for a client DiscoveryListener. initialize stores the listener
 * and starts the platform connection. On connect, connectionCallback builds and starts the server,
 * registers the registrar listener and runs a search, then sets calbeDorAvailable and wakes
 * threads blocked in getHandler. All state is static, so one controller serves the whole process,
 * and shutdown undoes the setup. RegistrarCallback events come back through notifyDeviceAdded and
 * notifyDeviceRemoved, while forwardToDevice sends player status to sessions held in devices.
 */
package calbedor.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ExtendedInfo;

import player.rpc.PlayerService;
import player.rpc.PlayerServiceClient;
import player.rpc.SimplePlayerStatus;

import server.CallbackHolder;
import server.ProcessorServer;
import server.ServiceProcessor;

import platform.ConnectionCallback;
import platform.WhisperLinkPlatform;

import org.apache.thrift.TException;

import app.connection.BridgeExecutor;
import app.discovery.rpc.DiscoveryFilter;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;

import discovery.Discovery.DiscoveryListener;

@SuppressWarnings("all")
public class CalbeDorController {
    /**
     * Used both as the service id that RegistrarCallback matches and as the name in the discovery
     * filters built here.
     */
    public static String appName;
    /**
     * Callback server created on connect; it is null before then and after shutdownAdapter, which
     * getHandler and the registrar methods check.
     */
    public static ProcessorServer whisperLink;
    public static DiscoveryListener discoveryListener;
    /**
     * Sessions keyed by device UUID; registerHandlerForDevice treats a present key as already
     * registered, and notifyDeviceRemoved takes the entry out.
     */
    public static Map<String, DeviceSession> devices = new HashMap<String,DeviceSession>();
    /**
     * Held while adding or removing the registrar listener so a search and a removal do not
     * interleave on the registrar.
     */
    public static Object searchLock = new Object();
    public static Object handlerLock = new Object(); // CalbeDor handle wait(s)
    /**
     * Filter built from appName with no device, passed to discoverSupportedDevices when listing
     * known devices.
     */
    public static DiscoveryFilter client;
    /**
     * Set true only after the server starts and the initial search ends; getHandler loops on it
     * under handlerLock.
     */
    public static volatile boolean calbeDorAvailable = false;
	public static String packageName;

    /**
     * Must run before the other calls; clearing devices drops sessions left from an earlier run,
     * and the outcome of connect is delivered to connectionCallback rather than returned.
     */
    public static final void initialize(Context context, String appName, DiscoveryListener discoveryListener) {
        CalbeDorController.discoveryListener = discoveryListener;
        CalbeDorController.appName = appName;
        CalbeDorController.packageName = context.getPackageName();
        CalbeDorController.client = new DiscoveryFilter(appName, null);
        CalbeDorController.devices.clear();
        WhisperLinkPlatform.connect(context, CalbeDorController.connectionCallback);
    }

    /**
     * Platform connection events; onConnected does its setup on BridgeExecutor rather than on the
     * calling thread, and disconnect events are ignored.
     */
    public static final ConnectionCallback connectionCallback = new ConnectionCallback() {
		@Override
		public void onConnected() {
			BridgeExecutor.execute(new Runnable() {
				@Override
				public void run(){
					try {
						Log.i("WPControllerAdapter", "WhisperLinkPlatform connected");
						// Two processors are served: RegistrarCallback with appName as its
						// service-id tag, and DeviceCallbackService, whose callback getHandler
						// later reads.
						CalbeDorController.setWhisperLink(WhisperLinkUtil.createServer(new ServiceProcessor[]{new RegistrarCallback(CalbeDorController.getAppName()), new DeviceCallbackService()}, 12));
						Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - start callback handler");
						getWhisperLink().start();
						Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - init registrarListener");
						// Runs after the server is stored and started because searchAllDevices
						// reads whisperLink and fetches the RegistrarCallback handler from it.
						CalbeDorController.initRegistrarListener();
						// Signal that CalbeDor is now available
						synchronized(CalbeDorController.getHandlerLock()) {	
							Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized enter");								
							CalbeDorController.setCalbeDorAvailable(true);
							CalbeDorController.getHandlerLock().notifyAll();
							Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized exit");
						}
					} catch (Exception e) {
						Log.e("WPControllerAdapter", "Exception: ", e);
					}
				}
			});
		}
		@Override
		public void onDisconnected() {
		}

		@Override
		public void onDisconnectFailed(int code) {
		}

		// A failed connect is reported to the listener as a discovery failure; an exception from
		// the listener is logged so it does not propagate back to the platform.
		@Override
		public void onConnectFailed(int code) {
			if (discoveryListener != null) {
				try {
					discoveryListener.onDiscoveryFailure();
				} catch (Exception e) {
					Log.e("WPControllerAdapter",
							"Exception in client discovery failure callback", e);
				}
			}
		}
	};

    /**
     * Clears the listener first so registrar events during teardown are not reported, and resets
     * the flag last so later getHandler calls wait for a new connection.
     */
    public static final void shutdown() {
        discoveryListener = null;
        shutdownAdapter();
        WhisperLinkPlatform.disconnect(connectionCallback);
		calbeDorAvailable = false;
    }

    /**
     * Does nothing when no server exists, so repeated calls are harmless; otherwise removes the
     * registrar listener, stops the server and drops the reference.
     */
    public static void shutdownAdapter() {
		Log.i("WPControllerAdapter", "shutdownAdapter - Init");
		
        if (whisperLink != null) {
			Log.i("WPControllerAdapter", "shutdownAdapter - Enter");
            stopWhisperLink();
            // Call stop to shutdown the server...
            whisperLink.stop();
            whisperLink = null;
			Log.i("WPControllerAdapter", "shutdownAdapter - Exit");
        }
    }

    public static ProcessorServer getWhisperLink() {
        return whisperLink;
    }

    public static ProcessorServer setWhisperLink(ProcessorServer whisper) {
        whisperLink = whisper;
		return whisperLink;
    }

    public static Object getHandlerLock() {
        return handlerLock;
    }
	
	public static boolean setCalbeDorAvailable(boolean isAvailable) {
		calbeDorAvailable = isAvailable;
		return calbeDorAvailable;
	}

    public static String getAppName() {
        return appName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static DiscoveryListener getDiscoveryListener() {
        return discoveryListener;
    }
    
    /**
     * Blocks until onConnected has finished; an interrupt is logged and the wait resumes, so the
     * loop exits only once the flag is true. Returns null if the server has since been cleared by
     * shutdownAdapter.
     */
    public static final DeviceCallback getHandler() {
        // Ensure that calbedor is already available
        synchronized (handlerLock) {
			while (!calbeDorAvailable) {
				try {
					Log.d("WPControllerAdapter", "getHandler - wait for CalbeDorAvailable");
					handlerLock.wait();
				} catch (InterruptedException e) {
					Log.e("WPControllerAdapter", "InterruptedException msg="+e);
				}
			}				
        }
        if (whisperLink != null) {
            // The DeviceCallback belongs to the DeviceCallbackService handler, so every caller
            // gets the same object and these edits are repeated on it on each call.
            DeviceCallback dci = ((CallbackHolder) whisperLink.getProcessorHandler(DeviceCallbackService.class)).getCallback();
            if (dci.device.getExInfo() == null) {
                dci.device.setExInfo(new ExtendedInfo());
            }
            dci.device.exInfo.setManufacturer(Build.MANUFACTURER);
            dci.device.exInfo.setModel(Build.MODEL);
            dci.device.exInfo.setManufacturerIsSet(true);
            dci.device.exInfo.setModelIsSet(true);
            Dictionary capings = null;
            Map<String,String> entries = null;

            // Existing capabilities and entries are reused when present, so earlier keys survive
            // and only the SDK version key is added or overwritten; a missing dictionary or map
            // starts empty.
            capings = new Dictionary();
            entries = new HashMap<String, String>();

            if (dci.device.exInfo.getCapabilities() != null) {
                capings = dci.device.exInfo.getCapabilities();
                if(capings.getEntries() != null) {
                    entries = capings.getEntries();
                }
            }
            entries.put("FlingSDKVersion","1.3.5");
            capings.setEntries(entries);
            capings.setEntriesIsSet(true);
            dci.device.exInfo.setCapabilities(capings);
            dci.device.exInfo.setCapabilitiesIsSet(true);
            return dci;
        }
		Log.e("WPControllerAdapter", "getHandler - mCallbackHandler was null");		
        return null;
    }

    /**
     * Returns null for a device whose UUID is already a key in devices; otherwise defers to
     * getHandler and can block until the platform is connected. It does not add the device to
     * devices.
     */
    public static final DeviceCallback registerHandlerForDevice(Device2 device) {
		DeviceCallback mCallbackHandler = null;
        if (devices.containsKey(device.getUuid())) {
        	Log.i("WPControllerAdapter", "registerHandlerForDevice - already registered");
            return null;
        }
        else {
        	Log.i("WPControllerAdapter", "registerHandlerForDevice - getting from processor");
            mCallbackHandler = getHandler();
        }
        return mCallbackHandler;
    }

    public static final void unregisterHandlerForDevice(Device2 device) {
        Log.i("WPControllerAdapter", "unregisterHandlerForDevice - Removing device from the map");
        devices.remove(device.getUuid());
    }

    /**
     * Looks up the session using the given string as the map key, and drops the status without
     * notice when nothing matches.
     */
    public static final void forwardToDevice(String deviceName, SimplePlayerStatus status, long streamLength) {
        DeviceSession deviceSession = devices.get(deviceName);
        if (deviceSession != null) {
            deviceSession.sendStatus(status, streamLength);
        }
    }

    public static void stopWhisperLink() {
        removeRegistrarListener();
        whisperLink.stop();
    }

    public static void initRegistrarListener() {
        CalbeDorController.searchAllDevices();
    }
    
    /**
     * Remove the registered listener
     */
    public static void removeRegistrarListener() {
    	try {
            Log.i("WPControllerAdapter", "removeRegistrarListener - Enter");    		
			ServiceConnection<DiscoveryService, DiscoveryClient> mSVCConn = WhisperLinkUtil.connectToRegistrar();
			try {
		        DiscoveryService service = mSVCConn.connect();
				if (whisperLink != null) {
					synchronized (searchLock) {
						DeviceCallback listener = ((CallbackHolder) whisperLink.getProcessorHandler(RegistrarCallback.class))
								.getCallback();
						service.removeRegistrarListener(listener);
				        Log.i("WPControllerAdapter", "removeRegistrarListener - Exit");
					}
				}
			}
			finally {
				mSVCConn.close();
			}
		} catch (Exception e) {
	        Log.e("WPControllerAdapter", "Exception msg= ", e);
		}
	}

    /**
     * Registers the registrar listener, starts a search on all routes except tcomm
     * and reports the devices already known to the discovery listener.
     */
    public static final void searchAllDevices() {
        ServiceConnection<DiscoveryService,DiscoveryClient> mSVCConn = null;
        try {
            mSVCConn = WhisperLinkUtil.connectToRegistrar();
            DiscoveryService service = mSVCConn.connect();
            if (whisperLink != null) {
                synchronized (searchLock) {
                    DeviceCallback mListener = ((CallbackHolder) whisperLink.getProcessorHandler(RegistrarCallback.class))
                            .getCallback();
                    service.addRegistrarListener(mListener);
                    Log.i("WPControllerAdapter", "initRegistrarListener - searchAll");
                    // tcomm is taken out of the explorer list so the search skips that route, in
                    // line with serviceAdded ignoring it; a null list becomes an empty one.
                    List<String> routes = service.getAvailableExplorers();
                    if (routes != null) {
                        routes.remove("tcomm");
                    } else {
                        routes = new ArrayList();
                    }
                    service.searchAll(null, routes, false);
                    // Each known device is reported separately, and an exception from the listener
                    // is logged per device, so one failure does not stop the rest. Only TException
                    // is caught here; the finally block closes the registrar connection in every
                    // case.
                    List<Device2> deviceList = discoverSupportedDevices(service, client);
                    if (deviceList != null) {
                        for (Device2 device : deviceList) {
                            try {
                                discoveryListener.onDeviceAdded(new DeviceSession(device));
                            } catch (Exception e) {
                                Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
                            }
                        }
                    }
                    Log.i("WPControllerAdapter", "Number of initial devices supporting:" + (deviceList != null ? deviceList.size() : 0));
                }
            } else {
                Log.e("WPControllerAdapter", "initRegistrar - ServiceProcessor was null");
            }
        } catch (TException e) {
            Log.e("WPControllerAdapter", "TException connecting to registrar", e);
        } finally {
            if (mSVCConn != null) {
                mSVCConn.close();
            }
        }
    }

    /**
     * Asks the registrar for devices matching the filter and keeps, in order, those that
     * isCloudOnlyDevice rejects.
     */
    public static List<Device2> discoverSupportedDevices(DiscoveryService svc, DiscoveryFilter filter) throws TException {
        List<Device2> deviceXs = svc.getKnownDevices(filter);
        List<Device2> supportedDeviceXs = new ArrayList<Device2>();
        for (Device2 deviceX : deviceXs) {
            if (!isCloudOnlyDevice(deviceX)) {
                supportedDeviceXs.add(deviceX);
            }
        }
        return supportedDeviceXs;
    }

    /**
     * True when routes are unset, empty, or exactly the single key "cloud". Example: {cloud} gives
     * true, {cloud, inet} gives false since the size is 2, and {inet} gives false.
     */
    public static boolean isCloudOnlyDevice(Device2 deviceX) {
        if (deviceX.isSetRoutes()) {
            Map<?, ?> map = deviceX.getRoutes();
            Log.d("WPControllerAdapter", ("device=" + deviceX.getUuid()) + " routes=" + map.keySet().toString());
            if (map.size() > 0) {
                return map.containsKey("cloud") && map.size() == 1;
            }
        }
        return true;
    }

    /**
     * Builds a filter for this one device under appName, looks up its service description and
     * wraps both in a ServiceConnection with the player client factory; the caller connects it.
     */
    public static final ServiceConnection<PlayerService,PlayerServiceClient> createSession(Device2 device) {
        DiscoveryFilter request = new DiscoveryFilter(appName, device);
        return new ServiceConnection<PlayerService,PlayerServiceClient>(device, WhisperLinkUtil.findDescription(request), new PlayerServiceClient.ClientFactory());
    }

    /**
     * Reuses the stored session when the UUID is known, else builds a fresh one without storing
     * it; nothing happens when no listener is set.
     */
    public static final void notifyDeviceAdded(Device2 device) {
        if (CalbeDorController.discoveryListener != null) {
            try {
                DeviceSession deviceSession = devices.get(device.getUuid());
                if (deviceSession == null) {
                    deviceSession = new DeviceSession(device);
                }
                CalbeDorController.discoveryListener.onDeviceAdded(deviceSession);
            } catch (Exception e) {
                Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
            }
        }
    }

    /**
     * Removes the stored session so the UUID can register again; when none was stored, a temporary
     * session is built just for the callback.
     */
    public static final void notifyDeviceRemoved(Device2 device) {
        if (CalbeDorController.discoveryListener != null) {
            try {
                DeviceSession deviceSession = devices.remove(device.getUuid());
                if (deviceSession == null) {
                    deviceSession = new DeviceSession(device);
                }
                CalbeDorController.discoveryListener.onDeviceRemoved(deviceSession);
            } catch (Exception e) {
                Log.e("WPControllerAdapter", "Exception in client discovery (removed) callback", e);
            }
        }
    }

    public static final Map<String, DeviceSession> getDevices() {
        return devices;
    }
}
