package com.quarelia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.http.CognitoJsonClient;
import com.google.gson.JsonObject;
import com.quarelia.app.dialogs.CustomViewDialog;
import com.quarelia.sdk.SdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the app's controls: log in, sign up, log out, the user in the menu, session restore. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final String DEMO = "demo@quarelia.example";

    /** Runs posted work until the condition holds; background sign-in threads run meanwhile. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue(what + " within 20 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static View dialog(UsesSDKActivity activity, String tag) {
        CustomViewDialog dialog = (CustomViewDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.contentView;
    }

    /** The menu's login item opens the login dialog. */
    private static View openLogin(UsesSDKActivity activity) {
        activity.findViewById(R.id.search_bar_menu_button).performClick();
        activity.findViewById(R.id.main_menu_popup_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(activity, "login");
    }

    private static View submitLogin(UsesSDKActivity activity, String email, String password) {
        View login = openLogin(activity);
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    private static String menuName(UsesSDKActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_menu_popup_user_name)).getText().toString();
    }

    private static void logInDemo(UsesSDKActivity activity) throws InterruptedException {
        submitLogin(activity, DEMO, "demo1234");
        waitFor("signed in", () -> dialog(activity, "login") == null && menuName(activity).equals("Demo"));
    }

    /** The login dialog's sign-up link opens the sign-up dialog with the typed email. */
    private static View openSignUp(UsesSDKActivity activity, String email) {
        View login = openLogin(activity);
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        login.findViewById(R.id.signUpButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(activity, "sign up");
    }

    private static void submitSignUp(View signUp, String name, String email, String password, String confirmation) {
        ((EditText) signUp.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) signUp.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) signUp.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) signUp.findViewById(R.id.passwordConfirmEditText)).setText(confirmation);
        signUp.findViewById(R.id.confirmButton).performClick();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String unique(String name) {
        return name + "-" + System.nanoTime() + "@quarelia.example";
    }

    @Test
    public void logInClosesTheDialogGreetsAndShowsTheUserInTheMenu() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        assertEquals(activity.getString(R.string.navinner), menuName(activity));

        logInDemo(activity);

        assertEquals(activity.getString(R.string.sign_in_secceed_message), ShadowToast.getTextOfLatestToast());
        ImageView picture = activity.findViewById(R.id.main_menu_popup_user_picture);
        assertEquals(R.drawable.avatar_user, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_popup_logout_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_menu_popup_login_button).getVisibility());
    }

    @Test
    public void wrongPasswordIgnoresTapsWhileWorkingThenRestoresTheForm() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        View login = submitLogin(activity, DEMO, "wrong-password");
        View button = login.findViewById(R.id.loginButton);
        View progress = login.findViewById(R.id.login_progress_bar);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.signUpButton).getVisibility());
        button.performClick();

        waitFor("form restored", () -> progress.getVisibility() != View.VISIBLE);

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.signUpButton).getVisibility());
        assertEquals(activity.getString(R.string.wrong_user_name_password), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.navinner), menuName(activity));
    }

    @Test
    public void tooManyTriesHaveTheirOwnToast() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        String email = unique("locked");
        JsonObject account = new JsonObject();
        account.addProperty("ClientId", "YOUR_CLIENT_ID");
        account.addProperty("Username", email);
        account.addProperty("Password", "00000000000000000000000000000000");
        CognitoJsonClient.post("https://cognito-idp.us-west-2.amazonaws.com/", "SignUp", account);

        View login = submitLogin(activity, email, "wrong-password");
        for (int tries = 1; ; tries++) {
            waitFor("form restored", () -> login.findViewById(R.id.login_progress_bar).getVisibility() != View.VISIBLE);
            if (!ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.wrong_user_name_password))) {
                break;
            }
            assertTrue("locked after 5 wrong tries", tries <= 5);
            login.findViewById(R.id.loginButton).performClick();
        }
        assertEquals(activity.getString(R.string.login_responce_something_too_many_tries), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpChecksEachFieldThenSignsUpAndIn() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        String email = unique("new");
        View signUp = openSignUp(activity, email);
        assertNull(dialog(activity, "login"));
        assertEquals(email, ((EditText) signUp.findViewById(R.id.emailEditText)).getText().toString());

        submitSignUp(signUp, "Ab", email, "secret-pw", "secret-pw");
        assertEquals("Name should be longer than 2 letters.", ShadowToast.getTextOfLatestToast());
        submitSignUp(signUp, "Newcomer", "newcomer@", "secret-pw", "secret-pw");
        assertEquals("Email address is invalid.", ShadowToast.getTextOfLatestToast());
        submitSignUp(signUp, "Newcomer", email, "short", "short");
        assertEquals("Password too short, required at least 8 characters.", ShadowToast.getTextOfLatestToast());
        submitSignUp(signUp, "Newcomer", email, "secret-pw", "secret-px");
        assertEquals("Passwords not match.", ShadowToast.getTextOfLatestToast());
        submitSignUp(signUp, "Newcomer", email, "secret-pw", "secret-pw");

        waitFor("signed up and in", () -> dialog(activity, "sign up") == null && menuName(activity).equals("Newcomer"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_popup_logout_button).getVisibility());
    }

    @Test
    public void aUsedEmailShowsItsMessage() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        View signUp = openSignUp(activity, DEMO);
        submitSignUp(signUp, "Someone", DEMO, "secret-pw", "secret-pw");

        waitFor("sign-up answered", () -> signUp.findViewById(R.id.signup_progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(activity.getString(R.string.email_already_in_use), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.confirmButton).getVisibility());
        assertEquals(activity.getString(R.string.navinner), menuName(activity));
    }

    @Test
    public void logOutAsksThenForgetsTheDeviceSignsOutAndShowsTheGuest() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        logInDemo(activity);

        activity.findViewById(R.id.search_bar_menu_button).performClick();
        activity.findViewById(R.id.main_menu_popup_logout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.should_logout), ((TextView) activity.findViewById(R.id.popup_text)).getText().toString());
        activity.findViewById(R.id.popup_horizontal_positive).performClick();

        waitFor("signed out", () -> !prefs("com.quarelia.app").getBoolean("nv_was_signed_in", true));
        assertEquals(activity.getString(R.string.navinner), menuName(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_popup_login_button).getVisibility());
        assertFalse(SdkInstance.getAuthManager().user.isLoggedIn());
    }

    @Test
    public void aSignedInUserIsStillSignedInAtTheNextStart() throws Exception {
        UsesSDKActivity first = AppStart.mainScreen();
        // anonymous, with an identity, until someone signs in
        assertFalse(SdkInstance.getAuthManager().user.isLoggedIn());
        assertNotNull(SdkInstance.getAuthManager().identityId);
        logInDemo(first);
        waitFor("session saved", () -> prefs("com.quarelia.app").getBoolean("nv_was_signed_in", false));

        // The next start, as a fresh process makes it: no SDK instance, the same stored preferences.
        Field instance = SdkInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkInstance.getInstance(RuntimeEnvironment.getApplication());
        UsesSDKActivity activity = AppStart.mainScreen();

        waitFor("restored user in the menu", () -> menuName(activity).equals("Demo"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_popup_logout_button).getVisibility());
    }
}
