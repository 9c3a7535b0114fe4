/*
 * Shared list of all ad sessions plus the subset marked active, each returned as a read-only view.
 * The first active session starts the session controller, and removing the last one stops it.
 */
package lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import session.AdSession;

public class SessionRegistry {
  public static SessionRegistry instance = new SessionRegistry();
  public final ArrayList<AdSession> allItems = new ArrayList<>();
  public final ArrayList<AdSession> activeItems = new ArrayList<>();

  public static SessionRegistry getInstance() {
    return instance;
  }

  public void addItem(AdSession adSession) {
    this.allItems.add(adSession);
  }

  public Collection<AdSession> getAllItems() {
    return Collections.unmodifiableCollection(this.allItems);
  }

  public void addActiveItem(AdSession adSession) {
    boolean hasActiveItems = hasActiveItems();
    // Only activeItems grows here; addItem must be called separately for the session to appear in
    // allItems.
    this.activeItems.add(adSession);
    if (!hasActiveItems) {
      SessionController.getInstance().start();
    }
  }

  public Collection<AdSession> getActiveItems() {
    return Collections.unmodifiableCollection(this.activeItems);
  }

  public void removeItem(AdSession adSession) {
    boolean hasActiveItems = hasActiveItems();
    this.allItems.remove(adSession);
    this.activeItems.remove(adSession);
    // Duplicates are allowed: if a session was made active twice, one removal leaves a copy, so
    // the controller keeps running.
    if (hasActiveItems && !hasActiveItems()) {
      SessionController.getInstance().stop();
    }
  }

  public boolean hasActiveItems() {
    return this.activeItems.size() > 0;
  }
}
