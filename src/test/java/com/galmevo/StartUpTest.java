package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class StartUpTest extends AppTest {

    /**
     * Builds a new GetData on each call, over the same application the activities run in.
     */
    private GetData getdata() {
        return new GetData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutTheServiceTheLauncherStartToastsBadConnection() throws Exception {
        // The socket is closed when the try block ends, so the URLs below name a port that nothing
        // listens on and every request to them fails to connect.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // pointAt also deletes UnitData's stored file, so the splash has no saved start data to
        // fall back on.
        AppHost.pointAt("http://127.0.0.1:" + closed + "/fahJSON?", "http://127.0.0.1:" + closed + "/shorten?");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The toast is shown only after the failed request's task has run, hence the wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bad internet connection. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartActivatesAsksForTheMlsAndOpensTheMainMenu() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // On a first start the splash goes to SelectMLS, and the checks below show that the app id
        // and realtor id are already stored by then.
        Intent select = nextStarted();
        assertEquals(SelectMLS.class.getName(), className(select));
        assertEquals("A-R1001", getdata().GetAppId());
        assertEquals("R1001", getdata().GetRealtorId());

        ActivityController<SelectMLS> mls = Robolectric.buildActivity(SelectMLS.class, select).setup();
        ListView rows = (ListView) mls.get().findViewById(android.R.attr.theme);
        assertEquals("North Valley MLS", rows.getAdapter().getItem(0));
        assertEquals("Summit County MLS", rows.getAdapter().getItem(1));
        // Clicks the second row (position 1, Summit County MLS). The row is expected to store its
        // code SCMLS, set RESULT_OK and finish the screen.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(mls.get()).getResultCode());
        assertTrue(mls.get().isFinishing());
        assertEquals("SCMLS", getdata().GetMLS());

        // The result is handed to the splash by hand through its shadow. The splash should then
        // start MainMenu and finish.
        shadowOf(splash.get()).receiveResult(select, Activity.RESULT_OK, null);
        assertEquals(MainMenu.class.getName(), className(nextStarted()));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void eachMlsRowShowsAndStoresOneEntryWhateverOrderTheNamesCome() {
        // An empty MLS gives an activated app with no MLS chosen.
        AppHost.activate("");
        // The stored start data is read, its MLS name list is reversed, and the data is written
        // back as JSON, so SelectMLS gets the names in the opposite order.
        com.galmevo.Init.MobileInitialDataDTO init = UnitData.GetInit();
        java.util.Collections.reverse(init.realtor.mlsNamesAll);
        UnitData.SetInit(new java.io.StringReader(new com.google.gson.Gson().toJson(init)));
        ActivityController<SelectMLS> mls = Robolectric.buildActivity(SelectMLS.class).setup();
        ListView rows = (ListView) mls.get().findViewById(android.R.attr.theme);
        // North Valley MLS is still row 0, and clicking it still stores NVMLS. So the rows and the
        // stored codes do not follow the order of mlsNamesAll.
        assertEquals("North Valley MLS", rows.getAdapter().getItem(0));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("NVMLS", getdata().GetMLS());
    }

    @Test
    public void laterStartGoesThroughStartAndAsksAgainOnlyForAnMlsNoLongerOffered() {
        // With an offered MLS already chosen, the splash goes straight to MainMenu.
        AppHost.activate("NVMLS");
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainMenu.class.getName(), className(nextStarted()));

        // GONE is not among the MLS codes offered, so the next start has to ask again.
        getdata().SetMLS("GONE");
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(SelectMLS.class.getName(), className(nextStarted()));
        // After the requests settle, no further screen has been started and the stored MLS has
        // been cleared to empty.
        AppHost.settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", getdata().GetMLS());
    }

    @Test
    public void activationScreenActivatesByButtonAndByEnter() {
        // Jordan is the code that AppHost.activate also uses. It is expected to give app id
        // A-R1001.
        ActivityController<Activation> c = Robolectric.buildActivity(Activation.class).setup();
        ((EditText) c.get().findViewById(com.galmevo.willardsenrealty.R.id.edit_act_code)).setText("Jordan");
        c.get().findViewById(com.galmevo.willardsenrealty.R.id.btn_activation).performClick();
        assertTrue(await(() -> c.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("A-R1001", getdata().GetAppId());

        getdata().ResetActivationCode();
        ActivityController<Activation> e = Robolectric.buildActivity(Activation.class).setup();
        EditText code = (EditText) e.get().findViewById(com.galmevo.willardsenrealty.R.id.edit_act_code);
        code.setText("Jordan");
        // IME_ACTION_DONE alone leaves the screen open. Only the Enter key-down event below
        // activates.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(e.get().isFinishing());
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> e.get().isFinishing()));
        assertEquals("A-R1001", getdata().GetAppId());
    }

    @Test
    public void anUnknownCodeShowsTheServiceMessageAndTheScreenStays() {
        ActivityController<Activation> c = Robolectric.buildActivity(Activation.class).setup();
        ((EditText) c.get().findViewById(com.galmevo.willardsenrealty.R.id.edit_act_code)).setText("Nobody");
        c.get().findViewById(com.galmevo.willardsenrealty.R.id.btn_activation).performClick();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Wrong activation code", ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        assertEquals("", getdata().GetAppId());
    }
}
