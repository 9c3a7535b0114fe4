/*
 * Decompresses gzip byte arrays in memory. gunzip first checks the two-byte gzip magic and hands
 * back non-gzip input unchanged. gunzipToString assumes gzip and decodes the inflated bytes with a
 * named charset. Both return null for null or empty input and when reading fails.
 */
package app.util3;

import device.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    /**
     * 仅当压缩数据为Gzip格式时才解压数据，否则原样返回
     */
    public static byte[] gunzip(byte[] data) {
        if (null == data || 0 == data.length) {
            return null;
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gzin = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(data);

            int ret;

            // The two leading bytes are read little-endian: 0x1f then 0x8b gives 0x1f | 0x8b00 =
            // 0x8b1f, which matches GZIP_MAGIC.
            if (((data[0]) & 0xff | ((data[1] & 0xff) << 8)) == GZIPInputStream.GZIP_MAGIC) {
                gzin = new GZIPInputStream(in);
            } else {
                return data;
            }

            byte[] buffer = new byte[256];
            while ((ret = gzin.read(buffer)) >= 0) {
                out.write(buffer, 0, ret);
            }
            return out.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(gzin);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 对Gzip格式的压缩数据解压后转换为指定编码字符串
     */
    public static String gunzipToString(byte[] data, String charsetName) {
        if (null == data || 0 == data.length) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzin = null;
        int ret;

        try {
            gzin = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            while ((ret = gzin.read(buffer)) >= 0) {
                out.write(buffer, 0, ret);
            }
            gzin.close();
            // Non-gzip input makes the GZIPInputStream constructor throw, so the catch below ends
            // in a null return; an unknown charset name throws an IOException subclass and ends
            // the same way.
            return out.toString(charsetName);
        } catch (IOException e) {
            IoUtils.closeQuietly(gzin);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return null;
    }
}
