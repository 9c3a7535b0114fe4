package app.media.cover;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.module.GlideModule;
import com.dravovio.feature.cover.model.VideoCoverModel;

import java.nio.ByteBuffer;

/**
 * The app's Glide components: embedded music art (MusicCoverModel), audio paths, album art
 * (AlbumCoverModel) and video thumbnails (a path is turned into a VideoCoverModel by FileLoader and
 * decoded by VideoThumbnailDecoder). Declared in the manifest (legacy GlideModule form: the build
 * runs no annotation processor to generate an AppGlideModule).
 */
@SuppressWarnings("deprecation")
public final class MediaGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(MusicCoverModel.class, ByteBuffer.class, new MediaCoverLoader.Factory());
        registry.append(AlbumCoverModel.class, ByteBuffer.class, new VideoCoverLoader.Factory());
        registry.append(String.class, ByteBuffer.class, new PathCoverLoader.Factory());
        registry.prepend(String.class, VideoCoverModel.class, new FileLoader.Factory());
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(), context.getResources().getDisplayMetrics(),
                glide.getBitmapPool(), glide.getArrayPool());
        registry.append(VideoCoverModel.class, Bitmap.class, new VideoThumbnailDecoder(context, glide.getBitmapPool(), downsampler));
    }
}
