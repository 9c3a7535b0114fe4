/*
 * Keeps the app's activation and install facts (software id, version history, install and
 * first-open times, channel, install info, did record, GAID, Android ID) in the ActivationPrefs
 * store, with some of them also cached in public fields. init first copies legacy values once
 * through the setters, then initStartupData fills the software id, the version pair, the install
 * time and the first-open time, in that order. Getters backed by a field return it when non-empty
 * and otherwise read the store; the rest read the store on each call. requestGaid and
 * refreshInstallInfo pull values from GaidFetcher and from a MediaSource found through
 * ServiceLocator, and write them back through the same setters.
 */
package app.activation;

import android.text.TextUtils;

import com.dravovio.act.publish.entity.DidEntity;

import app.player.host.ActivationService;
import app.player.source.MediaSource;
import app.stats.StatsCore;
import device.DeviceUtils;
import activation.ActivationManager;
import config.LegacyConfig;
import app.context.AppContextHolder;
import core.SoftwareIdGenerator;
import service.ServiceLocator;
import track.SubtitleTrackSource;
import app.util.PLog;

public class ActivationDataReader implements ActivationService {
    /**
     * Default that time getters return when nothing is stored; callers here test for a stored time
     * with > 0 rather than comparing against this value.
     */
    public static long UNSET_VALUE = -1;

    private static final String TAG = "ActivationDataReader";
    /**
     * Default for channel, sub-channel and install info when nothing is stored, and the
     * placeholder the resolve methods return when a source gives no value; refreshInstallInfo
     * refuses to store a referrer equal to it.
     */
    private static final String UNKNOWN_VALUE = "UNKNOWN";
    /**
     * Returned by getWho and getInstallWho when no value is stored; setWho can never store it,
     * because it ignores values <= 0.
     */
    private static final int DEFAULT_WHO = 0;

    /**
     * Keys in the ActivationPrefs store; renaming one leaves values already saved under the old
     * key unreachable. KEY_INSTALL_TIME is written both by the install-time methods and by
     * setDidEntity.
     */
    private static final String KEY_FIRST_OPENTIME = "fstopen";
    private static final String KEY_INSTALL_TIME = "insttime";
    private static final String KEY_LAST_VERSION = "lastver";
    private static final String KEY_VERSION_NAME = "curver";
    private static final String KEY_MIGRATE_FLAG = "migrate_flag";
    private static final String KEY_ANDROID_ID = "aid";
    private static final String KEY_CHANNEL = "cha";
    private static final String KEY_SUB_CHANNEL = "sub";
    private static final String KEY_DID = "did";
    private static final String KEY_DID_SLOT = "abslot";
    private static final String KEY_DID_GEN_TIME = "did_gen_time";
    private static final String KEY_GAID = "gaid";
    private static final String KEY_INSTALL_CHANNEL = "install_channel";
    private static final String KEY_INSTALL_INFO = "instinfo";
    private static final String KEY_INSTALL_WHO = "install_who";
    private static final String KEY_WHO = "who";
    private static final String KEY_IP_COUNTRY = "ipcountry";
    private static final String KEY_SOFTWARE_ID = "sid";

    /**
     * Cache for getSoftwareId; once non-empty it is returned without reading the store.
     */
    public String softwareId;
    /**
     * Set only by initVersions when no last version was stored; nothing in this class resets it.
     */
    public boolean firstInstall;
    public String  lastVersionName;
    public String currentVersionName;
    /**
     * Set by initVersions when the stored current version differs from the running one;
     * initFirstOpenTime reads it, so initVersions must run first.
     */
    public boolean versionChanged;
    /**
     * Starts at UNSET_VALUE so that the first getFirstOpenTime call reads the store.
     */
    public long firstOpenTime = UNSET_VALUE;
    public LegacyConfig  legacyData;
    /**
     * Callback from the latest requestGaid; gaidCallback forwards to whatever is here when results
     * arrive, so a later request replaces the listener of an earlier one.
     */
    public GaidFetcher.GaidCallback  callback;
    public String  gaid;
    public String androidId;

