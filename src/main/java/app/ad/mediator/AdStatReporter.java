/*
 * Turns mediator lifecycle moments into EventTracker events: pull start, success and fail go to
 * "ad_mediator_pull", impressions, clicks and closes to "ad_mediator_action", plus cache timeouts,
 * config updates and caller-filled custom events. Static entry points log a verbose line and
 * delegate to INSTANCE. The $default methods take a bit mask in which each set bit replaces one
 * parameter with its default value. Pull events measure elapsed time from a start timestamp the
 * caller passes in.
 */
package app.ad.mediator;

import app.config.AppConfig;
import ads2.BaseAd;
import ads.AdData;
import com.dravovio.ad.mediator.entity.AdPlacement;
import com.dravovio.ad.mediator.entity.AdRequest;
import app.player.host.ParamEditor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.util.PLog;
import analytics.EventTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

public final class AdStatReporter {
    public static final AdStatReporter INSTANCE = new AdStatReporter();

    /**
     * 获取缓存超时
     */
    public static final void reportCacheTimeout(String placeid, String from) {
        // Fires immediately with only the placement id and the source of the lookup.
        EventTracker.event("ad_cache_timeout")
            .put("placeid", placeid)
            .put("from", from)
            .apply();
    }

    /**
     * Impression, click and close differ only in the act value given to logAction.
     */
    public static final void reportImpression(BaseAd adObject, String placeid, AdRequest adRequest, String cver) {
        INSTANCE.logAction("imp", adObject, placeid, adRequest, cver);
    }

    public static final void reportClick(BaseAd adObject, String placeid, AdRequest adRequest, String cver) {
        INSTANCE.logAction("click", adObject, placeid, adRequest, cver);
    }

    public static final void reportClose(BaseAd baseAd, String placeid, AdRequest adRequest, String cver) {
        INSTANCE.logAction("close", baseAd, placeid, adRequest, cver);
    }

    /**
     * adObject and adRequest are dereferenced without checks, so both must be non-null.
     */
    public final void logAction(String act, BaseAd adObject, String placeid, AdRequest adRequest, String cver) {
        ParamEditor eInside = EventTracker.event("ad_mediator_action")
            .put("act", act)
            .put("platform", adObject.getPlacementId())
            .put("format", adObject.getFormat())
            .put("dsp", adObject.getSource())
            .put("placeid", placeid)
            .put("unitid", adRequest.getUnitid())
            .put("offer_pkg", adObject.getPackageName())
            .put("click", adObject.getAction())
            .put("cver", cver)
            .put("unique_id", adObject.getAdId());

        // 填充价格信息
        Optional.ofNullable(adRequest.getWorth())
            .filter(worth -> worth.length() > 0)
            .ifPresent(worth -> eInside.put("worth", worth));

        // 填充统计信息
        AdData adInfo = adObject.getAdInfo();
        // Without ad data, only the fixed fields and worth are sent.
        if (adInfo != null) {
            eInside.put("req_id", adInfo.getAdId());
            eInside.put("imp_id", adInfo.getDescription());
            eInside.put("campaign_id", adInfo.getImageUrl());
            eInside.put("creative_id", adInfo.getIconUrl());
            eInside.put("creative_type", String.valueOf(adInfo.getRank()));

            // Extra entries are added after the fixed fields, in the map's iteration order.
            Map<String, String> extras = adInfo.getExtras();
            if (extras != null) {
                for (Entry<String, String> entry : extras.entrySet()) {
                    eInside.put(entry.getKey(), entry.getValue());
                }
            }

            // click 相关
            if (Intrinsics.areEqual(act, "click")) {
                // These four fields are added only for "click" events.
                eInside.put("play_sec", String.valueOf(adInfo.getImpressionCount()));
                eInside.put("is_played", String.valueOf(adInfo.isExpired()));
                eInside.put("isDownloadOk", String.valueOf(adInfo.isClickable()));
                eInside.put("play_scence", adInfo.getLandingUrl());
            }
        }
        // Nothing is sent until every field has been added.
        eInside.apply();

        PLog.verbose("MediatorStat", "logAction -> " + act + ", id: " + placeid + ", type:" + adObject
            .getPlacementId() + "_" + adObject.getFormat() + ", uniqueId:" + adObject.getAdId()
            + ", adId: " + adRequest.getUnitid());
    }

