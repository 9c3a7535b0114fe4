/*
 * Builds a player view from two full-size layers: contentLayer for the render and subtitle views,
 * and the cover container from coverManager drawn on top. Touch events pass through
 * TouchGestureHandler and GestureForwarder back to this class, which hands each gesture to the
 * controller when one is set. setReceiverGroup installs a group, creates a DefaultGroupController
 * for it and attaches every receiver; later additions and removals arrive through groupListener.
 * Events raised by receivers go through receiverEventListener to the controller, the outside
 * listener and the layer manager, and destroy undoes this wiring.
 */
package app.player4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.player.ad.BaseAdLayer;
import app.player.ad.LayerContainer;
import app.player.ad.LayerPriorityComparator;
import app.player.ad.PriorityLayer;
import gesture.GestureCallback;
import gesture.GestureForwarder;
import gesture.TouchGestureHandler;
import group.DefaultGroupController;
import group.GroupController;
import layer.BaseLayerHost;
import layer.LayerBinder;
import layer.LayerManager;
import layer.LayerManagerImpl;
import app.util.PLog;
import ci.EventDispatcher;
import ci.PlayerStateProvider;
import ci.ReceiverEventBus;
import ci.ReceiverEventListener;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Hosts the render views and the cover layers of a receiver group,
 * and forwards gestures and events to the group controller and the layers.
 */
public final class SuperContainer extends FrameLayout implements GestureCallback {

	public static final Companion companion = new Companion(null);

	/**
	 * Set as a field initializer, which runs before the constructor body, so it already exists
	 * when gestureHelper is built with it.
	 */
	public final GestureForwarder gestureListener = new GestureForwarder(this);

	public TouchGestureHandler gestureHelper;

	public FrameLayout contentLayer;

	public PlayerStateProvider stateGetter;

	public ReceiverEventBus receiverGroup;

	/**
	 * Null until setReceiverGroup runs, which is why every gesture and event callback checks it
	 * first.
	 */
	public GroupController controller;

	/**
	 * Outside listener that also receives receiver events; it may stay null.
	 */
	public ReceiverEventListener onReceiverEventListener;

	public LayerContainer coverManager;

	public LayerManager layerManager;

	/**
	 * Forwards events sent by receivers to the controller, the external listener and the layers.
	 */
	public final ReceiverEventListener receiverEventListener;

	/**
	 * Attaches or detaches receivers when the group changes.
	 */
	public final ReceiverEventBus.GroupListener groupListener;

	public final BaseLayerHost baseLayerHost;


	public SuperContainer(Context context) {
		super(context);
		this.baseLayerHost = new BaseLayerHost() {


		};
		this.contentLayer = new FrameLayout(context);
		this.coverManager = new DefaultLayerContainer(context);
		// gestureHelper must exist before setGestureEnable below, which calls into it.
		this.gestureHelper = new TouchGestureHandler(context, gestureListener);
		this.layerManager = new LayerManagerImpl(new LayerBinder(this.baseLayerHost));

		this.setGestureEnable(true);

		// contentLayer is added first so the cover container, added next, draws above it; -1 is
		// MATCH_PARENT on both sides.
		this.addView(this.contentLayer, new ViewGroup.LayoutParams(-1, -1));
		this.addView(this.coverManager.getContainer(), new ViewGroup.LayoutParams(-1, -1));

		this.groupListener = new ReceiverEventBus.GroupListener() {

			@Override
			
			public void onReceiverRemoved(String key, EventDispatcher receiver) {
				SuperContainer.onReceiverRemoved(SuperContainer.this, receiver);
			}


			@Override
			
			public void onReceiverAdded(String key, EventDispatcher receiver) {
				SuperContainer.onReceiverAdded(SuperContainer.this, receiver);
			}
		};
		this.receiverEventListener = new ReceiverEventListener() {

			@Override
			public void onReceiverEvent(int eventCode, Bundle bundle) {
				GroupController groupController = SuperContainer.getController(SuperContainer.this);
				if (groupController != null) {
					// The controller sees the event first, then the outside listener, then the
					// layers.
					GroupController.Defaults.dispatchReceiverEvent(groupController, eventCode, bundle, null, 4, null);
				}

				ReceiverEventListener listener = SuperContainer.getReceiverEventListener(SuperContainer.this);
				if (listener != null) {
					listener.onReceiverEvent(eventCode, bundle);
				}

				SuperContainer.getLayerManager(SuperContainer.this).getEventDispatcher().onReceiverEvent(eventCode, bundle);
			}
		};
	}

