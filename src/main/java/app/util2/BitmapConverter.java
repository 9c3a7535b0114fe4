/*
 * Copies an ARGB_8888 bitmap into a direct ByteBuffer laid out as RGBA, four bytes per pixel in
 * row-major order.
 */
package app.util2;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapConverter {

    public static ByteBuffer toRgbaBuffer(Bitmap bitmap) {

        // Other configs are rejected because the byte layout below assumes four 8-bit channels.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {

            throw new IllegalArgumentException("Bitmap must be in ARGB_8888 format");
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        int totalPixels = width * height;
        int[] pixels = new int[totalPixels];

        final int totalBytesPerPixel = 4;

        ByteBuffer buffer = ByteBuffer.allocateDirect(totalBytesPerPixel * totalPixels);

        // Only single bytes are written, so native order does not change the output.
        buffer.order(ByteOrder.nativeOrder());

        // getPixels returns packed ARGB ints, with alpha in the top byte.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int pixel : pixels) {

            // Extract RGBA components

            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);
            // Example: 0x80FF0000 becomes the bytes FF 00 00 80, moving alpha to the end.
            byte a = (byte) ((pixel >> 24) & 0xFF);

            // Put components in buffer in RGBA order

            buffer.put(r);
            buffer.put(g);
            buffer.put(b);
            buffer.put(a);
        }

        ((Buffer) buffer).flip();

        return buffer;
    }
}