    /**
     * 拉取成功
     *
     * @param addetailplacement ad detail placement
     * @param adid              ad id
     * @param cver              cver
     * @param requestId         requestId
     * @param timetOk           request start time
     * @param adList            ad list
     */
    public static final void reportSuccess(AdPlacement addetailplacement, String adid, String cver, String requestId, long timetOk, List<? extends BaseAd> adList) {
        // Mask 64 (0x40) sets bit 7, the seventh parameter, so adRequest is null and the event
        // reports platform "mediator".
        reportSuccessDetail$default(addetailplacement, adid, cver, requestId, timetOk, adList, null, 64, null);
    }

    public static final void reportSuccessDetail(AdPlacement adplacement, String adid, String cver, String requestId, long timetOk, List<? extends BaseAd> adList, AdRequest adRequest) {
        if (adRequest != null) {
            PLog.verbose("MediatorStat", "success -> id: " + adplacement.getId() + ", type:" + adRequest
                .getPlatform() + "_" + adplacement.getFormat() + ", adId: " + adRequest.getUnitid());
        } else {
            PLog.verbose("MediatorStat", "success -> id: " + adplacement.getId() + ", type:mediator");
        }

        // Success always sends error code 0, and passes the ad list so count and ad ids are
        // filled.
        INSTANCE.reportPull("suc", adRequest, adplacement, adid, 0, cver, requestId, timetOk, adList);
    }

    public static void reportSuccessDetail$default(AdPlacement adPlacement, String adid, String cver, String requestId, long timetOk, List list, AdRequest adRequest, int i, Object obj) {
        if ((i & 0x40) != 0) {
            adRequest = null;
        }

        reportSuccessDetail(adPlacement, adid, cver, requestId, timetOk, list, adRequest);
    }

    /**
     * 拉去广告失败
     *
     * @param addetailplacement the ad detail placement
     * @param adid              the ad id
     * @param errorcode         error code
     * @param cver              the cver
     * @param requestId         the requestId
     * @param timetOk           the request start time
     */
    public static final void reportFail(AdPlacement addetailplacement, String adid, int errorcode, String cver, String requestId, long timetOk) {
        // Mask 64 nulls adRequest, as for reportSuccess.
        reportFailDetail$default(addetailplacement, adid, errorcode, cver, requestId, timetOk, null, 64, null);
    }

    public static final void reportFailDetail(AdPlacement adPlacement, String adid, int errorCode, String cver, String requestId, long timeTok, AdRequest adRequest) {
        if (adRequest != null) {
            PLog.verbose("MediatorStat", "fail -> id: " + adPlacement.getId() + ", type:" + adRequest
                .getPlatform() + "_" + adPlacement.getFormat() + ", adId: " + adRequest.getUnitid());
        } else {
            PLog.verbose("MediatorStat", "fail -> id: " + adPlacement.getId() + ", type:mediator");
        }

        // Mask 256 (0x100) nulls adList, so fail events carry no count or ad ids.
        reportPull$default(INSTANCE, "fail", adRequest, adPlacement, adid, errorCode, cver, requestId, timeTok, null, 256, null);
    }

    public static void reportFailDetail$default(AdPlacement adPlacement, String adid, int errorCode, String cver, String requestId, long timeTok, AdRequest adRequest, int i, Object obj) {
        if ((i & 0x40) != 0) {
            adRequest = null;
        }

        reportFailDetail(adPlacement, adid, errorCode, cver, requestId, timeTok, adRequest);
    }

    /**
     * 开始拉取广告
     *
     * @param adplacement the ad placement
     * @param cver        the cver
     * @param requestId   the request id
     */
    public static final void reportStart(AdPlacement adplacement, String cver, String requestId) {
        // Mask 24 is 0x08 plus 0x10, so adid becomes "" and adRequest becomes null.
        reportStartDetail$default(adplacement, cver, requestId, null, null, 24, null);
    }

    public static final void reportStartDetail(AdPlacement adplacement, String cver, String requestId, String adid, AdRequest adRequest) {
        if (adRequest != null) {
            PLog.verbose("MediatorStat", "start -> id: " + adplacement.getId() + ", type:" + adRequest
                .getPlatform() + "_" + adplacement.getFormat() + ", adId: " + adRequest.getUnitid());
        } else {
            PLog.verbose("MediatorStat", "start -> id: " + adplacement.getId() + ", type:mediator");
        }

        // Passing the current time as the start makes tm close to 0 for start events.
        reportPull$default(INSTANCE, "start", adRequest, adplacement, adid, 0, cver, requestId, System.currentTimeMillis(), null, 256, null);
    }

