/*
 * Thrift enum built as a class with fixed instances, each holding the int wire value that getValue
 * returns. fromName maps an exact constant name to its instance and returns null for any other
 * string, including null, since equals is called on the literal.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class EncryptionType implements TEnum, Serializable {

public EncryptionType(final int value) {
	this.value = value;
}

public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);
public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);
public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);
public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);
public static final EncryptionType AUTHENTICATED = new EncryptionType(8);
public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);
/**
 * Wire value given to the constructor; the constants use 0, 1, 2, 4, 8 and 9.
 */
public final int value;


@Override
public int getValue() {
  return value;
}

/**
 * Matching is exact and case-sensitive, so "no_encryption" yields null.
 */
public static EncryptionType fromName(final String name) {
    if ("NO_ENCRYPTION".equals(name)) {
        return EncryptionType.NO_ENCRYPTION;
    }
    if ("EXTERNAL_ENCRYPTION".equals(name)) {
        return EncryptionType.EXTERNAL_ENCRYPTION;
    }
    if ("SERVICE_ENCRYPTION".equals(name)) {
      return EncryptionType.SERVICE_ENCRYPTION;
  }
    if ("INTERNAL_ENCRYPTION".equals(name)) {
      return EncryptionType.INTERNAL_ENCRYPTION;
  }
    if ("AUTHENTICATED".equals(name)) {
      return EncryptionType.AUTHENTICATED;
  }
    if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)) {
      return EncryptionType.AUTHENTICATED_EXTERNAL_ENCRYPTION;
  }
    return null;
}
}
