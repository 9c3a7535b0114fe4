package app.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.download2.LoopbackFileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import player.codec.BufferReader;

/**
 * The native player's IO proxy: DataSourceFactory picks the reader by the URL's scheme; the HTTP one
 * seeks with a Range request, the file one reads the file in place, the content one reads a content
 * URI through its file descriptor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IoProxyTest {

    private static byte[] readAt(BufferReader reader, String url, long position, int length) {
        assertEquals(0, reader.open(url));
        assertEquals(position, reader.seek(position));
        byte[] buffer = new byte[length];
        int got = 0;
        while (got < length) {
            long n = reader.read(buffer, got, length - got);
            assertTrue("read " + n, n > 0);
            got += (int) n;
        }
        reader.close();
        return buffer;
    }

    @Test
    public void httpAndFileReadersSeekAndRead() throws Exception {
        byte[] data = LoopbackFileServer.bytes(64 * 1024, 7);
        try (LoopbackFileServer server = new LoopbackFileServer()) {
            String url = server.put("/clip.mkv", data, "video/x-matroska");
            BufferReader http = DataSourceFactory.createDataSource(RuntimeEnvironment.getApplication(), url);
            assertTrue(http instanceof HttpProxyDataSource);
            assertEquals(0, http.open(url));
            assertEquals(data.length, http.size());
            http.close();
            assertArrayEquals(Arrays.copyOfRange(data, 40_000, 41_000), readAt(http, url, 40_000, 1000));
            assertEquals("bytes=40000-", server.ranges.get(server.ranges.size() - 1));
        }

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mkv");
        Files.write(file.toPath(), data);
        BufferReader local = DataSourceFactory.createDataSource(null, file.getAbsolutePath());
        assertTrue(local instanceof FileProxy);
        assertArrayEquals(Arrays.copyOfRange(data, 5000, 5300), readAt(local, file.getAbsolutePath(), 5000, 300));

        // a content URI (a picked file) is read through the resolver's descriptor
        Robolectric.setupContentProvider(FilesProvider.class, "app.proxy.test");
        String content = "content://app.proxy.test/clip.mkv";
        BufferReader picked = DataSourceFactory.createDataSource(RuntimeEnvironment.getApplication(), content);
        assertTrue(picked instanceof ContentUriProxy);
        assertEquals(0, picked.open(content));
        assertEquals(data.length, picked.size());
        picked.close();
        assertArrayEquals(Arrays.copyOfRange(data, 9000, 9100), readAt(picked, content, 9000, 100));
    }

    @Test
    public void httpReaderOnAServerWithoutRangesKeepsPositionAndSize() throws Exception {
        byte[] data = LoopbackFileServer.bytes(64 * 1024, 8);
        try (LoopbackFileServer server = new LoopbackFileServer()) {
            server.ignoreRange = true;
            String url = server.put("/clip.mkv", data, "video/x-matroska");
            BufferReader http = DataSourceFactory.createDataSource(RuntimeEnvironment.getApplication(), url);
            assertEquals(0, http.open(url));
            // the reader skips the first 40000 bytes of the whole file it is sent
            assertEquals(40_000, http.seek(40_000));
            byte[] buffer = new byte[1000];
            int got = 0;
            while (got < buffer.length) {
                long n = http.read(buffer, got, buffer.length - got);
                assertTrue("read " + n, n > 0);
                got += (int) n;
            }
            assertArrayEquals(Arrays.copyOfRange(data, 40_000, 41_000), buffer);
            assertEquals(41_000, http.getPosition());
            assertEquals(data.length, http.size());
            http.close();
        }
    }

    @Test
    public void contentDescriptorStartingInsideItsFileKeepsItsWholeLength() throws Exception {
        byte[] data = LoopbackFileServer.bytes(16 * 1024, 9);
        // the media lies 1000 bytes into the file the provider hands out
        byte[] file = new byte[1000 + data.length];
        System.arraycopy(data, 0, file, 1000, data.length);
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "slice.bin").toPath(), file);
        Robolectric.setupContentProvider(SliceProvider.class, "app.proxy.slice");
        String content = "content://app.proxy.slice/slice.bin";
        BufferReader picked = DataSourceFactory.createDataSource(RuntimeEnvironment.getApplication(), content);
        assertEquals(0, picked.open(content));
        assertEquals(data.length, picked.size());
        picked.close();
        assertArrayEquals(Arrays.copyOfRange(data, data.length - 100, data.length), readAt(picked, content, data.length - 100, 100));
    }

    /** Hands out each file from byte 1000 on, with the length of that part. */
    public static final class SliceProvider extends FilesProvider {
        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 1000, file.length() - 1000);
        }
    }

    /** Serves the files of the app's files dir by name, as a document provider would. */
    public static class FilesProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
