/*
 * Tests the login flow and its side screens: sign-in, registration, the password reminder, the
 * realtor call button and the options screen. Screens that need a login start Sign_in for a
 * result. On RESULT_OK they rerun their interrupted request, and on RESULT_CANCELED they send
 * nothing. The stored contact id read through GetData shows whether a login took effect. The
 * addresses recorded by the service are scanned to check that credentials and registration
 * parameters never appear in them.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * A new GetData is made per call and reads whatever the app last stored.
     */
    private GetData getdata() {
        return new GetData(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Sign_in signIn() {
        // The MLS is activated before the screen is created, so the screen starts with an MLS
        // chosen.
        AppHost.activate("NVMLS");
        return Robolectric.buildActivity(Sign_in.class).setup().get();
    }

    @Test
    public void theSeededVisitorSignsInAndTheInterruptedRequestRunsAgain() {
        AppHost.activate("NVMLS");
        // An email form of type 2 for a listing needs a login, so its setup starts Sign_in at
        // once.
        ActivityController<EmailView> form = Robolectric.buildActivity(EmailView.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailView.class).putExtra("type", 2).putExtra("ls", "NVMLS").putExtra("lid", "1200111"));
        form.setup();
        Intent asked = nextStarted();
        assertEquals(Sign_in.class.getName(), className(asked));

        ActivityController<Sign_in> login = Robolectric.buildActivity(Sign_in.class, asked).setup();
        type(login.get(), R.id.editmail, "visitor@example.com");
        // A wrong password keeps Sign_in open and leaves the contact id as "".
        type(login.get(), R.id.editpass, "wrong");
        login.get().findViewById(R.id.sign_up_btn).performClick();
        AppHost.settle();
        assertFalse(login.get().isFinishing());
        assertEquals("", getdata().GetContactId());

        type(login.get(), R.id.editpass, "secret1");
        login.get().findViewById(R.id.sign_up_btn).performClick();
        assertTrue(await(() -> login.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // The seeded visitor is stored as contact C1.
        assertEquals("C1", getdata().GetContactId());
        // No recorded request address may contain the login parameters key or the password.
        for (String address : service.addresses()) assertFalse(address, address.contains("client_login_params") || address.contains("secret1"));

        // A cancelled login must send nothing.
        int loads = service.requests().size();
        shadowOf(form.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        AppHost.settle();
        assertEquals(loads, service.requests().size());
        // After an OK the form reloads. Its subject gets filled, and the load request carries
        // contact_id C1.
        shadowOf(form.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(await(() -> ((EditText) form.get().findViewById(R.id.email_textedit_subject)).getText().toString()
                .equals("A listing from Dana Willardsen")));
        assertEquals("C1", lastRequest("load_send_to_friend_form").get("contact_id"));
    }

    @Test
    public void afterASignInTheMapRunsItsLastRequestAgain() {
        AppHost.activate("NVMLS");
        // Building the map starts DetailsView. That start is consumed here, so the later check
        // sees only what follows the login result.
        MapViewer map = Robolectric.buildActivity(MapViewer.class).setup().get();
        assertEquals(DetailsView.class.getName(), className(nextStarted()));
        int sent = service.requests().size();
        // The result is delivered directly with the request code the map uses for a contact login.
        map.onActivityResult(SplashScreen.ACTIVITY_CONTACT_LOGIN, Activity.RESULT_CANCELED, null);
        AppHost.settle();
        assertEquals(sent, service.requests().size());
        map.onActivityResult(SplashScreen.ACTIVITY_CONTACT_LOGIN, Activity.RESULT_OK, null);
        assertEquals(DetailsView.class.getName(), className(nextStarted()));
        // The first request after the OK is the map's nearest-listings query, run again.
        assertEquals("get_nearest_map", service.requests().get(sent).get("operation"));
    }

    @Test
    public void thePasswordReminderRefusesAnEmptyEmailAndAnswersKnownAndUnknownOnes() {
        Sign_in s = signIn();
        // An empty email is refused with a toast and an error background, and no password_restore
        // request is sent.
        s.findViewById(R.id.remind_pass_btn).performClick();
        assertEquals("Error. Enter your e-mail!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.input_error, shadowOf(s.findViewById(R.id.editmail).getBackground()).getCreatedFromResId());
        assertEquals(null, lastRequest("password_restore"));

        type(s, R.id.editmail, "visitor@example.com");
        s.findViewById(R.id.remind_pass_btn).performClick();
        assertTrue(await(() -> "Password was sent to your email. Please check.".equals(ShadowToast.getTextOfLatestToast())));
        // The service records outgoing mail, and the latest one must be addressed to the visitor.
        assertTrue(service.mails().get(service.mails().size() - 1).startsWith("to visitor@example.com"));

        type(s, R.id.editmail, "stranger@example.com");
        s.findViewById(R.id.remind_pass_btn).performClick();
        assertTrue(await(() -> "Email is wrong!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void registrationSignsTheNewVisitorInAndClosesBothScreens() {
        // The controller is made before activation, but the activity is only created at setup,
        // after the MLS is active.
        ActivityController<Sign_in> login = Robolectric.buildActivity(Sign_in.class);
        AppHost.activate("NVMLS");
        login.setup();
        login.get().findViewById(R.id.registration_btn).performClick();
        Intent asked = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(Registration.class.getName(), className(asked));

        ActivityController<Registration> reg = Robolectric.buildActivity(Registration.class, asked).setup();
        // An empty form is refused, and so is an email that is already registered. Both leave
        // Registration open with no contact id.
        reg.get().findViewById(R.id.reg_button).performClick();
        AppHost.settle();
        assertFalse(reg.get().isFinishing());
        type(reg.get(), R.id.edit_email_reg, "visitor@example.com");
        reg.get().findViewById(R.id.reg_button).performClick();
        AppHost.settle();
        assertFalse(reg.get().isFinishing());
        assertEquals("", getdata().GetContactId());

        // A new email with a first name registers and stores contact C2.
        type(reg.get(), R.id.edit_email_reg, "newcomer@example.com");
        type(reg.get(), R.id.edit_firstname_reg, "Ann");
        reg.get().findViewById(R.id.reg_button).performClick();
        assertTrue(await(() -> reg.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(reg.get()).getResultCode());
        assertEquals("C2", getdata().GetContactId());
        for (String address : service.addresses()) assertFalse(address, address.contains("client_registration_params"));
        // Sign_in passes Registration's OK on: it finishes with RESULT_OK itself, so both screens
        // close.
        shadowOf(login.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());

        ActivityController<Registration> back = Robolectric.buildActivity(Registration.class).setup();
        // The log-in button on Registration only finishes it, returning to Sign_in.
        back.get().findViewById(R.id.registration_btn_log_in).performClick();
        assertTrue(back.get().isFinishing());
    }

    @Test
    public void theRealtorIsCalledAfterAConfirmationOnlyWithTelephony() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        AppHost.activate("NVMLS");
        // Sign_in and Registration share the call button's behaviour.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(Sign_in.class, Registration.class)) {
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.details_button_call).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to call?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the dialog's positive handler run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent call = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:801-555-0142", call.getDataString());

            // Without telephony, a newly created screen disables the button, so the feature is
            // checked when the screen is created.
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
            assertFalse(Robolectric.buildActivity(screen).setup().get().findViewById(R.id.details_button_call).isEnabled());
        }
    }

    @Test
    public void optionsResetTheMlsOrTheLoginAndRestartAtTheSplashScreen() {
        AppHost.activate("NVMLS");
        getdata().Login("visitor@example.com", "secret1");
        Preference options = Robolectric.buildActivity(Preference.class).setup().get();
        // Reset MLS clears the stored MLS to "", finishes the options screen and restarts at
        // SplashScreen. The splash, finding no MLS, starts SelectMLS.
        options.findViewById(R.id.preference_button_resetMLS).performClick();
        assertTrue(options.isFinishing());
        Intent splash = shadowOf(options).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), className(splash));
        assertEquals("", getdata().GetMLS());
        Robolectric.buildActivity(SplashScreen.class, splash).setup();
        assertEquals(SelectMLS.class.getName(), className(nextStarted()));

        Preference again = Robolectric.buildActivity(Preference.class).setup().get();
        // Reset login clears the contact id and also restarts at the splash.
        again.findViewById(R.id.preference_button_ResetLogIn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(SplashScreen.class.getName(), className(shadowOf(again).getNextStartedActivity()));
        assertEquals("", getdata().GetContactId());

        // Back is consumed (onKeyDown returns true) and an exit confirmation is shown.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Are you sure want to exit app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