    /**
     * Returns the instance registered in ServiceLocator under ActivationService; the cast throws
     * if some other ActivationService implementation is registered there.
     */
    public static ActivationDataReader getInstance() {
        return (ActivationDataReader) ServiceLocator.get(ActivationService.class);
    }

    /**
     * Maps a who code to a label; any code not listed here, including DEFAULT_WHO's 0, gives
     * "UNKNOWN".
     */
    public static String getInstallSourceName(int who) {
        String whoName = "UNKNOWN";
        switch (who) {
            case 60003:
                whoName = "GP_INSTALL";
                break;
            case 60002:
                whoName = "GP_REFERRER";
                break;
            case 60001:
                whoName = "WALLE";
                break;
            case 60000:
                whoName = "ZIP";
                break;
            case 60004:
                whoName = "HW_INSTALL";
                break;
            case 60006:
                whoName = "KOCHAVA";
                break;
            default:
                break;
        }
        return whoName;
    }

    /**
     * Migration runs before the startup data so that legacy values are already stored when the
     * initializers read them; for example, a migrated install time makes initInstallTime keep it
     * instead of writing the current time.
     */
    public void init() {
        migrateOldData();
        initStartupData();
    }

    /**
     * Order matters: initVersions sets versionChanged before initFirstOpenTime reads it, and
     * initInstallTime stores a time before initFirstOpenTime may fall back to it.
     */
    public final void initStartupData() {
        initSoftwareId();
        initVersions();
        initInstallTime();
        initFirstOpenTime();
    }

    public final void initFirstOpenTime() {
        firstOpenTime = getFirstOpenTime();
        // A stored first-open time is kept unless the version changed, in which case it is reset
        // to now; after an upgrade the value marks the first open of the new version, not of the
        // install.
        if (firstOpenTime > 0) {
            if (versionChanged) {
                firstOpenTime = System.currentTimeMillis();
                ActivationPrefs.putLong(KEY_FIRST_OPENTIME, firstOpenTime);
            }
            return;
        }
        // Nothing stored: use the install time, or now if there is none. On a fresh install this
        // equals the time initInstallTime just wrote.
        long insTimeMills = getInstallTime();
        if (insTimeMills <= 0) {
            insTimeMills = System.currentTimeMillis();
        }
        firstOpenTime = insTimeMills;
        ActivationPrefs.putLong(KEY_FIRST_OPENTIME, firstOpenTime);
    }

    /**
     * Writes the current time only when no install time is stored, so a time that came from
     * migration or from setDidEntity is never overwritten here.
     */
    public final void initInstallTime() {
        long time = getInstallTime();
        PLog.verbose(TAG, "initInstallTime pre: " + time);
        if (time > 0) {
            return;
        }
        time = System.currentTimeMillis();
        PLog.verbose(TAG, "initInstallTime post: " + time);
        ActivationPrefs.putLong(KEY_INSTALL_TIME, time);
    }

    public final void initVersions() {
        lastVersionName = getLastVersionName();
        currentVersionName = getCurrentVersionName();

        String thisVersion = StatsCore.getVersionName(AppContextHolder.getContext());

        // An empty last version means no version was ever recorded. The run counts as a first
        // install, the running version is stored as both last and current, and versionChanged
        // stays false.
        if (TextUtils.isEmpty(lastVersionName)) {
            firstInstall = true;
            lastVersionName = thisVersion;
            ActivationPrefs.putString(KEY_LAST_VERSION, thisVersion);
            ActivationPrefs.putString(KEY_VERSION_NAME, thisVersion);

        } else {
            // Version differs: the previous current version becomes the last one. For example,
            // stored current 1.2 with running 1.3 gives last 1.2, current 1.3 and versionChanged
            // true. The same version leaves everything as it is.
            if (!thisVersion.equals(currentVersionName)) {
                lastVersionName = currentVersionName;
                currentVersionName = thisVersion;
                ActivationPrefs.putString(KEY_LAST_VERSION, lastVersionName);
                ActivationPrefs.putString(KEY_VERSION_NAME, currentVersionName);
                versionChanged = true;
            }
        }
    }

