/*
 * Renders text as a PDF417 barcode bit matrix sized to the requested width and height. encode
 * rejects every other format, applies encoding hints to a PDF417 encoder and hands it to
 * encodeLowLevel. encodeLowLevel builds the symbol, rotates it when its orientation differs from
 * the target's, and picks the largest whole scale that fits. toBitMatrix then copies the modules
 * into a matrix with a margin on each side.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(
      String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException(
          "Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    // Defaults used when hints omit them: a margin of 30 on each side and error correction level
    // 2.
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint must hold a Dimensions object; the other hints are read through toString and
        // parsed.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }
    return encodeLowLevel(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  public static BitMatrix encodeLowLevel(PDF417 encoder, String contents,
      int errorCorrectionLevel, int width,
      int height, int margin) throws WriterException {

    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

    // Rows are stretched 4 times relative to columns, and every larger scale below keeps this 1:4
    // ratio.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    // Rotates when the target's orientation (tall or wide) differs from the symbol's. Example: a
    // symbol 200 wide and 60 tall and a 400 by 800 target give true XOR false, so it rotates to 60
    // by 200, and scaleX = 400/60 = 6, scaleY = 800/200 = 4.
    boolean autoRotate = height > width ^ originalScale[0].length < originalScale.length;
    int scaleX, scaleY;
    if (autoRotate) {
      originalScale = rotate(originalScale);
      scaleX = width / originalScale[0].length;
      scaleY = height / originalScale.length;
    } else {
      scaleX = width / originalScale[0].length;
      scaleY = height / originalScale.length;
    }
    // Integer division keeps the whole symbol inside both limits; in the example above scale is 4,
    // so the scaled matrix uses 4 by 16.
    int scale = Math.min(scaleX, scaleY);

    // When the target is at most one unscaled symbol in size, scale is 0 or 1 and the 1:4 matrix
    // is used as is, so the output can exceed the requested size.
    if (scale > 1) {
      byte[][] scaledMatrix =
          encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      if (autoRotate) {
        scaledMatrix = rotate(scaledMatrix);
      }
      return toBitMatrix(scaledMatrix, margin);
    }
    return toBitMatrix(originalScale, margin);
  }

  /**
   * Turns the matrix 90 degrees clockwise: a 2 by 3 input becomes 3 by 2, and input[0][0] lands in
   * the top-right cell.
   */
  public static byte[][] rotate(byte[][] array) {
    byte[][] temp = new byte[array[0].length][array.length];
    for (int ii = 0; ii < array.length; ii++) {
      int inverseii = array.length - ii - 1;
      for (int jj = 0; jj < array[0].length; jj++) {
        temp[jj][inverseii] = array[ii][jj];
      }
    }
    return temp;
  }

  /**
   * Each side gains margin cells. Rows are flipped vertically. Example: 10 input rows with margin
   * 30 give height 70; input row 0 lands at y 39 and row 9 at y 30. Only bytes equal to 1 set a
   * bit.
   */
  public static BitMatrix toBitMatrix(byte[][] input, int margin) {
    int fullWidth = input[0].length + 2 * margin;
    int fullHeight = input.length + 2 * margin;
    BitMatrix output = new BitMatrix(fullWidth, fullHeight);
    output.clear();
    // outputY starts at output.getHeight() - margin - 1 and decreases, so input rows are written in
    // reverse order.
    for (int inputY = 0, outputY = output.getHeight() - margin - 1; inputY < input.length; inputY++, outputY--) {
      byte[] inputRow = input[inputY];
      for (int inputX = 0; inputX < input[0].length; inputX++) {
        if (inputRow[inputX] == 1) {
          output.set(inputX+margin, outputY);
        }
      }
    }
    return output;
  }
}
