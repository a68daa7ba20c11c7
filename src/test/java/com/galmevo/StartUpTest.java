package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;

import com.galmevo.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void withoutTheServiceTheLauncherStartToastsBadConnection() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppHost.pointAt("http://127.0.0.1:" + closed + "/fahJSON?", "http://127.0.0.1:" + closed + "/shorten?");
        Robolectric.buildActivity(SplashScreen.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bad internet connection. Please try again later.", ShadowToast.getTextOfLatestToast());
    }
}