	/**
	 * Static bridges that the anonymous listeners use to reach this container.
	 */
	public static final void onReceiverAdded(SuperContainer container, EventDispatcher receiver) {
		container.addReceiver(receiver);
	}

	public static final void onReceiverRemoved(SuperContainer container, EventDispatcher receiver) {
		container.removeReceiver(receiver);
	}

	public static final GroupController getController(SuperContainer container) {
		return container.controller;
	}

	public static final ReceiverEventListener getReceiverEventListener(SuperContainer container) {
		return container.onReceiverEventListener;
	}

	public static final LayerManager getLayerManager(SuperContainer container) {
		return container.layerManager;
	}

	public final void removeAllContentViews() {
		this.contentLayer.removeAllViews();
	}


	@Override
	public void onDoubleTap(MotionEvent event) {
		if (controller != null) {
			controller.onDoubleTap(event);
		}

	}


	@Override
	public void onDown(MotionEvent event) {
		if (controller != null) {
			controller.onDown(event);
		}

	}


	@Override
	public void onLongPress(MotionEvent event) {
		if (controller != null) {
			controller.onLongPress(event);
		}

	}


	@Override
	public void onScale(ScaleGestureDetector detector) {
		if (controller != null) {
			controller.onScale(detector);
		}

	}


	@Override
	public void onScaleBegin(ScaleGestureDetector detector) {
		if (controller != null) {
			controller.onScaleBegin(detector);
		}

	}


	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if (controller != null) {
			controller.onScaleEnd(detector);
		}

	}


	@Override
	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (controller != null) {
			controller.onScroll(e1, e2, distanceX, distanceY);
		}

	}


	@Override
	public void onSingleTapConfirmed(MotionEvent event) {
		if (controller != null) {
			controller.onSingleTapConfirmed(event);
		}

	}


	@Override
	public void onTouchEnd() {
		if (controller != null) {
			controller.onEndGesture();
		}

	}


	
	/**
	 * The group listener is removed before the receivers are cleared, so clearing them does not
	 * call back into removeReceiver.
	 */
	public final void destroy() {
		if (receiverGroup != null) {
			receiverGroup.removeGroupListener(groupListener);
		}

		if (receiverGroup != null) {
			receiverGroup.clearReceivers();
		}

		// The layer manager is torn down before the content views and covers are removed; the
		// controller field is left in place.
		layerManager.destroy();
		removeAllContentViews();
		detachAllCovers();
		receiverGroup = null;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")

	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling goes to gestureHelper, and its result tells the framework whether the
		// event was consumed.
		return gestureHelper.onTouchEvent(event);
	}

	/**
	 * Sends a receiver event to the controller and the layers.
	 * @param i event code.
	 * @param bundle event data.
	 */
	public final void dispatchReceiverEvent(int i, Bundle bundle) {
		// Unlike events raised by receivers, this path does not reach the listener set through
		// setOnReceiverEventListener.
		if (controller != null) {
			GroupController.Defaults.dispatchReceiverEvent(controller, i, bundle, null, 4, null);
		}

		layerManager.getEventDispatcher().onReceiverEvent(i, bundle);
	}

	/**
	 * Error events go to the controller when it is set, then to the layer event dispatcher.
	 */
	public final void dispatchErrorEvent(int i, Bundle bundle) {
		if (controller != null) {
			controller.onErrorEvent(i, bundle);
		}

		layerManager.getEventDispatcher().onErrorEvent(i, bundle);
	}

	/**
	 * Sends a player event to the controller and the layers.
	 * @param i event code.
	 * @param bundle event data.
	 */
	public final void dispatchPlayerEvent(int i, Bundle bundle) {
		if (controller != null) {
			controller.onPlayerEvent(i, bundle);
		}

		layerManager.getEventDispatcher().onPlayerEvent(i, bundle);
	}

	public final void setGestureEnable(boolean enable) {
		gestureHelper.setTapEnabled(enable);
	}

	public final void setGestureScrollEnable(boolean enable) {
		gestureHelper.setScaleEnabled(enable);
	}

	public final void setOnReceiverEventListener(ReceiverEventListener onReceiverEventListener) {
		this.onReceiverEventListener = onReceiverEventListener;
	}

	/**
	 * A null group clears the reference and returns at once.
	 */
	public final void setReceiverGroup(ReceiverEventBus serviceStore) {
		if (serviceStore == null) {
			receiverGroup = null;
			return;
		}

		// Old covers are detached, and the old group loses its listener, before the new group is
		// adopted, so the old group's changes stop reaching this container.
		detachAllCovers();

		if (receiverGroup != null) {
			receiverGroup.removeGroupListener(this.groupListener);
		}

		receiverGroup = serviceStore;
		controller = new DefaultGroupController(serviceStore);
		// Sorting before forEach attaches covers in comparator order; the listener is added only
		// after that pass, so each existing receiver is attached once.
		receiverGroup.sort(new LayerPriorityComparator());
		receiverGroup.forEach(null, new ReceiverEventBus.ValueListener2() {
			@Override
			public void visit(EventDispatcher receiver) {
				SuperContainer.onReceiverAdded(SuperContainer.this, receiver);
			}

		});
		receiverGroup.addGroupListener(this.groupListener);
	}

	public final void setRenderView(View view) {
		// Clearing contentLayer also drops any subtitle view, so setSubtitleRenderView must run
		// again after a new render view.
		removeAllContentViews();
		// -2 wraps the view's size and 17 is Gravity.CENTER.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 17);
		contentLayer.addView(view, params);
	}

	public static void dispatchReceiverEvent(SuperContainer conatiner, int i, Bundle bundle, int i2, Object obj) {
		// i2 is a bit mask: when its 2 bit is set, the bundle is replaced by null, and obj is
		// ignored. Example: i2 = 2 sends (i, null), while i2 = 0 sends (i, bundle).
		if ((i2 & 2) != 0) {
			bundle = null;
		}

		conatiner.dispatchReceiverEvent(i, bundle);
	}

	public final void setStateGetter(PlayerStateProvider stateGetter) {
		this.stateGetter = stateGetter;
		// The same provider is passed on to the layer manager.
		layerManager.bindStateGetter(stateGetter);
	}

	/**
	 * Adds a subtitle view on top of the render view.
	 * @param view subtitle view.
	 */
	public final void setSubtitleRenderView(View view) {
		// Added without clearing contentLayer, so it sits above the render view; each call adds
		// one more view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 17);
		contentLayer.addView(view, params);
	}

	/**
	 * Binds the receiver to this container and attaches it as a cover when it is a layer.
	 * @param receiver receiver to attach.
	 */
	public final void addReceiver(EventDispatcher receiver) {
		// Binding first routes this receiver's events into receiverEventListener; only BaseAdLayer
		// receivers also become covers.
		receiver.bindReceiverEventListener(receiverEventListener);
		if (receiver instanceof BaseAdLayer) {
			coverManager.addLayer((PriorityLayer) receiver);
			BaseAdLayer layer = (BaseAdLayer) receiver;
			String message = "on cover attach : " + receiver.getTag() + " ," + layer.getPriority();
			PLog.verbose("SuperContainer", message);
		}

	}

	/**
	 * Detaches the receiver's cover and unbinds it from this container.
	 * @param receiver receiver to detach.
	 */
	public final void removeReceiver(EventDispatcher receiver) {
		if (receiver instanceof BaseAdLayer) {
			coverManager.removeLayer((PriorityLayer) receiver);
			BaseAdLayer layer = (BaseAdLayer) receiver;
			String message = "on cover detach : " + receiver.getTag() + " ," + layer.getPriority();
			PLog.info("SuperContainer", message);
		}

		// Unbinding with null stops this receiver's events from reaching the container.
		receiver.bindReceiverEventListener((ReceiverEventListener) null);
	}

	public final void detachAllCovers() {
		// Only the cover container is cleared; receivers stay bound to receiverEventListener.
		coverManager.clear();
		PLog.verbose("SuperContainer", "detach all covers");
	}


	public static final class Companion {

		public Companion() {
		}

		public Companion(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}
}
