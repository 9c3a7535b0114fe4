/*
 * Holds one device's latest status probe, info store and playback registry plus an update
 * timestamp; setters swap the holders, resetPlayback rebuilds the registry from a reader, and
 * setDeviceName renames the current info store.
 */
package app.dlna;

import dr.IndexProbe;
import dr.IndexReader;
import dr.ServiceRegistry;
import dr.ServiceStore;

public final class DeviceState {
   public IndexProbe status = new IndexProbe();
   public ServiceStore deviceInfo = new ServiceStore();
   public ServiceRegistry playback = new ServiceRegistry();
   public long updatedAt;

   public final ServiceStore getDeviceInfo() {
      return this.deviceInfo;
   }

   public final ServiceRegistry getPlayback() {
      return this.playback;
   }

   public final void setStatus(IndexProbe status) {
      this.status = status;
   }

   public final void setDeviceInfo(ServiceStore deviceInfo) {
      this.deviceInfo = deviceInfo;
   }

   public final void setPlayback(ServiceRegistry playback) {
      this.playback = playback;
   }

   public final void setUpdatedAt(long updatedAt) {
      this.updatedAt = updatedAt;
   }

   /**
    * Replaces the registry instead of updating it, so references taken earlier from getPlayback
    * keep the old one.
    */
   public final void resetPlayback(IndexReader raw) {
      this.playback = new ServiceRegistry(raw);
   }

   public final void setDeviceName(String name) {
      ServiceStore info = this.deviceInfo;
      // A null store, possible after setDeviceInfo(null), makes this a silent no-op.
      if (info != null) {
         info.setName(name);
      }

   }
}