    /**
     * Calling getSoftwareId loads the id, or generates and stores one, so it exists before
     * anything else reads it.
     */
    public final void initSoftwareId() {
        getSoftwareId();
    }

    public boolean isVersionChanged() {
        return versionChanged;
    }

    public final void migrateOldData() {
        PLog.verbose(TAG, "migrateOldData: start");
        legacyData = ActivationManager.getInstance().getConfig().getLegacyConfig();
        // With no legacy config there is nothing to migrate and the flag stays unset, so a later
        // start that does have a legacy config will still migrate.
        if (legacyData == null) {
            return;
        }
        // The flag makes migration run once. It is written only after every value is copied, so a
        // process that dies midway repeats the copy on the next start.
        boolean migrated = ActivationPrefs.getBoolean(KEY_MIGRATE_FLAG, false);
        if (migrated) {
            return;
        }
        PLog.verbose(TAG, "migrateOldData: migrate pre");
        // Each setter ignores empty strings or non-positive times, so missing legacy fields leave
        // stored values untouched.
        setSoftwareId(legacyData.getSoftwareId());
        setAndroidId(legacyData.getAndroidId());
        setGaid(legacyData.getGaid());
        setLastVersionName(legacyData.getLastVersionName());
        setCurrentVersionName(legacyData.getCurrentVersionName());
        setInstallTime(legacyData.getInstallTime());
        setIpCountry(legacyData.getIpCountry());
        setChannel(legacyData.getChannel());
        setSubChannel(legacyData.getSubChannel());
        setInstallInfo(legacyData.getInstallInfo());
        // The did record is built only when a legacy did is present. It carries the legacy install
        // time, which setDidEntity writes if it is positive and differs from the stored one.
        if (!TextUtils.isEmpty(legacyData.getDid())) {
            DidEntity didEntity = new DidEntity(legacyData.getDid(), legacyData.getDidGenTime(),
                legacyData.getAbslot(), legacyData.getInstallTime());
            setDidEntity(didEntity);
        }
        ActivationPrefs.putBoolean(KEY_MIGRATE_FLAG, true);
        PLog.verbose(TAG, "migrateOldData: migrate post");
    }

    /**
     * Like the other string setters here, an empty value is ignored so it cannot erase a stored
     * one; the field cache is updated together with the store.
     */
    public void setAndroidId(String androidId) {
        PLog.verbose(TAG, "setAndroidId: " + androidId);
        if (TextUtils.isEmpty(androidId)) {
            return;
        }
        this.androidId = androidId;
        ActivationPrefs.putString(KEY_ANDROID_ID, androidId);
    }

