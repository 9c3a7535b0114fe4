/*
 * Keeps a cache of discovered remote devices and their services, merges the lists that discovery
 * agents report into it, and passes each resulting change to a callback. Agent reports enter
 * through mergeMatches and go to ServiceCache.mergeAll, which calls mergeDevice once per device.
 * Merger's static helpers diff the service sets, merge device fields, extended info and routes,
 * and fill a MergeResult; only results with changes reach callback.onServicesUpdated. Network,
 * account and stop events fill a list of pending transport names ("inet", "cloud"). Reports from
 * agents whose name is pending are discarded, and routes with those names are removed from cached
 * devices.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.NetworkEvent;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import platform.core.PlatformCoreManager;

public class DiscoveryManager2 {
 
  /**
   * One entry per device uuid. Devices it hands out are copies, so callers cannot change cached
   * devices through them.
   */
  private final ServiceCache cache = new ServiceCache();
  /**
   * Receives the local device and lists of MergeResult; every onServicesUpdated call below is made
   * while lock is held, so updates reach it one batch at a time.
   */
  private final EndpointDiscoveryService callback;
  // Internet routes will be "pending" until we determine connectivity
  private List<String> pendingTransports = new ArrayList<String>();
  /**
   * Guards pendingTransports and the calls into the cache that report to the callback; getLock
   * exposes it so outside code can hold the same lock.
   */
  private final Object lock = new Object();
  
  /**
   * Account hint of the local device as last read; onNetworkChanged compares the new hint with it
   * to detect an account change.
   */
  private String lastAccount = null;

  public DiscoveryManager2(EndpointDiscoveryService callback) {
    this.callback = callback;
  }

  /**
   * If the agent's name is pending, the whole batch is dropped and nothing is cached, so those
   * devices are learned only from a later report. Otherwise the callback hears of the batch only
   * when at least one device changed.
   */
  public void mergeMatches(DiscoveryAgent agent, List<DeviceServices> deviceServices) {
    synchronized (this.lock) {
      // matches from pending transports are ignored
      if (this.pendingTransports.contains(agent.getName()))
        return;

      List<MergeResult> updates = this.cache.mergeAll(agent, deviceServices);
      if (!updates.isEmpty())
        this.callback.onServicesUpdated(updates);
    }
  }
  
  /**
   * Wraps one match in a list so a single report takes the same path and locking as a batch.
   */
  public void mergeMatch(DiscoveryAgent agent, DeviceServices match) {
    ArrayList<DeviceServices> list = new ArrayList<DeviceServices>();
    list.add(match);
    mergeMatches(agent, list);
  }
  
  /**
   * Callers hold lock. Removes every pending route name from every cached device and reports only
   * the devices that lost at least one route, with those names in getRoutes; services stay as
   * cached.
   */
  private void notifyPending() {
    if (!this.pendingTransports.isEmpty()) {
      List<MergeResult> drops = this.cache.dropServices(
          this.pendingTransports);
      if (!drops.isEmpty())
        this.callback.onServicesUpdated(drops);
    }
  }
  
  /**
   * Not under lock; ServiceCache guards the map lookup itself. Returns a copy, or null for an
   * unknown uuid.
   */
  public Device2 getDevice(String uuid) {
    return this.cache.findDevice(uuid);
  }
  
  // cached matches with copied devices
  public List<DeviceServices> getMatches(String uuid) {
    // The argument is looked up as a service id: each cached device offering that service yields
    // one DeviceServices holding a device copy and only that service.
    synchronized (this.lock) {
      return this.cache.findMatches(uuid);
    }
  }
  
  public Object getLock() {
    return this.lock;
  }
  
  //-------------------------------------------------------------
 
  public void onNetworkEvent(NetworkEvent event) {
    Log2.debug("DiscoveryManager2", "onNetworkEvent: " + event);
    synchronized (this.lock) {
      // Rebuilds the pending set from scratch: disconnected makes both "inet" and "cloud" pending,
      // connected without a local network makes only "inet" pending, and connected with a local
      // network leaves nothing pending. Clearing does not restore routes that were already
      // dropped; they return when an agent reports them again.
      this.pendingTransports.clear();
      if (!event.isConnected()) {
        this.pendingTransports.add("inet");
        this.pendingTransports.add("cloud");
      } else if (!event.hasLocalNetwork()) {
        this.pendingTransports.add("inet");
      } 
      // Drops the newly pending routes from the cache at once, rather than waiting for the next
      // report.
      this.notifyPending();
    }
  }

  // When the local account changes, restarts the "tcomm" agent and drops cloud routes
  public void onNetworkChanged() {
    String oldAccount = this.lastAccount;
    // Read before the comparison so lastAccount always holds the latest hint, whether or not it
    // changed.
    Device2 info = WhisperLinkUtil.getLocalDevice(false);
    this.lastAccount = info.getAccountHint();
    // Nothing happens unless the account hint differs from the one stored on the previous call.
    if (!CommonUtils.areEqual(oldAccount, this.lastAccount)) {
      DiscoveryAgent agent = null;
      // Takes the first endpoint whose alias is "tcomm"; start runs outside lock, and nothing is
      // started if no endpoint has that alias.
      for (DiscoveryAgent candidate : PlatformCoreManager.getCurrentInstance().getAllEndpoints()) {
        if ("tcomm".equals(candidate.getAlias())) {
          agent = candidate;
          break;
        }
      }
      if (null != agent) { 
        agent.start();
      }
      synchronized (this.lock) {
        this.callback.setLocalDevice(info);
        
        // dropCloud reports every cached device as changed, even those that had no cloud route, so
        // the callback sees all devices again after the account switch.
        List<MergeResult> drops = this.cache.dropCloud();
        if (!drops.isEmpty())
          this.callback.onServicesUpdated(drops);
      }
    }
  }
  
  /**
   * Refreshes the local device and stored account hint without dropping anything from the cache.
   * It also clears the pending set, so reports from every agent are accepted again; setLocalDevice
   * is called here outside lock.
   */
  public void resetAccount() {
    Device2 info = WhisperLinkUtil.getLocalDevice(false);
    this.callback.setLocalDevice(info);
    this.lastAccount = info.getAccountHint();
    synchronized (this.lock) {
      this.pendingTransports.clear();
    }
  }

  // Marks inet and cloud routes as pending and drops them from cached devices
  public void stop() {
    Log2.info("DiscoveryManager2", "stop");
    synchronized (this.lock) {
      // Until onNetworkEvent or resetAccount clears the set again, mergeMatches ignores reports
      // from the inet and cloud agents.
      this.pendingTransports.clear();
      this.pendingTransports.add("inet");
      this.pendingTransports.add("cloud");
      this.notifyPending();
    }
  }

  //-------------------------------------------------------------

  public static class MergeResult {
    /**
     * Snapshot built by toMatch from the stored entry, so its device is a copy.
     */
    private DeviceServices match;
    /**
     * Null means no route changed; otherwise it holds the names of the routes added, changed or
     * dropped.
     */
    private List<String> routes = null;
    // keys are service ids
    private Map<String, ServiceDescription> found = null;
    /**
     * Services that were cached but are missing from the new report; like found, set only when
     * non-empty.
     */
    private Map<String, ServiceDescription> lost = null;
    private boolean deviceChanged;
   
    /**
     * Package-private; ServiceCache and Merger, nested in the same outer class, fill the private
     * fields directly.
     */
    MergeResult() { 
    }

    public DeviceServices getMatch() {
      return this.match;
    }

    // never null
    public List<String> getRoutes() {
      return this.routes != null ? routes :
          Collections.<String> emptyList();
    }

    // never null
    public Map<String, ServiceDescription> getFound() {
      return this.found != null ? found :
          Collections.<String, ServiceDescription> emptyMap();
    }

    // never null
    public Map<String, ServiceDescription> getLost() {
      return this.lost != null ? lost :
          Collections.<String, ServiceDescription> emptyMap();
    }
    
    /**
     * applyDiff and addRoute only ever set non-empty values, so any non-null field here means a
     * real change.
     */
    public boolean hasChanges() {
      return this.found != null || this.lost != null
          || this.deviceChanged || this.routes != null;
    }

    public boolean isDeviceChanged() {
      return this.deviceChanged;
    }

    /**
     * Creates the list on first use; it does not filter out duplicate names.
     */
    private void addRoute(String agentName) {
      if (this.routes == null)
        this.routes = new ArrayList<String>();
      this.routes.add(agentName);
    }
    
    public String toString() {
      StringBuffer buff = new StringBuffer("MergeResult");
      // match must be set before this is called.
      buff.append(" uuid=").append(this.match.getDevice().getUuid());
      buff.append(" acct=").append(this.match.getDevice().getAccountHint());
      buff.append(" deviceChanged=").append(this.deviceChanged);
      buff.append(" routesChanged=").append(this.getRoutes());
      buff.append(" svcFound=").append(this.getFound().keySet());
      buff.append(" svcLost=").append(this.getLost().keySet());
      buff.append(" svcs=[");
      // Compares sizes only. For a new device, all of its services are found, so the list is
      // printed as a placeholder instead of repeating the same ids.
      if (this.getFound().size() == this.match.getServices().size())
        buff.append("<same_as_found>]");
      else {
        for (ServiceDescription svc : this.match.getServices())
          buff.append(svc.getSid()).append(" ");
        buff.append("]");
      }
      
      return buff.toString();
    }
  }

  static class ServiceCache {
    /**
     * Keyed by device uuid. Every write happens under mergeLock, and the put in mergeDevice also
     * takes entriesLock.
     */
    private Map<String, CacheEntry> entries;
    /**
     * Lets findDevice read the map without waiting on a whole merge.
     */
    final private Object entriesLock = new Object();
    /**
     * Serialises merges and drops. Code that takes both locks takes mergeLock first, then
     * entriesLock. findMatches iterates holding mergeLock alone, which is enough because the map
     * is written only under it.
     */
    final private Object mergeLock;
  
    ServiceCache() {
      this.mergeLock = new Object();
      this.entries = new HashMap<String, CacheEntry>();
    }
    
    /**
     * The device is copied, but the ServiceDescription objects are shared with the cache entry.
     */
    private DeviceServices toMatch(CacheEntry entry) {
      DeviceServices match = new  DeviceServices();
      match.setDevice(entry.getDevice().copy());
      for (ServiceDescription tsv : entry.getServices().values())
        match.addToServices(tsv);
      return match;
    }
    
    Device2 findDevice(String uuid) {
      synchronized (this.entriesLock) {
        CacheEntry entry = this.entries.get(uuid);
        if (entry != null)
          return entry.getDevice().copy();
        else
          return null;
      }
    }
    
    List<DeviceServices> findMatches (String serviceId) {
      List<DeviceServices> matches = new ArrayList<DeviceServices>();
      synchronized (this.mergeLock) {
        for (CacheEntry entry : this.entries.values()) {
          if (entry.getServices().containsKey(serviceId)) { 
            List<ServiceDescription> svcList = new ArrayList<ServiceDescription>(1);
            svcList.add(entry.getServices().get(serviceId));
            matches.add(new DeviceServices(entry.getDevice().copy(), svcList));
          }
        }
      }
      return matches;
    }
    
    /**
     * Holds mergeLock across the whole batch so no other merge or drop runs between its devices.
     * mergeDevice takes the same lock again, which Java monitors allow.
     */
    List<MergeResult> mergeAll(DiscoveryAgent agent,
        List<DeviceServices> deviceServices) {
      List<MergeResult> updates = new ArrayList<MergeResult>();
      synchronized (this.mergeLock) {
        for (DeviceServices item : deviceServices) {
          MergeResult result = this.mergeDevice(
              agent, item.getDevice(), item.getServices()); 
          if (result != null)
            updates.add(result); // 'no change' results not added
        }
      }
      return updates;
    }

    // removes the given routes from every cached device
    List<MergeResult> dropServices(List<String> aliases) {
      List<MergeResult> updates = new ArrayList<MergeResult>();
      synchronized (this.mergeLock) {
        synchronized (this.entriesLock) {
          for (CacheEntry oldEntry : this.entries.values()) {
            MergeResult result = new MergeResult();
            for (String alias : aliases) 
              if (oldEntry.getDevice().getRoutes().remove(alias) != null)
                result.addRoute(alias);
            if (result.routes != null) {
              result.match = toMatch(oldEntry);
              updates.add(result);
            }
          }
        }
      }
      return updates;
    }

    // reports every cached device as changed, without its cloud route and device serial
    private List<MergeResult> dropCloud() {
      synchronized (this.mergeLock) {
        synchronized (this.entriesLock) {
          List<MergeResult> updates = new ArrayList<MergeResult>(this.entries.size());
          for (CacheEntry oldEntry : this.entries.values()) {
            MergeResult result = new MergeResult();
            result.deviceChanged = true;
            if (oldEntry.getDevice().getRoutes().remove("cloud") != null)
              result.addRoute("cloud");
            // Called for its side effect of removing the "tcommDeviceSerial" capability from the
            // cached device; the return value is ignored.
            Merger.hasDeviceSerial(oldEntry.getDevice());
            result.match = toMatch(oldEntry);
            updates.add(result);
          }
          return updates;
        }
      }
    }

    // Merges a device reported by an agent into the cache; returns null when nothing changed
    private MergeResult mergeDevice(
        DiscoveryAgent senderAgent, Device2 senderDevice,
        List<ServiceDescription> senderServices) {
      MergeResult result = new MergeResult();
      // Keeps only services allowed by the device's priority, keyed by service id; if two services
      // share an id, the later one wins.
      Map<String, ServiceDescription> senderServiceMap = Merger.
          mapByUuid(senderServices, WhisperLinkUtil.getPriority(senderDevice));
      // Left blank here; copyDevice or mergeInto fills it, and it replaces the cached device only
      // when something changed.
      Device2 outputDevice = new Device2();  // new'd and set by Merger
      synchronized (this.mergeLock) {
        CacheEntry oldEntry = this.entries.get(senderDevice.getUuid());
        
        if (oldEntry == null) {
          // With no old services, every service in the report is found.
          Merger.applyDiff(null, senderServiceMap, result);
          result.deviceChanged = true;
          Merger.copyDevice(senderDevice, outputDevice);
          /*
           * Reset the route for the sender agent
           */
          result.addRoute(senderAgent.getName());
          // The sender device must carry a route under the agent's own name. The route is
          // deep-copied so the cache does not share it with the sender.
          Route sourceRoute = senderDevice.getRoutes().get(senderAgent.getName())
            .deepCopy();
          Merger.clearEndpoint(sourceRoute, senderAgent.getName());
          outputDevice.putToRoutes(senderAgent.getName(), sourceRoute);
        } else {
          // The new report's service map replaces the old one entirely, so services it omits are
          // reported lost even if another agent reported them earlier.
          Merger.applyDiff(oldEntry.getServices(), senderServiceMap, result);
          result.deviceChanged = Merger.mergeInto(oldEntry.getDevice(),
              senderDevice, outputDevice);
          // merge won't reference old routes, so copy them
          for (Map.Entry<String, Route> oldRoute : oldEntry.getDevice().getRoutes().entrySet())
            outputDevice.putToRoutes(oldRoute.getKey(), oldRoute.getValue());
          if (Merger.mergeService(outputDevice, senderDevice, senderAgent.getName()))
              result.addRoute(senderAgent.getName());
        }
        // Without changes the old entry stays as it is, outputDevice is discarded, and null tells
        // mergeAll to skip the device.
        if (result.hasChanges()) {
          CacheEntry newEntry = new CacheEntry(outputDevice, senderServiceMap);
          result.match = toMatch(newEntry);
          synchronized (this.entriesLock) {
            this.entries.put(outputDevice.getUuid(), newEntry);
          }
          Log2.info("DiscoveryManager2",  "merge() " + senderAgent.getAlias() +
            " " + result.toString());
        } else {
          Log2.info("DiscoveryManager2",  "merge() " + senderAgent.getAlias() +
          " noChanges uuid=" + senderDevice.getUuid());
          result = null;
        }

        return result;
      }
    }
    
    // ---------------------------------------------------------------

    private static class CacheEntry {
      private Device2 device;
      private Map<String, ServiceDescription> services;

      CacheEntry(Device2 device, Map<String, ServiceDescription> services) {
        this.device = device;
        this.services = services;
      }

      Device2 getDevice() {
        return device;
      }

      Map<String, ServiceDescription> getServices() {
        return services;
      }
    }
  }
  
  static class Merger {
    
    /**
     * WhisperLinkUtil.isPriorityAtMost decides which services pass; the map is keyed by service
     * id.
     */
    static Map<String, ServiceDescription> mapByUuid(List<ServiceDescription> deviceServices, int priority) {
      Map<String, ServiceDescription> uuidMappedServices = new HashMap<String, ServiceDescription>();
      // map of service id to service, filtered by priority
      for (ServiceDescription service : deviceServices)
        if (WhisperLinkUtil.isPriorityAtMost(service, priority))
          uuidMappedServices.put(service.getSid(), service);
      return uuidMappedServices;
    }

    /**
     * Copies the scalar fields but not the routes, which the caller adds. exInfo is never left
     * null, and mergeInto's deepCopy of the cached exInfo relies on that.
     */
    static void copyDevice(Device2 source, Device2 dest) {
      dest.setUuid(source.getUuid());
      dest.setFriendlyName(source.getFriendlyName());
      dest.setAccountHint(source.getAccountHint());
      dest.setFamilyHint(source.getFamilyHint());
      dest.setCdsId(source.getCdsId());
      dest.setDeviceType(source.getDeviceType());
      dest.setExtProtocolVersion(source.getExtProtocolVersion());
      if (source.getExInfo() != null)
        dest.setExInfo(source.getExInfo().deepCopy());
      else
        dest.setExInfo(new ExtendedInfo());
    }
    
    /**
     * A null map counts as empty. Example: old {a, b} and new {b, c} give found {c} and lost {a};
     * b is not reported even if its description changed.
     */
    static void applyDiff(Map<String, ServiceDescription> oldServices, 
        Map<String, ServiceDescription> newServices, MergeResult result) {
      Map<String, ServiceDescription> droppedServices = new HashMap<String, ServiceDescription>();
      Map<String, ServiceDescription> addedServices = new HashMap<String, ServiceDescription>();
      
      if (oldServices != null)
        droppedServices.putAll(oldServices);
      if (newServices != null)
        addedServices.putAll(newServices);
      
      // services in both maps are neither 'dropped' nor 'added'
      if (oldServices != null)
        for (String outgoingUuid : oldServices.keySet())
          addedServices.remove(outgoingUuid);
      if (newServices != null)
        for (String incomingUuid : newServices.keySet())
          droppedServices.remove(incomingUuid);
      
      if (!addedServices.isEmpty())
        result.found = addedServices;
      if (!droppedServices.isEmpty())
        result.lost = droppedServices;
    }

    // removes the device serial from the capabilities; true if one was present
    static boolean hasDeviceSerial(Device2 device) {
      ExtendedInfo exInfo = device.getExInfo();
      if (exInfo != null) {
        Dictionary caps = exInfo.getCapabilities();
        if (caps != null) {
          Map<String, String> capMap = caps.getEntries();
          if (capMap != null)
            return !CommonUtils.isEmpty(capMap.remove("tcommDeviceSerial"));
        }
      }
      return false;
    }

    /**
     * Merges only the extended info. If the output has none, it takes a deep copy of the sender's
     * (true) or an empty one (false). If the sender has none, nothing changes.
     */
    static boolean mergeDevice(Device2 outputDevice, Device2 senderDevice) {
      if (outputDevice.getExInfo() == null) {
        if (senderDevice.getExInfo() != null) {
          outputDevice.setExInfo(senderDevice.getExInfo().deepCopy());
          return true;
        }
        else {
          outputDevice.setExInfo(new ExtendedInfo());
          return false;
        }
      }
      if (senderDevice.getExInfo() == null)
        return false;

      boolean madeChanges = false;
      ExtendedInfo outputInfo = outputDevice.getExInfo();
      ExtendedInfo senderInfo = senderDevice.getExInfo();
      
      // Each field takes the sender's value only when it is non-empty and differs, so an empty
      // sender field never clears a cached one.
      if (isChanged(outputInfo.getDeviceClassMajor(), senderInfo.getDeviceClassMajor())) {
        outputInfo.setDeviceClassMajor(senderInfo.getDeviceClassMajor());
        madeChanges = true;
      }
      
      if (isChanged(outputInfo.getDeviceClassMinor(), senderInfo.getDeviceClassMinor())) {
        outputInfo.setDeviceClassMinor(senderInfo.getDeviceClassMinor());
        madeChanges = true;
      }
      
      if (isChanged(outputInfo.getManufacturer(), senderInfo.getManufacturer())) {
        outputInfo.setManufacturer(senderInfo.getManufacturer());
        madeChanges = true;
      }
      
      if (isChanged(outputInfo.getModel(), senderInfo.getModel())) {
        outputInfo.setModel(senderInfo.getModel());
        madeChanges = true;
      }
      
      if (isChanged(outputInfo.getOSMajor(), senderInfo.getOSMajor())) {
        outputInfo.setOSMajor(senderInfo.getOSMajor());
        madeChanges = true;
      }
      
      if (isChanged(outputInfo.getOSMinor(), senderInfo.getOSMinor())) {
        outputInfo.setOSMinor(senderInfo.getOSMinor());
        madeChanges = true;
      }
      
      // The non-short-circuit | makes mergeExtras run even when a field above already changed.
      return mergeExtras(outputInfo, senderInfo) | madeChanges;
    }
    
    /**
     * Fills destinDevice from the cached outputDevice and senderDevice,
     * taking each changed sender value; returns true if anything changed.
     */
    static boolean mergeInto(Device2 outputDevice, Device2 senderDevice, Device2 destinDevice) {
      // Index 0 keeps the cached value and index 1 takes the sender's; each comparison below
      // yields that index and also ORs it into madeChanges.
      Device2 winner[] = new Device2[] {outputDevice, senderDevice};

      destinDevice.setUuid(senderDevice.getUuid());
      int madeChanges = 0;
      int winnerIndex = isChanged(
          outputDevice.getFriendlyName(), senderDevice.getFriendlyName()) ? 1:0;
      madeChanges |= winnerIndex;
      destinDevice.setFriendlyName(winner[winnerIndex].getFriendlyName());
      
      // Unlike the other strings, this uses plain equality, so a null or empty sender hint
      // replaces a cached one. Example: cached "x", sender null gives index 1, so the hint becomes
      // null and a change is reported.
      winnerIndex = CommonUtils.areEqual(outputDevice.getAccountHint(), senderDevice.getAccountHint()) ? 0:1;
      madeChanges |= winnerIndex;
      destinDevice.setAccountHint(winner[winnerIndex].getAccountHint());
      
      winnerIndex = isChanged(outputDevice.getFamilyHint(), senderDevice.getFamilyHint()) ? 1:0;
      madeChanges |= winnerIndex;
      destinDevice.setFamilyHint(winner[winnerIndex].getFamilyHint());

      winnerIndex = isChanged(outputDevice.getCdsId(), senderDevice.getCdsId()) ? 1:0;
      madeChanges |= winnerIndex;
      destinDevice.setCdsId(winner[winnerIndex].getCdsId());

      // 0 from the sender means no value. Example: cached 3 and sender 0 keeps 3; cached 3 and
      // sender 4 takes 4.
      winnerIndex = differs(outputDevice.getDeviceType(), senderDevice.getDeviceType()) ? 1:0;
      madeChanges |= winnerIndex;
      destinDevice.setDeviceType(winner[winnerIndex].getDeviceType());

      winnerIndex = differs(outputDevice.getExtProtocolVersion(), senderDevice.getExtProtocolVersion()) ? 1:0;
      madeChanges |= winnerIndex;
      destinDevice.setExtProtocolVersion(winner[winnerIndex].getExtProtocolVersion());

      // start from a copy of the cached extended info and merge the sender's into it
      destinDevice.setExInfo(outputDevice.getExInfo().deepCopy());
      madeChanges = (mergeDevice(destinDevice, senderDevice) ? 1 : 0) | madeChanges;

      // Only bit 0 is ever set, so this is true exactly when some step reported a change.
      return 0 != (1 & madeChanges);
    }

	private static boolean differs(int oldVal, int newVal) {
		return 0 != newVal && oldVal != newVal;
	}
	
    // returns true if the route was added or changed
    static boolean mergeService(Device2 outputDevice, Device2 senderDevice, String alias) {
      if (outputDevice.getRoutes() == null || !outputDevice.getRoutes().containsKey(alias)) {
        // we know the outputDevice doesn't have this endpoint, so skip field, by field comparison
        Route sourceSvc = senderDevice.routes.get(alias).deepCopy();
        clearEndpoint(sourceSvc, alias);
        outputDevice.putToRoutes(alias, sourceSvc);
        return true;
      } else
        return mergeEndpoint(outputDevice.routes.get(alias), senderDevice.routes.get(alias));
    }
    
    /**
     * A null address in the source never clears the one in dest. Ports are always compared, so a
     * source port of 0 overwrites a cached port.
     */
    private static boolean mergeEndpoint(Route dest, Route source) {
      boolean changed = false;
      if (source.ipv4 != null && !source.ipv4.equals(dest.ipv4)) {
        dest.ipv4 = source.ipv4;
        changed = true;
      }
      if (source.ipv6 != null && !source.ipv6.equals(dest.ipv6)) {
        dest.ipv6 = source.ipv6;
        changed = true;
      }
      if (source.hardwareAddr != null && !source.hardwareAddr.equals(dest.hardwareAddr)) {
        dest.hardwareAddr = source.hardwareAddr;
        changed = true;
      }
      if (source.getSecurePort() != dest.getSecurePort()) {
        dest.setSecurePort(source.getSecurePort());
        changed = true;
      }
      if (source.getUnsecurePort() != dest.getUnsecurePort()) {
        dest.setUnsecurePort(source.getUnsecurePort());
        changed = true;
      }
      return changed;
    }
    
    /**
     * An empty sender map means no change. An empty cached map takes the sender's Dictionary
     * object itself, not a copy. Otherwise each sender key is applied with isChanged: keys the
     * sender lacks are kept, and empty sender values are ignored.
     */
    private static boolean mergeExtras(ExtendedInfo destiInfo, ExtendedInfo senderInfo) {
      Dictionary senderRef = senderInfo.getCapabilities();
      Dictionary outgoRef = destiInfo.getCapabilities();
      Map<String, String> senderExtras = senderRef != null ? (senderRef.getEntries()):null;
      if (senderExtras == null || senderExtras.isEmpty())
        return false;
      
      Map<String, String> outgoExtras = outgoRef != null ? (outgoRef.getEntries()):null;
      if (outgoExtras == null || outgoExtras.isEmpty()) {
        destiInfo.setCapabilities(senderRef);
        return true;
      }

      // Iterate through capabilities
      boolean mergeNeeded = false;
      for (String svcKey : senderExtras.keySet()) {
        String newValue = senderExtras.get(svcKey);
        if (isChanged(outgoExtras.get(svcKey), newValue)) {
          mergeNeeded = true;
          outgoRef.putEntry(svcKey, newValue);
        }
      }
      
      return mergeNeeded;
    }

    // inet routes lose their uri
    private static void clearEndpoint(Route source, String alias) {
      // Applied only when a route is first stored, either for a new device or through
      // mergeService.
      if (alias.equals("inet"))
        source.setUri("");
    }

    // true if the new value is non-empty and differs from the old one
    private static boolean isChanged(String String1, String String2) {
      return !CommonUtils.isEmpty(String2)  &&  !CommonUtils.areEqual(String1, String2);
    }
    
  }
}
