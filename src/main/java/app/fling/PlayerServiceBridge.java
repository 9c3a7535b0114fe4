package app.fling;

import android.content.Context;
import android.util.Log;

import core.BaseService;
import server.ProcessorServer;
import server.ServiceProcessor;

import org.apache.thrift.transport.TTransportException;

import platform.Platform;
import platform.PlatformListener;

import player.MediaPlayer;

import app.connection.BridgeExecutor;
import app.connection.WhisperLinkUtil;

/**
 * <p>Provides a simple static bridge that allows Java applications running within the 
 * Activity's process to expose a player as a WP service.</p> 
 */
public class PlayerServiceBridge {
	
	private static Context context; 
	
	private static ProcessorServer service;
	private static String serviceName;
	private static MediaPlayer playerApi;
	private static PlatformListener listener;
	
	
	/**
	 * Forwards each platform event to the listener given to init. On every reconnect it also
	 * starts the service if none is running.
	 */
	private final static PlatformListener statusListener = new PlatformListener(){ 
		
		@Override
		public void onDisconnected() {
			if(getListener() != null){
				getListener().onDisconnected();
			}
		}

		@Override
		public void onConnected() {
			if(getListener() != null){
				getListener().onConnected();
			}
			if(getService() ==null){
				restartService();
			}
		}

		@Override
		public void onError(int error) {
			if(getListener() != null){
				getListener().onError(error);
			}
		
		}

		@Override
		public void onDiscoveryChanged(int discoveryType) {
			if(getListener() != null){
				getListener().onDiscoveryChanged(discoveryType);
			}
		}
	}; 
		
	/**
	 * Tasks run on the current service; they fail with TTransportException until a service has
	 * been started. Shutdown only drops the reference to the service and does not stop it.
	 */
	private static BaseService.TaskExecutor executor = new BaseService.TaskExecutor() {

		@Override
		public void execute(Runnable command) throws TTransportException {
			if(getService() == null){
				throw new TTransportException("Service not started!");
			}else{
				getService().execute(command);
			}
		}

		@Override
		public void shutdown() {
			if(getService() != null){
				setService(null);
				
			}
			
		}
};
	
	/**
	 * Returns the listener for platform callbacks
	 * @return the listener that is set
	 */
	public static PlatformListener getListener() {
		return listener;
	}

	/**
	 * Returns the instance of the WP service 
	 * @return the running wp service
	 */
	public static ProcessorServer getService() {
		return service;
	}

	/**
	 * Sets the WP service
	 * @param service the service to set
	 * @return the service that was set.
	 */
	public static ProcessorServer setService(ProcessorServer service) {
		PlayerServiceBridge.service = service;
		return service;
	}
	/**
	 * Restarts the service
	 */
	protected static void restartService(){
		startService();
	}
	/**
	 * Creates and starts the WP service. 
	 */
	private final static void startService(){
		ServiceProcessor[] handlers = { 
			      new PlayerProxyService(context, serviceName, playerApi)
		    };

		for (ServiceProcessor handler : handlers) {
		      if (handler instanceof BaseService) {
		        ((BaseService)handler).setExecutor(executor);
		      }
		    }
		      // The server starts on a background thread, so the service is set and accepting
		      // tasks here even though it may not be listening yet.
		      service = WhisperLinkUtil.createServer(handlers, 8);
		      BridgeExecutor.runInBackground(new Runnable(){
		          public void run() {
		            try {
		            	Log.d("WPReceiverAdaptor", "Starting callback handlers");
		            	service.start();
		            } catch (Exception e) {
		            	Log.e("WPReceiverAdaptor", "Exception: ", e);
		            }
		          }
		        });   
		}
			
	/**
	 * <p>Initializes the Player Bridge. Stores the listener and the context and registers
	 * with the platform so the listener receives its callbacks.
	 * This method must be called before calling the configure method below.  
	 * </p> 
	 * @param context the Application context
	 * @param listener the service listener
	 */
	public final static void init(Context context, PlatformListener listener) {
		PlayerServiceBridge.listener = listener;
		PlayerServiceBridge.context = context; 
		Platform.init(context, statusListener);
	}
	
	/**
	 * <p> Configures the service to start. the {@link MediaPlayer} provides hooks for overriding
	 * the default player functions and manipulating the player.
	 * </p>
	 * <p>
	 * Note: You must call {@link PlayerServiceBridge#init(Context, PlatformListener)} before calling this method
	 * </p>
	 * @param name the name of the service
	 * @param player the {@link MediaPlayer} interface class  
	 */
	public final static void configure(String name, MediaPlayer player){
		PlayerServiceBridge.serviceName = name;
		PlayerServiceBridge.playerApi = player; 
	}
	
	/**
	 * Stops any currently running service. 
	 */
	public static void stopService(){
		// Runs in the background. If no service is set when it runs, there is nothing to stop.
		Runnable stopTask = new Runnable(){
			@Override
			public void run() {
				ProcessorServer current = getService();
				if(current != null){
					current.stop();
					setService(null);
				}
			}
		};
		BridgeExecutor.runInBackground(stopTask);
	}
	
	/**
	 * Stops the server and removes the platform listener
	 */
	public final static void release(){
		stopService();
		Platform.removeListener(statusListener);
	}
	
	

	
	
}
