package com.meldemex.mypa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The sign-in jobs of the three roles: role select, sign-in, OTP, registration, lets-start and the role's home.
@RunWith(RobolectricTestRunner.class)
public class signInTest {

    private static final SecureRandom RANDOM = new SecureRandom();

    // A mobile number no user has yet.
    private static String newMobile() {
        // The "7" plus nine zero-padded digits always gives ten digits; for example, a draw of
        // 12345 gives "7000012345". A random draw keeps a rerun from reusing a number the backend
        // already knows.
        return "7" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    private static String name(Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    // Waits for the app to start its next screen, then opens it.
    private static <T extends Activity> T arrive() {
        // The app has to start some screen before it can be opened. A failed wait fails the test
        // here, rather than inside next().
        assertTrue(appHost.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return appHost.next();
    }

    // From the role select screen: picks the role, types the mobile and submits it.
    private static signInActivity signIn(int roleImage, String mobile) {
        // Every sign-in starts from the role select screen, as the user's does.
        Activity roles = appHost.launch(new Intent(RuntimeEnvironment.getApplication(), userTypeSelectActivity.class));
        appHost.click(roles, roleImage);
        signInActivity signIn = appHost.next();
        appHost.type(signIn, R.id.edt_mobile_number, mobile);
        appHost.click(signIn, R.id.img_submit);
        return signIn;
    }

    private static OTPNewActivity toOtp(int roleImage, String mobile) {
        signIn(roleImage, mobile);
        OTPNewActivity otp = arrive();
        assertEquals("OTPNewActivity", name(otp));
        return otp;
    }

    private static void enterOtp(Activity otp, String code) {
        int[] boxes = {R.id.edt_verification_code1, R.id.edt_verification_code2, R.id.edt_verification_code3,
                R.id.edt_verification_code4, R.id.edt_verification_code5, R.id.edt_verification_code6};
        for (int i = 0; i < 6; i++)
            appHost.type(otp, boxes[i], code.substring(i, i + 1));
        appHost.click(otp, R.id.img_submit);
    }

    // The OTP the screen holds now (the last one the server sent).
    private static String heldOtp(OTPNewActivity otp) {
        try {
            // The resent OTP only reaches this field. The starting intent keeps the first one, so
            // only a reflective read sees the new code.
            Field f = OTPNewActivity.class.getDeclaredField("sOTP");
            f.setAccessible(true);
            return (String) f.get(otp);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String startedOtp(Activity otp) {
        // This is the OTP the sign-in screen handed over when it started this screen.
        return otp.getIntent().getStringExtra("otp");
    }

    // Right OTP, the lets-start screen, "Start now": the role's home; a later start goes straight there.
    private static void signedInOnceThenHome(OTPNewActivity otp, String home) {
        // With the right code, the lets-start screen must follow.
        enterOtp(otp, startedOtp(otp));
        Activity letsStart = arrive();
        assertEquals("letsStartNowActivity", name(letsStart));
        appHost.click(letsStart, R.id.btn_start_now);
        assertEquals(home, name(appHost.next()));
        // The splash is started afresh. Landing on home proves the lets-start screen is shown only
        // once.
        appHost.launch(new Intent(RuntimeEnvironment.getApplication(), splashActivity.class));
        assertEquals(home, name(appHost.next()));
    }

    // Waits until no progress dialog shows, taps the picker and chooses the item with the text.
    private static void pick(Activity activity, int field, String item) {
        // The picker is tapped only after the last server call has answered, so its list is
        // filled.
        assertTrue(appHost.answered());
        appHost.click(activity, field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
        assertTrue(item + " offered", index >= 0);
        shadowOf(dialog).clickOnItem(index);
        // The condition never holds, so this is a plain wait that lets the pick's follow-up, such
        // as the next list or the pincode, land.
        appHost.settle(() -> false, 100);
    }

    // The server's answer comes (its message is toasted) and no OTP screen follows.
    private static void staysOnSignIn(int roleImage, String mobile) {
        // Toasts from earlier steps are cleared, so the count below counts only this number's
        // answer.
        ShadowToast.reset();
        Activity signIn = signIn(roleImage, mobile);
        assertTrue(appHost.settle(() -> ShadowToast.shownToastCount() > 0));
        // This gives a late start of the OTP screen time to show before the check below.
        appHost.settle(() -> false, 300);
        assertNull(mobile + " goes on", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }

    // A customer the backend knows, saved as the admin's customer screen saves one.
    private static void savedCustomer(String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mypa.server") + "Service.svc/SaveCustomer").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=Test+Customer&state=1&city=1&area=1&pincode=400053&address=1+Test+Road&contact=" + mobile)
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void adminSignsInWithTheSentOtpAndSeesLetsStartOnce() {
        OTPNewActivity otp = toOtp(R.id.img_admin, "9999999999");
        // A six-digit code sure to differ from the one sent. Since "000000" and "111111" differ,
        // one of them is always wrong.
        enterOtp(otp, startedOtp(otp).equals("000000") ? "111111" : "000000");
        assertTrue(appHost.toasted("Wrong OTP entered."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The same screen then takes the right code.
        signedInOnceThenHome(otp, "adminHomeActivity");
        // This is the id the backend holds for this admin number.
        assertEquals("1", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
    }

    @Test
    public void technicianSignsInWithTheSentOtpAndSeesLetsStartOnce() {
        signedInOnceThenHome(toOtp(R.id.img_technician, "9000000001"), "technicianHomeActivity");
        assertEquals("1", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
    }

    @Test
    public void numberThatIsNoAdminAndInactiveTechnicianStayOnSignIn() {
        // 9000000001 is the technician number that signs in above, so as an admin it is refused.
        staysOnSignIn(R.id.img_admin, "9000000001");
        staysOnSignIn(R.id.img_technician, "9000000003");
    }

    @Test
    public void existingCustomerGetsANewOtpOnResendAndLandsOnTheDashboard() throws Exception {
        String mobile = newMobile();
        // The customer must exist before sign-in, or registration would follow instead of the
        // dashboard.
        savedCustomer(mobile);
        OTPNewActivity otp = toOtp(R.id.img_customer, mobile);
        String first = startedOtp(otp);
        String fresh = first;
        for (int i = 0; i < 3 && fresh.equals(first); i++) {   // a new random OTP may repeat the last one (1 in 10^6)
            int toasts = ShadowToast.shownToastCount();
            appHost.click(otp, R.id.txt_resend_otp);
            assertTrue(appHost.settle(() -> ShadowToast.shownToastCount() > toasts));
            fresh = heldOtp(otp);
        }
        assertNotEquals(first, fresh);
        assertEquals(6, fresh.length());
        // The first OTP no longer counts after a resend.
        enterOtp(otp, first);
        assertTrue(appHost.toasted("Wrong OTP entered."));
        enterOtp(otp, fresh);
        Activity letsStart = arrive();
        appHost.click(letsStart, R.id.btn_start_now);
        assertEquals("customerDashBoardActivity", name(appHost.next()));
        assertEquals("Test Customer", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals(mobile, PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, ""));
    }

    // After the first countdown ends, a resend shows the new countdown; a screen closed while a resend runs leaves
    // no progress dialog and takes no late answer.
    @Test
    public void resendCountsDownAgainAndAClosedOtpScreenDropsItsAnswer() {
        signIn(R.id.img_customer, newMobile());
        assertTrue(appHost.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The screen is built here, not through arrive(), to keep its controller so it can be
        // destroyed mid-call below.
        ActivityController<OTPNewActivity> screen = Robolectric.buildActivity(OTPNewActivity.class, appHost.started()).setup();
        OTPNewActivity otp = screen.get();
        View countDown = otp.findViewById(R.id.txt_count_downer);
        // 61 seconds runs past the first countdown, so resend is offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, countDown.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        appHost.click(otp, R.id.txt_resend_otp);
        assertTrue(appHost.settle(() -> ShadowToast.shownToastCount() > toasts));
        // The resend's answer restarts the countdown.
        assertEquals(View.VISIBLE, countDown.getVisibility());

        // A second resend is sent, and the screen is closed before its answer comes.
        otp.findViewById(R.id.txt_resend_otp).performClick();
        screen.pause().stop().destroy();
        // Destroying the screen must also take its progress dialog down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        appHost.settle(() -> false, 1000);
        // Only the first resend's toast is counted; the late answer of the second adds none.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void newCustomerRegistersThenSignsInAsExisting() {
        String mobile = newMobile();
        OTPNewActivity otp = toOtp(R.id.img_customer, mobile);
        enterOtp(otp, startedOtp(otp));
        Activity register = arrive();
        assertEquals("registerCustomerActivity", name(register));
        assertEquals(mobile, ((TextView) register.findViewById(R.id.txt_number)).getText().toString());
        pick(register, R.id.edt_state, "Maharashtra");
        pick(register, R.id.edt_city, "Pune");
        pick(register, R.id.edt_area, "Kothrud");
        // Picking the area fills in its pincode.
        assertEquals("411038", ((TextView) register.findViewById(R.id.edt_pincode)).getText().toString());
        appHost.type(register, R.id.edt_address, "12 Hill Road");
        appHost.click(register, R.id.btn_submit);
        // Submitting without a name is refused before any call.
        assertTrue(appHost.toasted("Please enter name"));
        appHost.type(register, R.id.edt_name, "Asha Kulkarni");
        appHost.click(register, R.id.btn_submit);
        Activity letsStart = arrive();
        assertEquals("letsStartNowActivity", name(letsStart));
        appHost.click(letsStart, R.id.btn_start_now);
        assertEquals("customerDashBoardActivity", name(appHost.next()));
        String id = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        assertNotEquals("", id);

        // The same number now signs in as an existing customer, straight to the dashboard. The
        // lets-start screen was already seen.
        otp = toOtp(R.id.img_customer, mobile);
        enterOtp(otp, startedOtp(otp));
        assertEquals("customerDashBoardActivity", name(arrive()));
        // The id made at registration is the one the sign-in brings back.
        assertEquals(id, PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("Asha Kulkarni", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals("Kothrud", PrefHelper.getString(PrefHelper.PREF_KEY_AREA, ""));
    }
}
