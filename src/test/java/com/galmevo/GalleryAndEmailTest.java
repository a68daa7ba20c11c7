/*
 * Robolectric tests cover the photo gallery and the listing email form. The gallery pages through
 * a listing's pictures, keeps the current index and photo URLs in the GalmeVo application object,
 * fits each picture to the view width, and blocks pager scrolling once a picture is zoomed.
 * Closing it, by Back or mid-download, leaves no photo URLs. The email form is opened in three
 * modes by the `type` extra. The recorded mails from `service` show what each send passed to the
 * service, and a signed-out visitor is sent to Sign_in with sending disabled.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GalleryAndEmailTest extends AppTest {

    private static final String LID = "1200111";

    /**
     * The application object is shared by all screens. The tests read the picture index and photo
     * URLs from it.
     */
    private GalmeVo app() {
        return (GalmeVo) RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theGalleryPagesThroughTheListingPicturesAndAPictureZooms() {
        AppHost.activate("NVMLS");
        GalleryView g = Robolectric.buildActivity(GalleryView.class, new Intent(app(), GalleryView.class).putExtra("lid", LID)).setup().get();
        GalleryViewPager pager = (GalleryViewPager) g.findViewById(R.id.view);
        // Pictures arrive asynchronously, so the adapter is null until the download completes.
        assertTrue(await(() -> pager.getAdapter() != null));
        assertEquals(4, pager.getAdapter().getCount());
        // The counter is one-based, so the first of four pictures reads "1/4".
        assertEquals("1/4", text(g, R.id.gallery_num));
        assertTrue(await(() -> pager.mCurrentView != null && pager.mCurrentView.getVisibility() == View.VISIBLE
                && pager.mCurrentView.getDrawable() != null));

        pager.setCurrentItem(1);
        assertEquals("2/4", text(g, R.id.gallery_num));
        // After moving to page index 1, the counter reads "2/4" but the application stores the
        // zero-based index 1.
        assertEquals(1, app().getPicNum());

        TouchImageView picture = pager.mCurrentView;
        assertTrue(await(() -> picture.getDrawable() != null && picture.getWidth() > 0));
        // The drawable's bounds are mapped through the image matrix to get the rectangle actually
        // drawn on screen.
        RectF shown = new RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(shown);
        // The picture is fitted to the width and centred vertically. For a view 400 wide, it is
        // drawn 400 wide and 300 tall, so the picture is 4:3.
        assertEquals(0, shown.left, 0.5);
        assertEquals(picture.getWidth(), shown.width(), 0.5);
        assertEquals(picture.getWidth() * 0.75, shown.height(), 0.5);
        assertEquals(picture.getHeight() / 2.0, shown.centerY(), 0.5);
        // Unzoomed, the picture touches both side edges, so swipes go to the pager.
        assertTrue(picture.pagerCanScroll() && picture.onLeftSide && picture.onRightSide);
        // Zooming by 2 around (0,0) keeps the left edge pinned at the view's left while the right
        // edge runs past the view. That is why onLeftSide stays true, onRightSide turns false, and
        // the pager may no longer scroll.
        picture.zoom(2f, 0, 0);
        assertEquals(2f, picture.getScale(), 1e-6);
        assertFalse(picture.pagerCanScroll());
        assertTrue(picture.onLeftSide);
        assertFalse(picture.onRightSide);

        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving with Back clears the photo URLs held by the application.
        assertNull(app().getPhotosUrls());
    }

    @Test
    public void aGalleryClosedDuringItsDownloadTakesItsDialogAlongAndGetsNoPictures() {
        AppHost.activate("NVMLS");
        org.robolectric.android.controller.ActivityController<GalleryView> c =
                Robolectric.buildActivity(GalleryView.class, new Intent(app(), GalleryView.class).putExtra("lid", LID)).setup();
        // The latest dialog right after setup is the wait dialog shown during the download.
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the activity mid-download must dismiss that dialog.
        c.pause().stop().destroy();
        assertFalse(wait.isShowing());
        // Once pending work has settled, the late download result must not fill the pager or the
        // application's photo URLs.
        AppHost.settle();
        assertNull(((GalleryViewPager) c.get().findViewById(R.id.view)).getAdapter());
        assertNull(app().getPhotosUrls());
    }

    /**
     * The form is built with a listing, its title and its URL. `type` picks the mode: 0 requests
     * an appointment, 1 asks for more info, and 2 sends to friends.
     */
    private EmailView form(int type) {
        Intent i = new Intent(app(), EmailView.class).putExtra("type", type).putExtra("ls", "NVMLS").putExtra("lid", LID)
                .putExtra("tittle", "560 Aspen Way").putExtra("url", "http://www.willardsenrealty.example/listing/" + LID);
        return Robolectric.buildActivity(EmailView.class, i).setup().get();
    }

    @Test
    public void eachModeSendsTheListingThroughTheServiceAndCloses() {
        AppHost.activate("NVMLS");
        new GetData(app()).Login("visitor@example.com", "secret1");
        // Each row holds the type, the operation name, the heading shown, and the recipient the
        // recorded mail must name.
        String[][] modes = {{"0", "request_appointment", "Request Appointment", "dana@willardsenrealty.example"},
                {"1", "request_more_info", "Request more info", "dana@willardsenrealty.example"}};
        for (String[] mode : modes) {
            EmailView f = form(Integer.parseInt(mode[0]));
            assertEquals(mode[2], text(f, R.id.textView_1));
            // In these two modes the recipient field is hidden, because the mail goes to the
            // address in the row.
            assertEquals(View.GONE, f.findViewById(R.id.email_To_txt).getVisibility());
            assertTrue(f.findViewById(R.id.email_button_send).isEnabled());
            f.findViewById(R.id.email_button_send).performClick();
            assertTrue(await(() -> f.isFinishing()));
            assertEquals("Email sent successfully", ShadowToast.getTextOfLatestToast());
            // Each recorded mail is one string. It starts with "operation to recipient from
            // sender: subject" and ends with the listing id and URL.
            String mail = service.mails().get(service.mails().size() - 1);
            assertTrue(mail, mail.startsWith(mode[1] + " to " + mode[3] + " from visitor@example.com: " + mode[2]));
            assertTrue(mail, mail.endsWith("listing " + LID + " | http://www.willardsenrealty.example/listing/" + LID));
        }

        EmailView friends = form(2);
        assertEquals("Send To Friends", text(friends, R.id.textView_1));
        // The subject is filled in asynchronously with the agent's name, hence the wait.
        assertTrue(await(() -> text(friends, R.id.email_textedit_subject).equals("A listing from Dana Willardsen")));
        // Clearing toasts makes the null check below prove that no toast followed the send.
        ShadowToast.reset();
        friends.findViewById(R.id.email_button_send).performClick();
        // Sending with an empty recipient must leave the form open and show no toast.
        AppHost.settle();
        assertFalse(friends.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) friends.findViewById(R.id.email_To_txt)).setText("friend@example.com");
        friends.findViewById(R.id.email_button_send).performClick();
        assertTrue(await(() -> friends.isFinishing()));
        assertEquals("Email sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(service.mails().get(service.mails().size() - 1).startsWith(
                "send_to_friend to friend@example.com from visitor@example.com: A listing from Dana Willardsen | listing " + LID));
    }

    @Test
    public void withoutASignedInVisitorSendIsDisabledAndTheFormAsksForSignIn() {
        AppHost.activate("NVMLS");
        EmailView f = form(1);
        // Without a login the send button is disabled, and opening the form starts Sign_in.
        assertFalse(f.findViewById(R.id.email_button_send).isEnabled());
        assertEquals(Sign_in.class.getName(), className(nextStarted()));
    }
}
