/*
 * Keeps the signed-in user in memory, backed by a JSON copy under the "kUserInfo" key of
 * MmkvStore, and runs the Facebook and Google sign-in flows as suspend functions. On first access
 * the stored user is loaded and its uid is passed to Firebase Analytics. saveUser writes both
 * memory and storage, refreshUser reloads from storage, and logout clears both. Login and VIP
 * checks read only the in-memory user. Facebook results reach callbackManager through a fragment
 * that forwards activity results, while the Google flow awaits the sign-in intent's result
 * directly.
 */
package app.common

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.config2.AppSettings
import app.context.AppContextHolder
import app.ext.ActivityResultKt
import app.prisaza.awaitActivityResult
import app.util3.JsonUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravovio.app.FileUpApplication
import com.dravovio.app.bean.User
import com.dravovio.app.helper.LoginException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object UserManager {
    private var currentUser: User? = null

    /**
     * The fragment's result forwarding and LoginManager's callback registration both use this one
     * instance, so the Facebook result reaches the registered callback.
     */
    @JvmStatic
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
        .requestEmail()
        .requestProfile()
        .build()

    /**
     * Runs once when the object is first accessed, so getCurrentUser reflects the stored user
     * without an explicit refresh.
     */
    init {
        syncCurrentUser()
    }

    suspend fun loginWithFacebook(activity: FragmentActivity): AccessToken? =
        suspendCoroutine { cont ->

            val fragment = ActivityResultKt.getOrCreateResultFragment(activity)
            // With no fragment no activity result can be forwarded, so the coroutine resumes with
            // null instead of waiting.
            if (fragment == null) {
                LoginLogger.logInfo("facebook:error findFragment")
                cont.resume(null)
                return@suspendCoroutine
            }
            val requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
            //注册登录回调
            fragment.registerCallBack(requestCode) { actCode: Int, data: Intent? ->
                callbackManager.onActivityResult(requestCode, actCode, data)
            }

            val loginManager = LoginManager.getInstance()
            loginManager
                .logIn(fragment, callbackManager, listOf("public_profile", "email"))
            // Cancel and error both resume with LoginException, so a null return comes only from
            // the missing-fragment case.
            LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onError(error: FacebookException) {
                        LoginLogger.logError("facebook:onError, $error", null)
                        cont.resumeWithException(LoginException("facebook:onError ${error.stackTraceToString()}", error))
                    }

                    override fun onCancel() {
                        LoginLogger.logInfo("facebook:onCancel")
                        cont.resumeWithException(LoginException("facebook:onCancel", null))
                    }

                    override fun onSuccess(result: LoginResult) {
                        LoginLogger.logInfo("facebook:onSuccess:$result")
                        val token = result.accessToken
                        LoginLogger.logInfo("handleFacebookAccessToken:${token}")
                        cont.resume(token)
                    }
                })
        }

    suspend fun loginWithGoogle(activity: FragmentActivity): GoogleSignInAccount {
        val signInClient = GoogleSignIn.getClient(activity, gso)
        val signInIntent = signInClient.signInIntent
        // Suspends until the sign-in activity returns. Only the result Intent in pair.second is
        // used, and the result code is ignored.
        val pair = activity.awaitActivityResult(signInIntent)
        val task = GoogleSignIn.getSignedInAccountFromIntent(pair.second)
        var account: GoogleSignInAccount
        try {
            // getResult throws ApiException when sign-in fails, and it is rethrown as
            // LoginException with the cause attached.
            account = task.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            LoginLogger.logError("Google sign in failed, $e", null)
            throw LoginException("Google sign in failed, ${e.stackTraceToString()}", e)
        }
        LoginLogger.logInfo("account.idToken present = ${account.idToken != null}")
        return account
    }

    fun getCurrentUser(): User? {
        return currentUser
    }

    /**
     * Requires a user with both a non-empty token and a non-empty uid. A stored user missing
     * either counts as logged out.
     */
    fun isLoggedIn(): Boolean {
        return currentUser != null
                && (currentUser?.token?.isNotEmpty() ?: false)
                && (currentUser?.uid?.isNotEmpty() ?: false)
    }

    fun isVip(): Boolean {
        return if (isLoggedIn()) {
            // vip_end is multiplied by 1000 before it is compared with epoch milliseconds, so it
            // is read as seconds. With vip_lv = 1 and vip_end = 100, the user stays VIP until the
            // clock passes 100000 ms. AppSettings.isDebugVip() forces true in every branch.
            if (currentUser!!.vip_lv > 0 && (currentUser!!.vip_end * 1000) > System.currentTimeMillis()) {
                true
            } else {
                if (AppSettings.isDebugVip()) {
                    true
                } else {
                    false
                }
            }
        } else {
            if (AppSettings.isDebugVip()) {
                true
            } else {
                false
            }
        }
    }

    fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    fun signOutGoogle() {
        val mGoogleSignInClient =
            GoogleSignIn.getClient(AppContextHolder.appContext, gso)
        mGoogleSignInClient.signOut()
    }

    fun refreshUser() {
        syncCurrentUser()
    }

    /**
     * Both the in-memory user and the stored "kUserInfo" entry are cleared, so refreshUser()
     * finds no user.
     */
    fun logout() {
        signOutGoogle()
        logOutFacebook()
        currentUser = null
        MmkvStore.instance.putString("kUserInfo", "")
        // Clearing the analytics user id keeps later events from being tied to the signed-out uid.
        FirebaseAnalytics.getInstance(FileUpApplication.getApplication()).setUserId(null)
    }

    /**
     * Updates memory and storage but not the Firebase Analytics user id, which only
     * syncCurrentUser sets.
     */
    fun saveUser(user: User) {
        currentUser = user
        val savedUser = JsonUtils.toJson(user)
        MmkvStore.instance.putString("kUserInfo", savedUser)
    }

    private fun readSavedUser(): User? {
        // Returns null for a missing or empty entry. Otherwise JsonUtils parses the JSON written
        // by saveUser.
        val savedUser = MmkvStore.instance.getString("kUserInfo", "")
        return if (savedUser.isNullOrEmpty()) {
            null
        } else {
            JsonUtils.fromJson(savedUser, User::class.java)
        }
    }

    private fun syncCurrentUser() {
        // Firebase Analytics receives the stored uid, or null when no user is stored.
        currentUser = readSavedUser()
        FirebaseAnalytics.getInstance(FileUpApplication.getApplication())
            .setUserId(currentUser?.uid)
    }
}