    public static void reportStartDetail$default(AdPlacement adPlacement, String cver, String requestId, String adid, AdRequest adRequest, int i, Object obj) {
        if ((i & 0x08) != 0) {
            adid = "";
        }

        if ((i & 0x10) != 0) {
            adRequest = null;
        }

        reportStartDetail(adPlacement, cver, requestId, adid, adRequest);
    }

    /**
     * timeTok is the request start time, so tm is elapsed milliseconds. For example, a start at
     * 1000 reported at 1350 gives "350".
     */
    public final void reportPull(String result, AdRequest adRequest, AdPlacement adplacement, String adid, int errorCode, String cver, String requestId, long timeTok, List<? extends BaseAd> adList) {
        ParamEditor eStart = EventTracker.event("ad_mediator_pull")
            .put("result", result)
            .put("platform", Optional.ofNullable(adRequest)
                .map(AdRequest::getPlatform)
                .orElse("mediator"))
            .put("format", adplacement.getFormat())
            .put("placeid", adplacement.getId())
            .put("unitid", adid)
            .put("errmsg", String.valueOf(errorCode))
            .put("cver", cver)
            .put("req_id", requestId)
            .put("tm", String.valueOf(System.currentTimeMillis() - timeTok));

        // Worth is added only when the request has a non-empty value.
        if (adRequest != null) {
            Optional.ofNullable(adRequest.getWorth())
                .filter(worth -> worth.length() > 0)
                .ifPresent(worth -> eStart.put("worth", worth));
        }

        // 填充成功信息
        if (adList != null) {
            // count includes every ad, even those without ad data.
            eStart.put("count", String.valueOf(adList.size()));
            fillAdIds(eStart, adList);
        }

        // In debug builds the editor gets setMode(1) instead of apply().
        if (AppConfig.getDebug()) {
            eStart.setMode(1);
        } else {
            eStart.apply();
        }
    }

    public static void reportPull$default(AdStatReporter reporter, String result, AdRequest adRequest, AdPlacement adplacement, String adid, int errorCode, String cver, String requestId, long timeTok, List adList, int i, Object obj) {
        if ((i & 0x100) != 0) {
            adList = null;
        }

        reporter.reportPull(result, adRequest, adplacement, adid, errorCode, cver, requestId, timeTok, adList);
    }

    /**
     * dsp is collected from every ad, but the other three only from ads with ad data. After empty
     * values are dropped, positions do not line up across fields: for ads A (no data) and B,
     * imp_id holds only B's value.
     */
    public final void fillAdIds(ParamEditor event, List<? extends BaseAd> adList) {
        List<String> imps = new ArrayList<>();
        List<String> dsps = new ArrayList<>();
        List<String> cids = new ArrayList<>();
        List<String> crids = new ArrayList<>();
        for (BaseAd ad : adList) {
            dsps.add(ad.getSource());
            AdData adInfo = ad.getAdInfo();
            if (adInfo != null) {
                imps.add(adInfo.getDescription());
                cids.add(adInfo.getImageUrl());
                crids.add(adInfo.getIconUrl());
            }
        }

        event.put("imp_id", TextUtils2.joinNonEmpty(imps));
        event.put("dsp", TextUtils2.joinNonEmpty(dsps));
        event.put("campaign_id", TextUtils2.joinNonEmpty(cids));
        event.put("creative_id", TextUtils2.joinNonEmpty(crids));
    }

    /**
     * The callback fills the map before the event is built. LinkedHashMap keeps the order in which
     * it adds entries.
     */
    public final void sendCustomEvent(String eventId, Function1<? super Map<String, String>, Unit> mapRunnable) {
        Map<String, String> map = new LinkedHashMap<>();
        mapRunnable.invoke(map);
        EventTracker.event(eventId)
            .putAll(map)
            .apply();
    }

    /**
     * Always finishes with setMode(1) rather than apply().
     */
    public static final void reportConfigUpdate(String result, String cver, int errorcode) {
        EventTracker.event("ad_mediator_update_config")
            .put("result", result)
            .put("cver", cver)
            .put("errmsg", String.valueOf(errorcode))
            .setMode(1);
    }
}
