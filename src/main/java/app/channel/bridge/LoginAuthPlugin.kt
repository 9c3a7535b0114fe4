/*
 * Bridges the Flutter auth host API to native sign-in, sign-out and session calls. On engine
 * attach it registers itself as the AuthHostApi handler on the messenger, and on detach it clears
 * that registration. The activity lifecycle callbacks keep the current Activity, which authorize
 * and the Play services check need; it is null between a detach and the next attach. authorize
 * runs each provider login in a coroutine and answers through the Result callback. Session methods
 * pair UserManager changes with DownloadInitializer.switchUserIfChanged so the download side
 * follows the signed-in account.
 */
package app.channel.bridge

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.facebook.Profile
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dravovio.app.bean.User
import com.dravovio.app.download.DownloadService
import com.dravovio.app.init.DownloadInitializer
import app.common.UserManager
import app.common2.PreferenceUtils
import app.context.AppContextHolder
import app.util.PLog
import app.util3.JsonUtils
import fileup.pigeon.AuthPigeon.Result
import fileup.pigeon.AuthPigeon.AuthHostApi
import fileup.pigeon.FeatureLoginAuthApiSetup
import fileup.pigeon.AuthPigeon.AuthResult
import fileup.pigeon.AuthPigeon.AuthType
import fileup.pigeon.AuthPigeon.AuthTypeResult
import fileup.pigeon.AuthPigeon.UserInfo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LoginAuthPlugin : FlutterPlugin, ActivityAware, AuthHostApi {
	/**
	 * Set only while attached to an activity and null after any detach, so every method that reads
	 * it must handle null.
	 */
	private var activity: Activity? = null

	/**
	 * Logs out of the chosen provider.
	 */
	override fun logoutAuthBy(authTypeResult: AuthTypeResult) {
		// Only facebook and google have sign-out paths; any other type is only logged, and the
		// call returns normally with no error sent to Flutter.
		when (authTypeResult.authType) {
			AuthType.facebook -> UserManager.logOutFacebook()
			AuthType.google -> UserManager.signOutGoogle()
			else -> PLog.log("FeatureLoginAuthPlugin", "not support logout auth by ${authTypeResult.authType}")
		}
	}

	override fun onContentChangeNotifyNative() {
		UserManager.refreshUser()
	}

	override fun authorize(
		authTypeResult: AuthTypeResult,
		result: Result<AuthResult>?,
	) {
		// Without a FragmentActivity the method returns before calling result, so the Flutter
		// caller gets no reply.
		val activity = (activity as? FragmentActivity) ?: return
		// An exception thrown by either login call is reported as a normal reply with
		// success2(false) and the exception message, not as a channel error.
		val exceptionHandler = CoroutineExceptionHandler { _, e -> result?.success(AuthResult.AuthResultBuilder().success2(false).message(e.message).build()) }
		MainScope().launch(exceptionHandler) {
			when (authTypeResult.authType) {
				AuthType.facebook -> {
					val accessToken = UserManager.loginWithFacebook(activity)
					val authToken = accessToken?.token
					// Prefers the current profile's picture URI; when there is none, it builds a
					// Graph picture URL from the token's userId instead.
					val avatarUrl = if (Profile.getCurrentProfile()?.pictureUri != null) {
						Profile.getCurrentProfile()?.pictureUri?.toString() ?: ""
					} else {
						"https://graph.facebook.com/${accessToken?.userId}/picture?type=large"
					}
					result?.success(AuthResult.AuthResultBuilder().success2(true).authToken(authToken).avatarUrl(avatarUrl).authType(authTypeResult.authType).build())
				}

				AuthType.google -> {
					val account = UserManager.loginWithGoogle(activity)
					// Kotlin's toString on a null Uri gives the text "null", so a missing account
					// or photo yields that string as avatarUrl rather than a null value.
					result?.success(AuthResult.AuthResultBuilder().success2(true).authToken(account?.idToken).avatarUrl(account?.photoUrl.toString()).authType(authTypeResult.authType).build())
				}

				else -> {
					// Unsupported provider types are answered as unsuccessful with a message, not
					// thrown.
					result?.success(AuthResult.AuthResultBuilder().success2(false).message("not support ${authTypeResult.authType} auth").build())
				}
			}
		}
	}

	override fun clearAuth() {
		// Downloads are stopped before UserManager clears the session, so switchUserIfChanged then
		// runs against the logged-out state.
		DownloadService.stopDownloadService(AppContextHolder.appContext)
		UserManager.logout()
		DownloadInitializer.switchUserIfChanged()
	}

	override fun loginSuccess() {
		// Refreshing first means switchUserIfChanged compares against the newly signed-in user.
		UserManager.refreshUser()
		DownloadInitializer.switchUserIfChanged()
	}

	/**
	 * Reports whether Google Play services are available.
	 */
	override fun isExistGoogleService(): Boolean {
		return isGooglePlayAvailable()
	}

	override fun getUserInfo(result: Result<UserInfo?>?) {
		val userJson = PreferenceUtils.getString("user_json")
		// An empty stored value skips parsing and leads to a null reply.
		val user = if (userJson.isNotEmpty()) JsonUtils.fromJson(userJson, User::class.java) else null
		if (user != null) {
			result?.success(user.toUserInfo())
		} else {
			result?.success(null)
		}
		// The stored JSON is consumed by this call: it is overwritten with an empty string after
		// replying, so a second call returns null until it is written again.
		PreferenceUtils.putString("user_json", "")
	}

	private fun isGooglePlayAvailable(): Boolean {
		// With no attached activity the check reports false.
		val nonNullActivity = activity ?: return false
		val gApi = GoogleApiAvailability.getInstance()
		return gApi.isGooglePlayServicesAvailable(nonNullActivity) == ConnectionResult.SUCCESS
	}

	/**
	 * Only identity and token fields come from User; the storage and VIP fields are always sent as
	 * 0.
	 */
	private fun User.toUserInfo() = UserInfo.UserInfoBuilder()
		.avatar(avatar)
		.uid(uid)
		.nickname(nickname)
		.openId(openId)
		.token(token)
		.refreshToken(refreshToken)
		.usedStorage(0L)
		.wholeStorage(0L)
		.vipEnd(0L)
		.vipLv(0L)
		.vipSubPid(0L)
		.vipSubSource(0L)
		.build()

	override fun onAttachedToActivity(binding: ActivityPluginBinding) {
		this.activity = binding.activity
	}

	/**
	 * The activity reference is cleared across configuration changes, and it is replaced on
	 * reattach.
	 */
	override fun onDetachedFromActivityForConfigChanges() {
		this.activity = null
	}

	override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
		this.activity = binding.activity
	}

	override fun onDetachedFromActivity() {
		this.activity = null
	}

	override fun onAttachedToEngine(binding: FlutterPluginBinding) {
		// Makes this instance the handler for AuthHostApi calls on this messenger;
		// onDetachedFromEngine passes null to unregister it.
		FeatureLoginAuthApiSetup.setUp(binding.binaryMessenger, this)
	}

	override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
		FeatureLoginAuthApiSetup.setUp(binding.binaryMessenger, null)
	}
}