    public final void setChannel(String channel) {
        PLog.verbose(TAG, "setChannel: " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        ActivationPrefs.putString(KEY_CHANNEL, channel);
    }

    public void setCurrentVersionName(String version) {
        PLog.verbose(TAG, "setCurrentVersionName: " + version);
        if (TextUtils.isEmpty(version)) {
            return;
        }
        currentVersionName = version;
        ActivationPrefs.putString(KEY_VERSION_NAME, version);
    }

    /**
     * Writes each part only when it is set and differs from what is stored, so empty or
     * non-positive parts keep the old values; for example, an entity with genTime 0 keeps the
     * stored generation time. The entity's install time can replace the stored install time.
     */
    public void setDidEntity(DidEntity entity) {
        if (entity == null) {
            return;
        }
        PLog.verbose(TAG, "setDidEntity: did: %s, abslot: %s, genTime: %d",
                entity.getDid(), entity.getAbslot(), entity.getGenTime());
        String oldDid = getDid();
        if (!TextUtils.isEmpty(entity.getDid()) && !entity.getDid().equals(oldDid)) {
            ActivationPrefs.putString(KEY_DID, entity.getDid());
        }
        String oldSlot = getAbslot();
        if (!TextUtils.isEmpty(entity.getAbslot()) && !entity.getAbslot().equals(oldSlot)) {
            ActivationPrefs.putString(KEY_DID_SLOT, entity.getAbslot());
        }
        long oldGenTime = getDidGenTime();
        if (entity.getGenTime() > 0 && oldGenTime != entity.getGenTime()) {
            ActivationPrefs.putLong(KEY_DID_GEN_TIME, entity.getGenTime());
        }
        long oldInstalltime = getInstallTime();
        if (entity.getInstallTime() > 0 && oldInstalltime != entity.getInstallTime()) {
            ActivationPrefs.putLong(KEY_INSTALL_TIME, entity.getInstallTime());
        }
    }

    public void setGaid(String gaid) {
        PLog.verbose(TAG, "setGaid: " + gaid);
        if (TextUtils.isEmpty(gaid)) {
            return;
        }
        this.gaid = gaid;
        ActivationPrefs.putString(KEY_GAID, this.gaid);
    }

    /**
     * Unlike the other setters, stores the value as given, empty included.
     */
    public void setInstallChannel(String channel) {
        ActivationPrefs.putString(KEY_INSTALL_CHANNEL, channel);
    }

    public final void setInstallInfo(String info) {
        PLog.verbose(TAG, "setInstallInfo: " + info);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        ActivationPrefs.putString(KEY_INSTALL_INFO, info);
    }

    public void setInstallTime(long timeMills) {
        PLog.verbose(TAG, "setInstallTime: " + timeMills);
        if (timeMills <= 0) {
            return;
        }
        ActivationPrefs.putLong(KEY_INSTALL_TIME, timeMills);
    }

    /**
     * Stores any value, zero and negatives included, unlike setWho.
     */
    public void setInstallWho(int who) {
        ActivationPrefs.putInt(KEY_INSTALL_WHO, who);
    }

    public void setIpCountry(String country) {
        PLog.verbose(TAG, "setIpCountry: " + country);
        if (TextUtils.isEmpty(country)) {
            return;
        }
        ActivationPrefs.putString(KEY_IP_COUNTRY, country);
    }

    public void setLastVersionName(String version) {
        PLog.verbose(TAG, "setLastVersionName: " + version);
        if (TextUtils.isEmpty(version)) {
            return;
        }
        lastVersionName = version;
        ActivationPrefs.putString(KEY_LAST_VERSION, version);
    }

    public void setSoftwareId(String softwareId) {
        PLog.verbose(TAG, "setSoftwareId: " + softwareId);
        if (TextUtils.isEmpty(softwareId)) {
            return;
        }
        this.softwareId = softwareId;
        ActivationPrefs.putString(KEY_SOFTWARE_ID, softwareId);
    }

    public final void setSubChannel(String subChannel) {
        PLog.verbose(TAG, "setSubChannel: " + subChannel);
        if (TextUtils.isEmpty(subChannel)) {
            return;
        }
        ActivationPrefs.putString(KEY_SUB_CHANNEL, subChannel);
    }

    /**
     * Values <= 0 are ignored, so a stored who can only be replaced by a positive code.
     */
    public void setWho(int who) {
        PLog.verbose(TAG, "setWho: " + who);
        if (who <= 0) {
            return;
        }
        ActivationPrefs.putInt(KEY_WHO, who);
    }

    /**
     * A GAID already in memory or in the store is delivered at once on the calling thread, and in
     * that case callback must not be null. Otherwise a GaidFetcher thread starts with
     * gaidCallback, which stores a fetched value and forwards both events to the saved callback.
     */
    public void requestGaid(GaidFetcher.GaidCallback callback) {
        gaid = getGaid();
        this.callback = callback;
        if (TextUtils.isEmpty(gaid)) {
            GaidFetcher fetcher = new GaidFetcher();
            fetcher.setCallback(gaidCallback);
            fetcher.start();
        } else {
            callback.onFetched(gaid);
        }
    }

    @Override
    public long getInstallTime() {
        return ActivationPrefs.getLong(KEY_INSTALL_TIME, UNSET_VALUE);
    }

    @Override
    public String getGaid() {
        // Returns the cached GAID if non-empty, else reads the store with "" as default. An empty
        // result is cached too, so the next call reads the store again.
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        gaid = ActivationPrefs.getString(KEY_GAID, "");
        return gaid;
    }

    @Override
    public String getAbslot() {
        return ActivationPrefs.getString(KEY_DID_SLOT, "");
    }

    @Override
    public String getAid() {
        // Tries the field, then the store, then DeviceUtils, and stores DeviceUtils' answer; once
        // a non-empty id is stored, later calls skip the device lookup.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = ActivationPrefs.getString(KEY_ANDROID_ID, "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = DeviceUtils.getAndroidId(AppContextHolder.getContext());
        ActivationPrefs.putString(KEY_ANDROID_ID, androidId);
        return androidId;
    }

    @Override
    public synchronized String getSoftwareId() {
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = ActivationPrefs.getString(KEY_SOFTWARE_ID, "");
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = SoftwareIdGenerator.generate();
        ActivationPrefs.putString(KEY_SOFTWARE_ID, softwareId);
        return softwareId;
    }

    @Override
    public String getDid() {
        return ActivationPrefs.getString(KEY_DID, "");
    }

    @Override
    public String getDeviceId() {
        // Asks DeviceUtils on every call, bypassing the androidId cache and the store that getAid
        // uses.
        return DeviceUtils.getAndroidId(AppContextHolder.getContext());
    }

    @Override
    public synchronized String getChannel() {
        return ActivationPrefs.getString(KEY_CHANNEL, UNKNOWN_VALUE);
    }

    @Override
    public synchronized String getSubChannel() {
        return ActivationPrefs.getString(KEY_SUB_CHANNEL, UNKNOWN_VALUE);
    }

    @Override
    public String getLastVersionName() {
        if (!TextUtils.isEmpty(lastVersionName)) {
            return lastVersionName;
        }
        lastVersionName = ActivationPrefs.getString(KEY_LAST_VERSION, "");
        return lastVersionName;
    }

    /**
     * The referrer is stored as install info. Each setter skips empty or non-positive values, so
     * only the parts actually given overwrite stored ones.
     */
    public synchronized void updateInstallInfo(String channel, String subChannel, String referrer,
                                               int who) {
        setInstallInfo(referrer);
        setChannel(channel);
        setSubChannel(subChannel);
        setWho(who);
    }

    public String getCurrentVersionName() {
        if (!TextUtils.isEmpty(currentVersionName)) {
            return currentVersionName;
        }
        currentVersionName = ActivationPrefs.getString(KEY_VERSION_NAME, "");
        return currentVersionName;
    }

    /**
     * Returns null when no did is stored. A missing generation time or install time comes back as
     * 0 here, not UNSET_VALUE as getDidGenTime and getInstallTime return.
     */
    public DidEntity getDidEntity() {
        String did = ActivationPrefs.getString(KEY_DID, "");
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        long generatedTime = ActivationPrefs.getLong(KEY_DID_GEN_TIME, 0);
        long installTime = ActivationPrefs.getLong(KEY_INSTALL_TIME, 0);
        String slot = ActivationPrefs.getString(KEY_DID_SLOT, "");
        DidEntity entity = new DidEntity(did, generatedTime, slot, installTime);
        return entity;
    }

    public long getDidGenTime() {
        return ActivationPrefs.getLong(KEY_DID_GEN_TIME, UNSET_VALUE);
    }

    public long getFirstOpenTime() {
        // Keeps re-reading the store until a positive value is cached; returns UNSET_VALUE while
        // none is stored.
        if (firstOpenTime > 0) {
            return firstOpenTime;
        }
        firstOpenTime = ActivationPrefs.getLong(KEY_FIRST_OPENTIME, UNSET_VALUE);
        return firstOpenTime;
    }

    public String getInstallChannel() {
        return ActivationPrefs.getString(KEY_INSTALL_CHANNEL, "");
    }

    @Override
    public synchronized String getInstallInfo() {
        return ActivationPrefs.getString(KEY_INSTALL_INFO, UNKNOWN_VALUE);
    }

    public int getInstallWho() {
        return ActivationPrefs.getInt(KEY_INSTALL_WHO, DEFAULT_WHO);
    }

    /**
     * Source that refreshInstallInfo reads the referrer, channel, sub-channel and who from,
     * obtained through the SubtitleTrackSource service.
     */
    public final MediaSource getReferrerInfo() {
        return ServiceLocator.get(SubtitleTrackSource.class).isBuffering();
    }

    /**
     * Channel is taken from the source's getHeight value; a null source or an empty value gives
     * UNKNOWN_VALUE.
     */
    public final String resolveChannel(MediaSource source) {
        String channel = UNKNOWN_VALUE;
        if (source != null) {
            String value = source.getHeight();
            if (!TextUtils.isEmpty(value)) {
                channel = value;
            }
        }
        return channel;
    }

    public final String resolveReferrer(MediaSource source) {
        String referrer = UNKNOWN_VALUE;
        if (source != null) {
            String value = source.getReferrer();
            if (!TextUtils.isEmpty(value)) {
                referrer = value;
            }
        }
        return referrer;
    }

    /**
     * Sub-channel is taken from the source's isLoading value; a null source or an empty value
     * gives UNKNOWN_VALUE.
     */
    public final String resolveSubChannel(MediaSource source) {
        String subChannel = UNKNOWN_VALUE;
        if (source != null) {
            String value = source.isLoading();
            if (!TextUtils.isEmpty(value)) {
                subChannel = value;
            }
        }
        return subChannel;
    }

    /** The country of the device's IP, as the sign-in answer gave it. */
    public String getCountry() {
        return ActivationPrefs.getString(KEY_IP_COUNTRY, "");
    }

    public int getWho() {
        return ActivationPrefs.getInt(KEY_WHO, DEFAULT_WHO);
    }

    /**
     * Returns true only when a source exists and its referrer is known and differs from the stored
     * install info; then install info, channel, sub-channel and who are all rewritten from that
     * source. For example, stored "" and referrer "abc" updates and returns true, and a second
     * call with the same source returns false.
     */
    public synchronized boolean refreshInstallInfo() {
        MediaSource source = getReferrerInfo();
        if (source == null) {
            return false;
        }
        String oldInfo = ActivationPrefs.getString(KEY_INSTALL_INFO, "");
        String referrer = resolveReferrer(source);
        if (!oldInfo.equals(referrer) && !UNKNOWN_VALUE.equals(referrer)) {
            setInstallInfo(referrer);
            setChannel(resolveChannel(source));
            setSubChannel(resolveSubChannel(source));
            setWho(source.getWidth());
            return true;
        }
        return false;
    }

    /**
     * Handed to GaidFetcher: stores a fetched GAID through setGaid, which skips empty values, then
     * passes both events on to the callback saved by requestGaid.
     */
    public GaidFetcher.GaidCallback gaidCallback = new GaidFetcher.GaidCallback() {
        @Override
        public void onEmpty() {
            if (callback != null) {
                callback.onEmpty();
            }
        }

        @Override
        public void onFetched(String gaid) {
            setGaid(gaid);
            if (callback != null) {
                callback.onFetched(gaid);
            }
        }
    };
}
