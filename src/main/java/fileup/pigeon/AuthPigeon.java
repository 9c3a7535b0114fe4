/*
 * Defines the data types and codec for an authentication bridge between Flutter and Android: an
 * AuthHostApi implemented on the Android side, the AuthType enum, and three records
 * (AuthTypeResult, AuthResult, UserInfo). Each record converts to and from a string-keyed map.
 * AuthMessageCodec writes each record as a one-byte tag followed by that map, so
 * StandardMessageCodec can carry it, and on reading it passes the map to the record's fromMap.
 * Records with required fields reject missing values in their setters, so a malformed map fails
 * while it is being decoded. buildErrorMap turns a Throwable into the error map used in replies.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class AuthPigeon {

  /**
   * authorize and getUserInfo deliver their answer through a Result callback instead of a return
   * value; the other methods return directly or return nothing.
   */
  public interface AuthHostApi {
    void logoutAuthBy(@NonNull AuthTypeResult authType);

    void authorize(@NonNull AuthTypeResult authType, Result<AuthResult> result);

    @NonNull
    Boolean isExistGoogleService();

    void onContentChangeNotifyNative();

    void getUserInfo(Result<UserInfo> result);

    void loginSuccess();

    void clearAuth();
  }

  /**
   * Each code equals the constant's position in declaration order, and decoding looks constants up
   * by position with values()[code]. New constants must therefore be appended with the next code:
   * google is written as 1 and read back as values()[1], which is google.
   */
  static public enum AuthType {
    apple(0),
    google(1),
    facebook(2), ;

    public int code;

    private AuthType(final int code) {
      this.code = code;
    }

  }

  /**
   * Builds a three-entry error map: message is toString(), code is the simple class name, and
   * details joins the cause and the full stack trace. For new IllegalStateException("x"), code is
   * "IllegalStateException" and message is "java.lang.IllegalStateException: x".
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
      "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }

  /**
   * Tags 128, 129 and 130 identify the three records, and writeValue and readValueOfType must keep
   * the same tag for each type or values decode as the wrong class.
   */
  public static class AuthMessageCodec extends StandardMessageCodec {
    public static final AuthMessageCodec INSTANCE = new AuthMessageCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      // After the tag byte, the payload is an ordinary map read with readValue and handed to the
      // matching fromMap; any other tag falls through to the standard decoding.
      switch (type) {
        case (byte) 128:
          return AuthTypeResult.fromMap((Map<String, Object>) readValue(buffer));

        case (byte) 129:
          return AuthResult.fromMap((Map<String, Object>) readValue(buffer));

        case (byte) 130:
          return UserInfo.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      // Each record is written as its tag byte and then its toMap() result, which the recursive
      // writeValue encodes as a plain map. Any other value goes to the standard encoding, which
      // handles only its built-in types.
      if (value instanceof AuthTypeResult) {
        stream.write(128);
        writeValue(stream, ((AuthTypeResult) value).toMap());
      } else if (value instanceof AuthResult) {
        stream.write(129);
        writeValue(stream, ((AuthResult) value).toMap());
      } else if (value instanceof UserInfo) {
        stream.write(130);
        writeValue(stream, ((UserInfo) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Has only a success method, so no failure can be passed back through this callback.
   */
  public interface Result<T> {
    void success(T result);
  }

  /**
   * Wraps a single AuthType so it can travel as a tagged map; a null authType is written as a null
   * code and read back as null.
   */
  public static class AuthTypeResult {
    /**
     * The type of authorization requested.
     */
    public @Nullable
    AuthType authType;

    @Nullable
    public AuthType getAuthType() {
      return authType;
    }

    public void setAuthType(@Nullable AuthType setterArg) {
      this.authType = setterArg;
    }

    public @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("authType", (authType == null) ? null : authType.code);
      return toMapResult;
    }

    public static @NonNull
    AuthTypeResult fromMap(@NonNull Map<String, Object> map) {
      AuthTypeResult fromMapResult = new AuthTypeResult();
      Object authType = map.get("authType");
      // A code outside 0 to 2 makes the values() lookup throw ArrayIndexOutOfBoundsException, and
      // a non-integer value throws ClassCastException.
      fromMapResult.setAuthType((authType == null) ? null : AuthType.values()[(int) authType]);
      return fromMapResult;
    }
  }

  /**
   * Outcome of an authorize call. success is the only field checked for null; the other fields may
   * be absent.
   */
  public static class AuthResult {

    public @Nullable
    AuthType authType;

    public @NonNull
    Boolean success;

    public @Nullable
    String authToken;

    public @Nullable
    String avatarUrl;

    public @Nullable
    String message;

    public @Nullable
    Map<String, Object> extInfo;

    public void setAuthType(@Nullable AuthType setterArg) {
      this.authType = setterArg;
    }

    public void setSuccess(@NonNull Boolean setterArg) {
      // Rejecting null here means both fromMap and AuthResultBuilder.build() throw
      // IllegalStateException when success is missing.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"success\" is null.");
      }
      this.success = setterArg;
    }

    public void setAuthToken(@Nullable String setterArg) {
      this.authToken = setterArg;
    }

    public void setAvatarUrl(@Nullable String setterArg) {
      this.avatarUrl = setterArg;
    }

    public void setMessage(@Nullable String setterArg) {
      this.message = setterArg;
    }

    public void setExtInfo(@Nullable Map<String, Object> setterArg) {
      this.extInfo = setterArg;
    }

    public @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      // The enum is stored by its code, not its name, and fromMap reverses this with the same
      // positional lookup that AuthTypeResult uses.
      toMapResult.put("authType", (authType == null) ? null : authType.code);
      toMapResult.put("success", success);
      toMapResult.put("authToken", authToken);
      toMapResult.put("avatarUrl", avatarUrl);
      toMapResult.put("message", message);
      toMapResult.put("extInfo", extInfo);
      return toMapResult;
    }

    public static @NonNull
    AuthResult fromMap(@NonNull Map<String, Object> map) {
      AuthResult fromMapResult = new AuthResult();
      Object authType = map.get("authType");
      fromMapResult.setAuthType((authType == null) ? null : AuthType.values()[(int) authType]);
      Object success = map.get("success");
      fromMapResult.setSuccess((Boolean) success);
      Object authToken = map.get("authToken");
      fromMapResult.setAuthToken((String) authToken);
      Object avatarUrl = map.get("avatarUrl");
      fromMapResult.setAvatarUrl((String) avatarUrl);
      Object message = map.get("message");
      fromMapResult.setMessage((String) message);
      Object extInfo = map.get("extInfo");
      // The cast is unchecked, so the keys of extInfo are not verified to be strings at this
      // point.
      fromMapResult.setExtInfo((Map<String, Object>) extInfo);
      return fromMapResult;
    }

    /**
     * Collects values without validation. build() copies them into a new AuthResult through its
     * setters, so the null check on success happens only at build time.
     */
    public static final class AuthResultBuilder {
      public @Nullable
      AuthType authType;

      public @Nullable
      Boolean success;

      public @Nullable
      String authToken;

      public @Nullable
      String avatarUrl;

      public @Nullable
      String message;

      public @Nullable
      Map<String, Object> extInfo;

      public @NonNull
      AuthResultBuilder authType(@Nullable AuthType authType) {
        this.authType = authType;
        return this;
      }

      /**
       * Sets success. build() throws IllegalStateException if this was never given a non-null
       * value.
       */
      public @NonNull
      AuthResultBuilder success2(@NonNull Boolean success) {
        this.success = success;
        return this;
      }

      public @NonNull
      AuthResultBuilder authToken(@Nullable String authToken) {
        this.authToken = authToken;
        return this;
      }

      public @NonNull
      AuthResultBuilder avatarUrl(@Nullable String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
      }

      public @NonNull
      AuthResultBuilder message(@Nullable String message) {
        this.message = message;
        return this;
      }

      public @NonNull
      AuthResult build() {
        AuthResult pigeonReturn = new AuthResult();
        pigeonReturn.setAuthType(authType);
        pigeonReturn.setSuccess(success);
        pigeonReturn.setAuthToken(authToken);
        pigeonReturn.setAvatarUrl(avatarUrl);
        pigeonReturn.setMessage(message);
        // extInfo has no chained setter in this builder, so it reaches the result only through the
        // builder's public field.
        pigeonReturn.setExtInfo(extInfo);
        return pigeonReturn;
      }
    }
  }

  /**
   * Account record delivered by getUserInfo. token and refreshToken may be null, while the other
   * ten fields are required and enforced by their setters.
   */
  public static class UserInfo {

    public @Nullable
    String token;

    public @Nullable
    String refreshToken;

    public @NonNull
    String uid;

    public @NonNull
    String openId;

    public @NonNull
    String nickname;

    public @NonNull
    String avatar;

    public @NonNull
    Long usedStorage;

    public @NonNull
    Long wholeStorage;

    public @NonNull
    Long vipEnd;

    public @NonNull
    Long vipLv;

    public @NonNull
    Long vipSubPid;

    public @NonNull
    Long vipSubSource;

    public void setToken(@Nullable String setterArg) {
      this.token = setterArg;
    }

    public void setRefreshToken(@Nullable String setterArg) {
      this.refreshToken = setterArg;
    }

    public void setUid(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"uid\" is null.");
      }
      this.uid = setterArg;
    }

    public void setOpenId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"openId\" is null.");
      }
      this.openId = setterArg;
    }

    public void setNickname(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"nickname\" is null.");
      }
      this.nickname = setterArg;
    }

    public void setAvatar(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"avatar\" is null.");
      }
      this.avatar = setterArg;
    }

    public void setUsedStorage(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"usedStorage\" is null.");
      }
      this.usedStorage = setterArg;
    }

    public void setWholeStorage(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"wholeStorage\" is null.");
      }
      this.wholeStorage = setterArg;
    }

    public void setVipEnd(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"vipEnd\" is null.");
      }
      this.vipEnd = setterArg;
    }

    public void setVipLv(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"vipLv\" is null.");
      }
      this.vipLv = setterArg;
    }

    public void setVipSubPid(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"vipSubPid\" is null.");
      }
      this.vipSubPid = setterArg;
    }

    public void setVipSubSource(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"vipSubSource\" is null.");
      }
      this.vipSubSource = setterArg;
    }

    public @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("token", token);
      toMapResult.put("refreshToken", refreshToken);
      toMapResult.put("uid", uid);
      toMapResult.put("openId", openId);
      toMapResult.put("nickname", nickname);
      toMapResult.put("avatar", avatar);
      toMapResult.put("usedStorage", usedStorage);
      toMapResult.put("wholeStorage", wholeStorage);
      toMapResult.put("vipEnd", vipEnd);
      toMapResult.put("vipLv", vipLv);
      toMapResult.put("vipSubPid", vipSubPid);
      toMapResult.put("vipSubSource", vipSubSource);
      return toMapResult;
    }

    public static @NonNull
    UserInfo fromMap(@NonNull Map<String, Object> map) {
      // Decoding stops at the first missing required field with IllegalStateException, and a value
      // of the wrong type throws ClassCastException.
      UserInfo fromMapResult = new UserInfo();
      Object token = map.get("token");
      fromMapResult.setToken((String) token);
      Object refreshToken = map.get("refreshToken");
      fromMapResult.setRefreshToken((String) refreshToken);
      Object uid = map.get("uid");
      fromMapResult.setUid((String) uid);
      Object openId = map.get("openId");
      fromMapResult.setOpenId((String) openId);
      Object nickname = map.get("nickname");
      fromMapResult.setNickname((String) nickname);
      Object avatar = map.get("avatar");
      fromMapResult.setAvatar((String) avatar);
      Object usedStorage = map.get("usedStorage");
      // StandardMessageCodec decodes numbers that fit in 32 bits as Integer and larger ones as
      // Long, so both are accepted. The inner conditional promotes either to long: Integer 42
      // becomes 42L. A missing value stays null and makes the setter throw.
      fromMapResult.setUsedStorage(
        (usedStorage == null) ? null
          : usedStorage instanceof Integer ? (Integer) usedStorage : (Long) usedStorage);
      Object wholeStorage = map.get("wholeStorage");
      fromMapResult.setWholeStorage(
        (wholeStorage == null) ? null
          : wholeStorage instanceof Integer ? (Integer) wholeStorage : (Long) wholeStorage);
      Object vipEnd = map.get("vipEnd");
      fromMapResult.setVipEnd(
        (vipEnd == null) ? null
          : vipEnd instanceof Integer ? (Integer) vipEnd : (Long) vipEnd);
      Object vipLv = map.get("vipLv");
      fromMapResult.setVipLv(
        (vipLv == null) ? null
          : vipLv instanceof Integer ? (Integer) vipLv : (Long) vipLv);
      Object vipSubPid = map.get("vipSubPid");
      fromMapResult.setVipSubPid(
        (vipSubPid == null) ? null
          : vipSubPid instanceof Integer ? (Integer) vipSubPid : (Long) vipSubPid);
      Object vipSubSource = map.get("vipSubSource");
      fromMapResult.setVipSubSource(
        (vipSubSource == null) ? null
          : vipSubSource instanceof Integer ? (Integer) vipSubSource : (Long) vipSubSource);
      return fromMapResult;
    }

    /**
     * Stores values without checks and leaves every null check to the setters called in build().
     */
    public static final class UserInfoBuilder {
      public @Nullable
      String token;

      public @Nullable
      String refreshToken;

      public @Nullable
      String uid;

      public @Nullable
      String openId;

      public @Nullable
      String nickname;

      public @Nullable
      String avatar;

      public @Nullable
      Long usedStorage;

      public @Nullable
      Long wholeStorage;

      public @Nullable
      Long vipEnd;

      public @Nullable
      Long vipLv;

      public @Nullable
      Long vipSubPid;

      public @Nullable
      Long vipSubSource;

      public @NonNull
      UserInfoBuilder token(@Nullable String token) {
        this.token = token;
        return this;
      }

      public @NonNull
      UserInfoBuilder refreshToken(@Nullable String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
      }

      public @NonNull
      UserInfoBuilder uid(@NonNull String uid) {
        this.uid = uid;
        return this;
      }

      public @NonNull
      UserInfoBuilder openId(@NonNull String openId) {
        this.openId = openId;
        return this;
      }

      public @NonNull
      UserInfoBuilder nickname(@NonNull String nickname) {
        this.nickname = nickname;
        return this;
      }

      public @NonNull
      UserInfoBuilder avatar(@NonNull String avatar) {
        this.avatar = avatar;
        return this;
      }

      public @NonNull
      UserInfoBuilder usedStorage(@NonNull Long usedStorage) {
        this.usedStorage = usedStorage;
        return this;
      }

      public @NonNull
      UserInfoBuilder wholeStorage(@NonNull Long wholeStorage) {
        this.wholeStorage = wholeStorage;
        return this;
      }

      public @NonNull
      UserInfoBuilder vipEnd(@NonNull Long vipEnd) {
        this.vipEnd = vipEnd;
        return this;
      }

      public @NonNull
      UserInfoBuilder vipLv(@NonNull Long vipLv) {
        this.vipLv = vipLv;
        return this;
      }

      public @NonNull
      UserInfoBuilder vipSubPid(@NonNull Long vipSubPid) {
        this.vipSubPid = vipSubPid;
        return this;
      }

      public @NonNull
      UserInfoBuilder vipSubSource(@NonNull Long vipSubSource) {
        this.vipSubSource = vipSubSource;
        return this;
      }

      public @NonNull
      UserInfo build() {
        // Setters run in field order, so a builder missing several required fields fails on the
        // first one, starting with uid.
        UserInfo pigeonReturn = new UserInfo();
        pigeonReturn.setToken(token);
        pigeonReturn.setRefreshToken(refreshToken);
        pigeonReturn.setUid(uid);
        pigeonReturn.setOpenId(openId);
        pigeonReturn.setNickname(nickname);
        pigeonReturn.setAvatar(avatar);
        pigeonReturn.setUsedStorage(usedStorage);
        pigeonReturn.setWholeStorage(wholeStorage);
        pigeonReturn.setVipEnd(vipEnd);
        pigeonReturn.setVipLv(vipLv);
        pigeonReturn.setVipSubPid(vipSubPid);
        pigeonReturn.setVipSubSource(vipSubSource);
        return pigeonReturn;
      }
    }
  }
}
