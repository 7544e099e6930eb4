/*
 * Exercises the login screens through the ContextActions service, registered as a LoginNavigator
 * that wraps a RecordingDelegate. Before each test the host is awaited, UserManager is cleared and
 * the navigator re-registered. Tests then open LoginDialogActivity or PhoneLoginActivity from the
 * application's started intents and drive them by view ids. Success is judged by the login types
 * the delegate recorded and by UserManager's uid, session, user and login type matching the
 * backend's AccountApi records. The wrong-code test checks that nothing was recorded and nobody is
 * signed in.
 */
package com.galleza.lovemeet.login

import android.content.Context
import android.widget.EditText
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.login2.LoginDelegate
import app.login2.LoginNavigator
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import backend.AccountApi
import backend.LoginApi
import com.galleza.lovemeet.R
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    /** The host's side of the login screens: what they asked it to do. */
    class RecordingDelegate : LoginDelegate {
        /**
         * Only login() is recorded, by loginType in call order; tests wait for this list to become
         * non-empty as the sign that a screen handed off to the host.
         */
        val logins = mutableListOf<String>()
        override fun login(context: Context, loginType: String, isBinding: Boolean, msg: String) { logins += loginType }
        /**
         * These callbacks do nothing because no test here checks web pages, cancels or bans.
         */
        override fun openWebPage(context: Context, url: String, title: String) {}
        override fun onLoginCancel(context: Context) {}
        override fun onAccountBan(context: Context, userId: Int) {}
    }

    private val delegate = RecordingDelegate()

    @Before
    fun setUp() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // UserManager is a shared singleton; clearing it keeps a session left by an earlier test
        // from counting as a login here.
        UserManager.getInstance().clear()
        // Re-registering in each test binds the navigator to this instance's delegate; a
        // registration left by an earlier instance would record into another list.
        ServiceLocator.register(ContextActions::class.java) { LoginNavigator(delegate, null) }
    }

    /** Phone login as the login screen (or, to bind a phone, the profile check) opens it. */
    private fun openPhoneLogin(from: String = "FROM_LOGIN_DIALOG"): PhoneLoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // The source goes in as the title; the binding test passes LOGIN_PHONE_BIND, the others
        // use the login-dialog default.
        ServiceLocator.get(ContextActions::class.java).showWithTitle(app, from, "")
        // The application's next started intent is built as PhoneLoginActivity without checking
        // its class.
        return Robolectric.buildActivity(PhoneLoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun showingLoginOpensTheLoginScreenWhosePhoneButtonOpensPhoneLogin() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.get(ContextActions::class.java).show(app, "VISITOR")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginDialogActivity::class.java.name, started.component?.className)

        val screen = Robolectric.buildActivity(LoginDialogActivity::class.java, started).setup().get()
        // Idling runs the screen's posted setup before the button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        screen.findViewById<android.view.View>(R.id.btn_phone_first)!!.performClick()

        val phone = shadowOf(screen).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, phone.component?.className)
        // The phone screen learns where it was opened from through the FROM_PHONE_LOGIN extra.
        assertEquals("FROM_LOGIN_DIALOG", phone.getStringExtra("FROM_PHONE_LOGIN"))
    }

    @Test
    fun aQqSignInIsCheckedByItsSecretFetchesTheUserAndGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.get(ContextActions::class.java).show(app, "VISITOR")
        val screen = Robolectric.buildActivity(LoginDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // what the QQ SDK hands over once the user authorised the app
        screen.loginHelper.loginQq("qq-openid-1", "qq-token")
        awaitMain { delegate.logins.isNotEmpty() }

        assertEquals(listOf("login_type_qq"), delegate.logins)
        val uid = UserManager.getInstance().uid
        // The backend keys a QQ account as qq: plus the openid, so the signed-in uid must be that
        // account's uid.
        assertEquals(AccountApi.find("qq:qq-openid-1").uid, uid)
        // The fetched user's id must equal the signed-in uid, which shows the user was loaded
        // after sign-in.
        assertEquals(uid, UserManager.getInstance().user.id)
        // the next login screen offers QQ again to the returning user
        val again = Robolectric.buildActivity(LoginDialogActivity::class.java).setup().get()
        assertEquals(0, again.loginFlipper.displayedChild)
    }

    @Test
    fun phoneLoginWithTheSmsCodeSignsInFetchesTheUserAndGoesOn() {
        val screen = openPhoneLogin()
        val login = screen.findViewById<android.view.View>(R.id.btn_phone_login)!!
        screen.findViewById<EditText>(R.id.edit_phone_login_phone_num)!!.setText("13800000003")
        // Resetting the code means the wait below only passes for a code sent by this test's
        // request.
        LoginApi.lastCode = ""
        screen.findViewById<android.view.View>(R.id.check_bind_count_down)!!.performClick()
        // Waiting on requestId as well as the code makes sure the screen has stored its side of
        // the send before the login click.
        awaitMain { LoginApi.lastCode.isNotEmpty() && screen.phoneLoginView.requestId.isNotEmpty() }

        screen.findViewById<EditText>(R.id.edit_phone_login_verify_code)!!.setText(LoginApi.lastCode)
        login.performClick()
        awaitMain { delegate.logins.isNotEmpty() }

        val uid = UserManager.getInstance().uid
        assertEquals(listOf("login_type_phone"), delegate.logins)
        assertTrue(UserManager.getInstance().isLogin)
        // UserManager must hold the session the backend currently has for this account.
        assertEquals(AccountApi.account(uid).session, UserManager.getInstance().sid)
        assertEquals(uid, UserManager.getInstance().user.id)
        assertTrue(UserManager.getInstance().loginType.isPhoneValidated)
    }

    @Test
    fun bindingAPhoneWithItsCodeBindsItToTheSignedInAccountAndGoesOn() {
        // The account starts from a QQ key, with no phone, so the bind adds one.
        val account = AccountApi.signIn("qq:to-bind")
        UserManager.getInstance().login(account.uid, account.session)
        val screen = openPhoneLogin("LOGIN_PHONE_BIND")
        screen.findViewById<EditText>(R.id.edit_phone_login_phone_num)!!.setText("13800000005")
        screen.findViewById<android.view.View>(R.id.check_bind_count_down)!!.performClick()
        awaitMain { screen.phoneLoginView.requestId.isNotEmpty() }

        screen.findViewById<EditText>(R.id.edit_phone_login_verify_code)!!.setText(LoginApi.lastCode)
        screen.findViewById<android.view.View>(R.id.btn_phone_login)!!.performClick()
        awaitMain { delegate.logins.isNotEmpty() }

        // the account now signs in with that phone (known to the backend by its digest)
        assertEquals(app.emulator.SecretUtil.encode("8613800000005"), account.phone)
    }

    @Test
    fun aWrongCodeDoesNotSignIn() {
        val screen = openPhoneLogin()
        screen.findViewById<EditText>(R.id.edit_phone_login_phone_num)!!.setText("13800000004")
        screen.findViewById<android.view.View>(R.id.check_bind_count_down)!!.performClick()
        awaitMain { screen.phoneLoginView.requestId.isNotEmpty() }

        // The word wrong cannot match an issued code.
        screen.findViewById<EditText>(R.id.edit_phone_login_verify_code)!!.setText("wrong")
        screen.findViewById<android.view.View>(R.id.btn_phone_login)!!.performClick()
        // The failure shows only as a toast, so the wait matches its exact text.
        awaitMain { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        assertFalse(UserManager.getInstance().isLogin)
        assertTrue(delegate.logins.isEmpty())
    }
}
