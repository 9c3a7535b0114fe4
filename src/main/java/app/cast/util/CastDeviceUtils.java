package app.cast.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaItemMetadata;
import androidx.mediarouter.media.MediaRouter;
import app.cast.model.CastDeviceModel;
import app.cast.model.CastModel;
import app.cast.model.CastTrackModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers of the cast feature: which backend a MediaRouter route belongs to (by the provider its
 * id names), the media descriptions each backend sends, and the models built from a play request.
 */
public final class CastDeviceUtils {
    /** Route ids are "<provider component>:<device id>"; these name the providers. */
    public static final String GOOGLE_CAST_PROVIDER = "CastMediaRouteProvider";
    public static final String FIRE_TV_PROVIDER = "FlingMediaRouteProvider";
    public static final String DLNA_PROVIDER = "DlnaMediaRouteProvider";
    public static final String DLNA_CATEGORY = "tvcast.dlna";

    private CastDeviceUtils() {
    }

    public static boolean isGoogleCastDevice(String routeId) {
        return routeId != null && routeId.contains(GOOGLE_CAST_PROVIDER);
    }

    public static boolean isFireStickDevice(String routeId) {
        return routeId != null && routeId.contains(FIRE_TV_PROVIDER);
    }

    public static boolean isDlnaDevice(String routeId) {
        return routeId != null && routeId.contains(DLNA_PROVIDER);
    }

    public static String getCastDeviceTypeName(CastDeviceModel device) {
        String id = device == null ? null : device.getDeviceId();
        if (isGoogleCastDevice(id)) {
            return "GoogleCast";
        }
        if (isFireStickDevice(id)) {
            return "FireTV";
        }
        if (isDlnaDevice(id)) {
            return "DLNA";
        }
        return "";
    }

    public static CastDeviceModel toCastDeviceModel(MediaRouter.RouteInfo route) {
        return new CastDeviceModel(route.getId(), route.getName(), route.getDescription() == null ? "" : route.getDescription(),
                route.getDeviceType(), route.getIconUri() == null ? android.net.Uri.EMPTY : route.getIconUri());
    }

    public static MediaRouter.RouteInfo findRouteInfo(CastDeviceModel device, List<MediaRouter.RouteInfo> routes) {
        if (device == null || routes == null) {
            return null;
        }
        for (MediaRouter.RouteInfo route : routes) {
            if (Intrinsics.areEqual(route.getId(), device.getDeviceId())) {
                return route;
            }
        }
        return null;
    }

    /** The mime type from the URL's extension, "video/mp4" when it has none the system knows. */
    public static String getMimeType(String url) {
        String path = url == null ? "" : url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (mime == null && path.toLowerCase(Locale.ROOT).endsWith(".m3u8")) {
            mime = "application/x-mpegURL";
        }
        return mime == null ? "video/mp4" : mime;
    }

    public static CastModel buildCastModel(Context context, String url, String mimeType, String title, String subTitle,
            String description, Long startPosition, Long duration, String posterUrl, String bigTvPosterUrl, String customData) {
        ArrayList<CastTrackModel> tracks = new ArrayList<>();
        if (customData != null && !customData.isEmpty()) {
            // customData carries the subtitle track URL of the play request
            tracks.add(createTrackModel(customData));
        }
        return new CastModel(url, mimeType == null ? getMimeType(url) : mimeType, title == null ? "" : title,
                subTitle == null ? "" : subTitle, description == null ? "" : description,
                startPosition == null ? 0L : startPosition, duration == null ? 0L : duration,
                posterUrl == null ? "" : posterUrl, bigTvPosterUrl == null ? "" : bigTvPosterUrl, tracks);
    }

    /** A text track for a subtitle URL; its id is stable for the same URL. */
    public static CastTrackModel createTrackModel(String url) {
        CastTrackModel track = new CastTrackModel();
        track.setTrackId((url.hashCode() & 0x7fffffffL) + 1L);
        track.trackType = MediaTrack.TYPE_TEXT;
        track.setContentId(url);
        track.setContentType(url.toLowerCase(Locale.ROOT).endsWith(".srt") ? "application/x-subrip" : "text/vtt");
        track.setName("subtitle");
        track.setLanguage(Locale.getDefault().getLanguage());
        track.setSubtype(MediaTrack.SUBTYPE_SUBTITLES);
        return track;
    }

    public static MediaInfo toMediaInfo(CastModel model) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, model.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, model.getSubTitle());
        List<MediaTrack> tracks = new ArrayList<>();
        for (CastTrackModel track : model.getTracks()) {
            tracks.add(new MediaTrack.Builder(track.getTrackId(), track.trackType)
                    .setContentId(track.getContentId())
                    .setContentType(track.contentType)
                    .setName(track.getName())
                    .setLanguage(track.getLanguage())
                    .setSubtype(track.subtype)
                    .build());
        }
        return new MediaInfo.Builder(model.getMediaUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(model.getMimeType())
                .setMetadata(metadata)
                .setStreamDuration(model.getDuration() > 0 ? model.getDuration() : -1L)
                .setMediaTracks(tracks)
                .build();
    }

    public static List<CastTrackModel> toCastTracks(List<MediaTrack> mediaTracks) {
        List<CastTrackModel> result = new ArrayList<>();
        for (MediaTrack mediaTrack : mediaTracks) {
            CastTrackModel track = new CastTrackModel();
            track.setTrackId(mediaTrack.getId());
            track.trackType = mediaTrack.getType();
            track.setContentId(mediaTrack.getContentId());
            track.setContentType(mediaTrack.getContentType());
            track.setName(mediaTrack.getName());
            track.setLanguage(mediaTrack.getLanguage());
            track.setSubtype(mediaTrack.getSubtype());
            result.add(track);
        }
        return result;
    }

    /** The MediaRouter item metadata a remote-playback route gets with a play request. */
    public static Bundle toBundle(CastModel model) {
        Bundle bundle = new Bundle();
        bundle.putString(MediaItemMetadata.KEY_TITLE, model.getTitle());
        bundle.putString(MediaItemMetadata.KEY_ALBUM_TITLE, model.getSubTitle());
        bundle.putString(MediaItemMetadata.KEY_ARTWORK_URI, model.getImageUrl());
        bundle.putLong(MediaItemMetadata.KEY_DURATION, model.getDuration());
        if (!model.getTracks().isEmpty()) {
            bundle.putString("subtitle", model.getTracks().get(0).getContentId());
        }
        return bundle;
    }

    /** Discovery of LAN devices needs location (Android 12-) or nearby Wi-Fi devices (13+). */
    public static void requestPermissions(FragmentActivity activity) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.NEARBY_WIFI_DEVICES : Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1001);
        }
    }
}
