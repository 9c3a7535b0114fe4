/*
 * Conversion helpers that fall back to a given default, or to -1 for a byte array that is not
 * exactly four bytes long.
 */
package app.media.crypt;

/**
 * 提供了类型转换界面
 */
public class IntParser {

  public int parseIntOrHex(String value, int defaultValue) {
    int retInt = defaultValue;

    if (null != value && value.length() != 0) {
      boolean isHex = value.startsWith("0x");
      if (isHex) {
        value = value.substring(2);
      }

      try {
        if (!isHex) {
          retInt = Integer.parseInt(value);
        } else {
          // Parsed as a long so values above Integer.MAX_VALUE fit, then cast, so "0xFFFFFFFF"
          // yields -1; only a lowercase "0x" prefix counts as hex.
          retInt = (int) Long.parseLong(value, 16);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return retInt;
  }

  public int bytesToInt(byte[] bytes) {
    int retValue = -1;
    if (null != bytes && bytes.length == 4) {
      retValue = ByteUtils.readInt(bytes);
    }

    return retValue;
  }
}
