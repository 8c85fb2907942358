/*
 * Robolectric tests drive a fully set-up MainActivity through its views: tab taps and page
 * changes, the redial countdown driven by call-state changes, the contact picker answered by an
 * in-test contacts provider, press feedback and the click throttle. Each test starts from a fresh
 * activity and a shadow of the telephony service, whose call state the tests set to play out a
 * call. Dials and pickers the activity starts are read back from its shadow as started intents,
 * one per read. Delayed work such as the countdown runs only as the tests idle the main looper.
 */
package com.velritia.calltrain;

import static com.velritia.calltrain.TestSupport.idleSeconds;
import static com.velritia.calltrain.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and pager, redial, contact pick, touch feedback. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowTelephonyManager phone;

    /** The phone's contacts: contact 7 has a home, two mobile and a work number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers two kinds of query: a contact URI (path under /contacts/) gives one row whose id
         * is the URI's last segment and which has phone numbers; anything else is taken as the
         * phone-number lookup, keyed on the first selection argument.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[] {
                        ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contact.addRow(new Object[] {uri.getLastPathSegment(), 1});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
            // Only contact 7 has numbers, listed home, mobile, mobile, work, so the pick test can
            // tell which one the activity keeps: it expects 13900000002, the second and last
            // mobile row.
            if ("7".equals(args[0])) {
                phones.addRow(new Object[] {"010-5555", Phone.TYPE_HOME});
                phones.addRow(new Object[] {"13800000001", Phone.TYPE_MOBILE});
                phones.addRow(new Object[] {"13900000002", Phone.TYPE_MOBILE});
                phones.addRow(new Object[] {"020-6666", Phone.TYPE_WORK});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openMainScreen() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and the call listener is registered before each test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The shadow records the PhoneStateListener the activity registers and lets callEnds feed
        // it call states.
        phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private void assertDialed(String number) {
        // getNextStartedActivity removes the intent it returns, so each assertDialed consumes one
        // dial and a later null means nothing more was started.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + number), call.getData());
    }

    private void callEnds() {
        // Off-hook then idle, as a placed call that ends; idleSeconds(0) runs what the change
        // posted without moving the clock, so the countdown's first value is already shown.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        idleSeconds(0);
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, y is fixed at 5, and x picks the point across the
        // view, which matters for the contact icon at the input's right edge; recycling returns
        // the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndMarks() {
        ViewPager pager = view(R.id.main_view_pager);
        View tab1 = view(R.id.main_tab1);
        View tab2 = view(R.id.main_tab2);
        // The first tab is marked on launch, before any tap.
        assertTrue(tab1.isSelected());
        tap(tab2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab2.isSelected());
        assertFalse(tab1.isSelected());
        tap(tab1);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tab1.isSelected());
        // A swipe: the pager changes page by itself.
        pager.setCurrentItem(1);
        // The marks follow the pager itself, not only tab taps: changing the page directly moves
        // the mark to tab2.
        assertTrue(tab2.isSelected());
        assertFalse(tab1.isSelected());
    }

    @Test
    public void startDialsAndRedialsAfterEachCallUntilReset() {
        ((EditText) view(R.id.main_page1_phone_input)).setText(" 12306 ");
        TextView countdown = view(R.id.main_page1_countdown_text);
        tap(view(R.id.main_page1_start_button));
        // The spaces around " 12306 " are dropped before dialing.
        assertDialed("12306");
        // Two rounds show the redial repeats: each ended call shows 3, 2, 1 at one-second steps,
        // dials nothing before the third second, then clears the text and dials the same number
        // again.
        for (int call = 0; call < 2; call++) {
            callEnds();
            assertEquals("3", countdown.getText().toString());
            idleSeconds(1);
            assertEquals("2", countdown.getText().toString());
            idleSeconds(1);
            assertEquals("1", countdown.getText().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
            idleSeconds(1);
            assertEquals("", countdown.getText().toString());
            assertDialed("12306");
        }
        // Reset during a countdown: the queued tick ends, and a later idle phone starts none.
        callEnds();
        tap(view(R.id.main_page1_reset_button));
        // Five seconds cover a whole countdown, so a tick still queued from before the reset would
        // have dialed or changed the text by now.
        idleSeconds(5);
        callEnds();
        idleSeconds(5);
        assertEquals("", countdown.getText().toString());
        // Neither a countdown nor a dial follows the call that ended after reset.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startWithoutNumberToastsAndDialsNothing() {
        ((EditText) view(R.id.main_page1_phone_input)).setText("  ");
        // Whitespace alone counts as no number, so the toast shows and nothing is dialed.
        tap(view(R.id.main_page1_start_button));
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenStopsListening() {
        assertSame(main.callListener, phone.getListener());
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, phone.getEventFlags());
        controller.pause().stop().destroy();
        // The shadow keeps the last listener it was given, so the same object is still there; the
        // activity's unregistering shows as the flags changing to LISTEN_NONE.
        assertSame(main.callListener, phone.getListener());
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }

    @Test
    public void contactIconPicksTheContactsLastMobileNumber() {
        // Registered under the contacts authority, so both the contact lookup and the phone lookup
        // reach the Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EditText input = view(R.id.main_page1_phone_input);
        input.setText("12306");
        // Touch points are measured against the laid-out width, so the input must already have
        // one.
        assertTrue(input.getWidth() > 0);
        // A touch near the left edge is ordinary editing and opens no picker.
        touch(input, MotionEvent.ACTION_UP, 1);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Two pixels in from the right edge lands on the contact icon, which starts the pick with
        // request code 10.
        touch(input, MotionEvent.ACTION_UP, input.getWidth() - 2);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        // A cancelled pick with no data leaves the typed number as it was.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("12306", input.getText().toString());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // The result's data is a contact URI; the activity reads that contact, then its numbers,
        // and of the four it keeps the last mobile one.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("13900000002", input.getText().toString());
    }

    @Test
    public void pressedViewsAndButtonsShowItAndGoBack() {
        View row = view(R.id.main_page2_button_share);
        touch(row, MotionEvent.ACTION_DOWN, 5);
        // getCreatedFromResId tells which drawable resource the background came from: the press
        // background while down, the selector again once the finger lifts.
        assertEquals(R.drawable.bg_list_press, shadowOf(row.getBackground()).getCreatedFromResId());
        touch(row, MotionEvent.ACTION_UP, 5);
        assertEquals(R.drawable.bg_item_selector, shadowOf(row.getBackground()).getCreatedFromResId());

        Button start = view(R.id.main_page1_start_button);
        touch(start, MotionEvent.ACTION_DOWN, 5);
        // The button's background is a state list whose current drawable is a nine-patch; pressing
        // puts a color filter on its paint.
        assertNotNull(((NinePatchDrawable) start.getBackground().getCurrent()).getPaint().getColorFilter());
        // A cancelled touch clears the filter as well, so the button does not stay tinted when the
        // gesture is taken away.
        touch(start, MotionEvent.ACTION_CANCEL, 5);
        assertNull(((NinePatchDrawable) start.getBackground().getCurrent()).getPaint().getColorFilter());
    }

    @Test
    public void secondTapRightAfterTheFirstIsIgnored() {
        tap(view(R.id.main_tab2));
        // performClick returns true because a listener ran, yet the pager stays on page 1: the
        // click came within 500 ms of the previous tap, so isFastClick dropped it.
        assertTrue(view(R.id.main_tab1).performClick());
        assertEquals(1, ((ViewPager) view(R.id.main_view_pager)).getCurrentItem());
    }
}
