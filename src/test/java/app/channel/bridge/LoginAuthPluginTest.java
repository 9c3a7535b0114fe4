package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.UserManager;
import app.common2.PreferenceUtils;
import app.util3.JsonUtils;
import com.dravovio.app.bean.User;
import com.dravovio.app.FileUpApplication;
import app.flutter.DartSide;
import com.facebook.AccessToken;
import fileup.pigeon.AuthPigeon;
import fileup.pigeon.FeatureLoginAuthApiSetup;
import io.flutter.embedding.engine.FlutterEngine;

/** FeatureLoginAuthApi getAllUserInfo / logoutAuthBy / isExistGoogleService through LoginAuthPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginAuthPluginTest {
    private static FlutterEngine engine() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new LoginAuthPlugin());
        return engine;
    }

    @Test
    public void storedUserIsHandedToDartOnce() {
        PreferenceUtils.putString("user_json", "{\"uid\":\"42\",\"nickname\":\"Ann\",\"avatar\":\"a.png\",\"openId\":\"o1\",\"token\":\"t1\",\"refresh_token\":\"r1\"}");
        FlutterEngine engine = engine();

        Map<?, ?> first = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.getAllUserInfo", FeatureLoginAuthApiSetup.getCodec());
        Map<?, ?> second = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.getAllUserInfo", FeatureLoginAuthApiSetup.getCodec());

        AuthPigeon.UserInfo info = (AuthPigeon.UserInfo) first.get("result");
        assertEquals("42 Ann o1 t1 r1", info.uid + " " + info.nickname + " " + info.openId + " " + info.token + " " + info.refreshToken);
        assertNull(second.get("result"));
    }

    @Test
    public void logoutByFacebookForgetsTheAccount() {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "user"));
        AuthPigeon.AuthTypeResult facebook = new AuthPigeon.AuthTypeResult();
        facebook.setAuthType(AuthPigeon.AuthType.facebook);

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine().getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.logoutAuthBy", FeatureLoginAuthApiSetup.getCodec(), facebook);

        assertEquals(true, reply.containsKey("result"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    @Config(application = FileUpApplication.class)
    public void loggedOutUserIsNotReadBackAfterAContentChange() {
        UserManager.INSTANCE.saveUser(JsonUtils.fromJson("{\"uid\":\"42\",\"nickname\":\"Ann\",\"token\":\"t1\"}", User.class));
        FlutterEngine engine = engine();

        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.logoutSuccess", FeatureLoginAuthApiSetup.getCodec());
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.onContentChangeNotifyNative", FeatureLoginAuthApiSetup.getCodec());

        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void googleServiceIsMissingWithoutAnActivity() {
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine().getDartExecutor(), "fileup.pigeon.FeatureLoginAuthApi.isExistGoogleService", FeatureLoginAuthApiSetup.getCodec());

        assertEquals(false, reply.get("result"));
    }
}
