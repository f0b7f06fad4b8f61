package com.meldemex.mypa;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.meldemex.mypa.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static com.meldemex.mypa.appHost.started;
import static com.meldemex.mypa.appHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The technician's jobs: the job lists, the pre-solve of a job, location tracking, and the drawer screens
// shared with the admin. Each test makes its own complaint (a new customer books it, the admin assigns it).
@RunWith(RobolectricTestRunner.class)
public class technicianJobsTest {

    static {
        // This runs once, before any test of this class.
        appHost.backend();
    }

    private static final String TECH = "1", TECH_NAME = "Ravi Kumar", RECEIVER_NAME = "Priya Desai";
    /**
     * Counts the complaints made in this run, to keep their customers' numbers apart.
     */
    private static int sMade;

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeListsAssignedAndPreSolvedJobsWithCounts() throws Exception {
        String compNo = assignedComplaint().getString("CompNo");
        ActivityController<technicianHomeActivity> home = signedInTechnician();
        assertEquals("Assigned Complaints", text(home.get(), R.id.txt_title));
        assertTrue(row(home.get(), compNo) >= 0);
        // Each pair is a tab and its count view. Assigned complaints come last, so only the last
        // tab (i == 3) lists the new job.
        int[][] tabs = {{R.id.ly_assigned_services, R.id.txt_assigned_services_count},
                {R.id.ly_presolved_complaints, R.id.txt_presolved_complaints_count},
                {R.id.ly_presolved_services, R.id.txt_presolved_services_count},
                {R.id.ly_assigned_complaints, R.id.txt_assigned_complaints_count}};
        String[] titles = {"Assigned Services", "Pre-Solved Complaints", "Pre-Solved Services", "Assigned Complaints"};
        for (int i = 0; i < tabs.length; i++) {
            tab(home.get(), tabs[i][0]);
            assertEquals(titles[i], text(home.get(), R.id.txt_title));
            int n = list(home.get()).getAdapter().getCount();
            // The count shows only when the list has rows. For example, 4 rows show "(4)" and none
            // show "".
            assertEquals(n > 0 ? "(" + n + ")" : "", text(home.get(), tabs[i][1]));
            assertEquals(n == 0, home.get().findViewById(R.id.txt_no_result_found).getVisibility() == View.VISIBLE);
            assertEquals(i == 3, row(home.get(), compNo) >= 0);
        }
        // the server's answer when the category's last job has gone: no count left over
        home.get().mResultListener.onComplete("[]");
        appHost.settle(() -> false, 100);
        // An empty answer must clear the count the earlier load left.
        assertEquals("", text(home.get(), R.id.txt_assigned_complaints_count));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.txt_no_result_found).getVisibility());
        // a job listed without its customer opens, and its map has no address to go to
        home.get().mResultListener.onComplete("[{\"CompNo\":\"" + compNo + "\",\"Type\":\"Complaint\",\"Status\":\"Assigned\"}]");
        appHost.settle(() -> false, 100);
        // One row gives "(1)".
        assertEquals("(1)", text(home.get(), R.id.txt_assigned_complaints_count));
        list(home.get()).performItemClick(null, 0, 0);
        Activity bare = follow(home).get();
        while (started() != null) ;
        // The screens the job started are drained above, so a null below means the map tap started
        // nothing.
        appHost.click(bare, R.id.img_view_on_map);
        assertNull(started());
    }

    @Test
    public void preSolveWithPhotosSignatureAndCustomerOtp() throws Exception {
        JSONObject job = assignedComplaint();
        String compNo = job.getString("CompNo");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<technicianHomeActivity> home = signedInTechnician();
        ActivityController<technicianComplainDetailActivity> detail = openJob(home, compNo);
        technicianComplainDetailActivity d = detail.get();
        assertEquals(job.getString("Name"), text(d, R.id.edt_customer_name));
        assertEquals(compNo, text(d, R.id.edt_comp_no));
        assertEquals("Not cooling", text(d, R.id.edt_comp_info));
        assertEquals("Air Conditioner", text(d, R.id.edt_problem_category));
        assertEquals(RECEIVER_NAME, text(d, R.id.edt_received_by));

        appHost.click(d, R.id.img_call);
        // The call button dials the customer's mobile.
        assertEquals("tel:" + job.getString("Mobile"), started().getDataString());
        appHost.click(d, R.id.img_view_on_map);
        Intent nav = started();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // Area 1 and city 1, as booked, show as Andheri and Mumbai after the address.
        assertEquals("google.navigation:q=" + job.getString("Address") + ",Andheri,Mumbai", nav.getDataString());

        // photos: one from the camera, two from the gallery; a fourth is refused
        photo(d, "Camera");
        photo(d, "Gallery");
        photo(d, "Gallery");
        ShadowToast.reset();
        appHost.click(d, R.id.btn_img_capture);
        // Three photos fill the slots, so a fourth is refused before any picker opens.
        assertTrue(appHost.toasted("Max. 3 images can be uploaded"));
        appHost.click(d, R.id.img_2);
        Activity full = follow(detail).get();
        assertEquals(fullImageActivity.class, full.getClass());
        File shown = new File(full.getIntent().getStringExtra("img"));
        assertTrue(full.getIntent().getBooleanExtra("isLocal", false));
        // The full view gets the app's own local copy of the photo, not the file picked from the
        // gallery.
        assertTrue(shown.isFile() && shown.getName().startsWith("luban_"));
        full.finish();
        back(detail);
        appHost.click(d, R.id.img_del_2);
        // Deleting the second of three photos moves the third down. Slot 2 stays filled and slot 3
        // empties.
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_del_2).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.img_del_3).getVisibility());
        // a gallery image the device gives no file path for is not taken (nor the last photo again)
        appHost.click(d, R.id.btn_img_capture);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gallery");
        ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
        started();
        ShadowToast.reset();
        // A gallery row with no file path.
        shadowOf(d).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(null)));
        assertTrue(appHost.toasted("There is some problem. Please try again later!"));
        // Neither the bad pick nor the last photo again is added.
        assertEquals(2, visibleDeletes(d));

        sign(detail);
        ShadowToast.reset();
        appHost.click(d, R.id.txt_resend_OTP);
        assertTrue(appHost.toasted("OTP sent successfully on registered number!"));
        // The backend holds the resent OTP for the job.
        String otp = backendJob(compNo, "2").getString("OTP");
        pickStatus(d);
        appHost.type(d, R.id.edt_customer_OTP, otp);
        appHost.type(d, R.id.edt_work_desc, "Gas refilled");
        // the second photo's file is gone: its upload fails, and the job is not pre-solved without it
        appHost.click(d, R.id.img_2);
        // The full-image intent carries the file the app will upload for slot 2.
        File lost = new File(started().getStringExtra("img"));
        assertTrue(lost.delete());
        ShadowToast.reset();
        appHost.click(d, R.id.btn_submit);
        assertTrue(appHost.toasted("There is some problem. Please try again later!"));
        assertFalse(d.isFinishing());
        // The failed upload leaves the job assigned at the backend.
        assertEquals("Assigned", backendJob(compNo, "2").getString("Status"));
        // With the lost photo removed, the rest can be sent.
        appHost.click(d, R.id.img_del_2);
        ShadowToast.reset();
        d.findViewById(R.id.btn_submit).performClick();
        Dialog signing = ShadowDialog.getLatestDialog();
        // a main-thread step at a time: the signature's answer starts the photo's upload, whose progress stays up
        for (long t0 = System.currentTimeMillis(); ShadowDialog.getLatestDialog() == signing && System.currentTimeMillis() - t0 < 10000; )
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(10);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        // The loop stopped at the first task that replaced the signing dialog. The upload's
        // progress is seen before its answer dismisses it.
        assertTrue("progress shown while the photo uploads", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(appHost.toasted("Status updated successfully!"));
        assertTrue(d.isFinishing());

        back(home);
        // A pre-solved job leaves the assigned list.
        assertTrue(appHost.settle(() -> row(home.get(), compNo) < 0));
        tab(home.get(), R.id.ly_presolved_complaints);
        assertTrue(row(home.get(), compNo) >= 0);
        // Status 3 is the pre-solved list, as shown on backendJob.
        JSONObject done = backendJob(compNo, "3");
        assertEquals("PreSolved", done.getString("Status"));
        assertEquals("Gas refilled", done.getJSONObject("Job").getString("Remark"));
    }

    @Test
    public void preSolveRefusedWithoutStatusSignatureOrRightOtp() throws Exception {
        JSONObject job = assignedComplaint();
        String compNo = job.getString("CompNo");
        // Only storage is granted. The signature still works, and the checks run in order: status,
        // signature, OTP filled, OTP right.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the camera refused: a signature needs none
        ActivityController<technicianComplainDetailActivity> detail = openJob(signedInTechnician(), compNo);
        technicianComplainDetailActivity d = detail.get();
        refused(d, "Please change status");
        pickStatus(d);
        // The right OTP is already typed here, so only the missing signature is refused.
        appHost.type(d, R.id.edt_customer_OTP, job.getString("OTP"));
        refused(d, "Please take customer signature");
        sign(detail);
        // An empty OTP is refused before it is compared.
        appHost.type(d, R.id.edt_customer_OTP, "");
        refused(d, "Please enter customer OTP");
        // A six-digit code sure to differ from the job's OTP.
        appHost.type(d, R.id.edt_customer_OTP, job.getString("OTP").equals("000000") ? "111111" : "000000");
        refused(d, "Please enter right OTP");
        assertFalse(d.isFinishing());
        // No refused submit reaches the backend.
        assertEquals("Assigned", backendJob(compNo, "2").getString("Status"));
    }

    // ---------------------------------------------------------------- tracking

    @Test
    public void trackingReportsThePositionTheAdminMapShowsAndLogoutStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A position fresh to each run, so an earlier run's stored row cannot pass the check. For
        // example, a nanoTime ending in 54321 gives a latitude of 19.054321, and the longitude
        // stays within 72.8 to 72.801.
        double lat = 19 + (System.nanoTime() % 100000) / 1e6, lng = 72.8 + (System.nanoTime() % 1000) / 1e6;
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // Gives the fix a current elapsed-realtime stamp, as a real fix carries.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        ActivityController<technicianHomeActivity> home = signedInTechnician();
        // Signing in the technician's home starts the tracker service.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(employeeTracker.class.getName(), started.getComponent().getClassName());
        // the system runs the service the app started
        ServiceController<employeeTracker> tracker = Robolectric.buildService(employeeTracker.class, started).create().startCommand(0, 1);
        // The tracker is listed as running with the activity manager, as the system would list a
        // started service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // The server must hold exactly the sent position, within the wait given.
        assertTrue(appHost.settle(() -> at(tech(), lat, lng), 20000));
        // south and west of zero as well
        here.setLatitude(-lat);
        here.setLongitude(-lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        assertTrue(appHost.settle(() -> at(tech(), -lat, -lng), 25000));

        // Drawer item 5 signs the technician out.
        drawer(home.get(), 5);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(employeeTracker.class.getName(), stopped.getComponent().getClassName());
        tracker.destroy();
        // Once destroyed, the tracker is no longer listed as running.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
        assertTrue(home.get().isFinishing());
        // a new task: back does not return to the technician's screens
        Intent out = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                out.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The sign-out lands on the role select screen.
        assertEquals(userTypeSelectActivity.class, follow(null).get().getClass());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        // Signing out clears the saved sign-in and the id.
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));

        // the admin tracks the technicians on the map
        appHost.signedIn("1", "admin");
        ActivityController<adminHomeActivity> admin = open(adminHomeActivity.class);
        appHost.click(admin.get(), R.id.ly_track_technician);
        ActivityController<?> team = follow(admin);
        assertTrue(appHost.settle(() -> view(team.get(), TECH_NAME) != null));
        tap(team.get(), TECH_NAME);
        ActivityController<?> map = follow(team);
        MapFragment fragment = (MapFragment) map.get().getFragmentManager().findFragmentById(R.id.map);
        List<GoogleMap> shown = new ArrayList<>();
        fragment.getMapAsync(shown::add);
        // The marker must sit at the last position reported, not the first.
        assertTrue(appHost.settle(() -> !shown.isEmpty() && marker(shown.get(0), -lat, -lng) != null));
        // The marker's title is the technician's name and mobile, joined by " - ".
        assertEquals(TECH_NAME + " - 9000000001", marker(shown.get(0), -lat, -lng).getTitle());
        // The map is closed before the test ends.
        map.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- drawer screens

    @Test
    public void drawerOpensCatalogueSparePartsNotificationsAndContact() throws Exception {
        ActivityController<technicianHomeActivity> home = signedInTechnician();
        // The default locale is shared across the whole JVM, so it is put back in the finally
        // block for the other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("de", "DE")); // a decimal comma: the discount still shows
        try {
            drawer(home.get(), 1);
            ActivityController<?> categories = follow(home);
            assertTrue(appHost.settle(() -> view(categories.get(), "Air Conditioners") != null));
            tap(categories.get(), "Air Conditioners");
            ActivityController<?> products = follow(categories);
            assertEquals(technicianProductCatlogActivty.class, products.get().getClass());
            assertTrue(appHost.settle(() -> view(products.get(), "Split AC 1.5 Ton 5 Star") != null));
            // A product of another category is not listed.
            assertNull(view(products.get(), "RO+UV Purifier 8L"));
            // (42000 - 36500) / 42000 = 13.095%, shown as "-13.1%". It keeps its dot under the
            // German locale.
            assertNotNull(view(products.get(), "-13.1%"));
            tap(products.get(), "Split AC 1.5 Ton 5 Star");
            Activity product = follow(products).get();
            assertEquals(technicianProductDetailActivity.class, product.getClass());
            assertEquals("₹ 42000", text(product, R.id.txt_mrp_price));
            assertEquals("₹ 36500", text(product, R.id.txt_sp_price));
            assertEquals("-13.1%", text(product, R.id.txt_discount));
            assertEquals("Inverter compressor, copper condenser", text(product, R.id.txt_product_description));
        } finally {
            Locale.setDefault(locale);
        }

        // Each row holds a drawer position, the screen it opens and a text the screen must show
        // once loaded.
        String[][] screens = {{"2", "technicianSparePartsActivity", "AC air filter"},
                {"3", "technicianNotificationActivity", "Service centre closed on Sunday for maintenance."},
                {"4", "technicianContactActivity", "support@mypa.example"}};
        Activity[] opened = new Activity[screens.length];
        for (int i = 0; i < screens.length; i++) {
            String[] s = screens[i];
            drawer(home.get(), Integer.parseInt(s[0]));
            // The drawer screens are opened without pausing home, so null is passed to follow().
            Activity screen = opened[i] = follow(null).get();
            assertEquals(s[1], screen.getClass().getSimpleName());
            assertTrue(appHost.settle(() -> appHost.screen(screen).contains(s[2])));
        }
        assertEquals("022-40000000, 9999900000", text(opened[2], R.id.txt_contact));
        // notifications: a body that is not a list is reported; a bad record does not hide the later ones
        technicianNotificationActivity notes = (technicianNotificationActivity) opened[1];
        ShadowToast.reset();
        // A body that is an object, not a list, is reported as a failure.
        notes.mResultListener.onComplete("{\"Message\":\"Server error\"}");
        assertTrue(appHost.toasted("There is some problem. Please try again later!"));
        // The null first record is skipped, and the second still shows.
        notes.mResultListener.onComplete("[null,{\"Message\":\"Later notice\",\"RecordTime\":\"2026-01-02\"}]");
        assertTrue(appHost.settle(() -> appHost.screen(notes).contains("Later notice")));

        appHost.signedIn("1", "admin");
        ActivityController<adminHomeActivity> admin = open(adminHomeActivity.class);
        // The admin's drawer reuses the technician's screens, except for its own contact screen.
        String[] adminScreens = {"technicianProductCategoryActivity", "technicianSparePartsActivity",
                "technicianNotificationActivity", "adminContactActivity"};
        for (int i = 0; i < adminScreens.length; i++) {
            drawer(admin.get(), i + 1);
            assertEquals(adminScreens[i], follow(null).get().getClass().getSimpleName());
        }
    }

    // Screens closed while their server call is out: they let go of themselves and of their progress dialog, and
    // opening them starts no new request queue.
    @Test
    public void closedScreensLetGoOfThemselves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appHost.signedIn(TECH, "technician");
        // The count before any screen opens. It must not have grown when all are closed.
        long dispatchers = appHost.dispatchers();
        Intent[] screens = {new Intent(app, technicianProductCategoryActivity.class),
                new Intent(app, technicianProductCatlogActivty.class).putExtra("Id", "1"),
                new Intent(app, technicianNotificationActivity.class), new Intent(app, technicianContactActivity.class)};
        for (Intent intent : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).create();
            // The latest dialog after create() is the screen's own progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            // The screen is finished before start, so it closes while its call is still out.
            c.get().finish();
            c.start().resume().pause().stop().destroy();
            assertFalse(intent.getComponent().getShortClassName(), progress.isShowing());
            // The screen's static context must be cleared by its destroy.
            assertNull(c.get().getClass().getField("mContext").get(null));
            // This gives the closed screen's late answer time to arrive before the next screen.
            appHost.settle(() -> false, 500);
        }
        assertEquals(dispatchers, appHost.dispatchers());
    }

    // ---------------------------------------------------------------- steps

    // A new customer books a complaint and the admin assigns it to the technician, as the app's screens send them.
    private static JSONObject assignedComplaint() throws Exception {
        // Ten times the clock, plus a count, keeps two calls in one millisecond apart, cut to nine
        // digits after a "7". For example, "7123456789" gives the address "Flat 56789 Link Road".
        String mobile = String.format("7%09d", (System.currentTimeMillis() * 10 + sMade++) % 1000000000L);
        String address = "Flat " + mobile.substring(5) + " Link Road";
        JSONObject customer = new JSONObject(appHost.call("SaveCustomer", "name", "Tech Test " + mobile, "state", "1", "city", "1",
                "area", "1", "pincode", "400053", "address", address, "contact", mobile));
        JSONObject booked = new JSONObject(appHost.call("BookComplaint", "custid", customer.getString("Id"), "category", "1",
                "problem", "Not cooling", "address", address, "area", "1", "city", "1", "state", "1", "cmpdate", "2026-01-01"));
        // The complaint is assigned to the technician the tests sign in as.
        assertEquals("SUCCESS", new JSONObject(appHost.call("UpdateComplaint", "compno", booked.getString("CompNo"),
                "assignto", TECH, "type", "1", "rcvdby", "4")).getString("Response"));
        // The test's own values are added, for the checks against the screens.
        return booked.put("Name", customer.getString("Name")).put("Mobile", mobile).put("Address", address);
    }

    // The job as the technician's list (status 2 assigned, 3 pre-solved) gives it.
    private static JSONObject backendJob(String compNo, String status) throws Exception {
        JSONArray rows = new JSONArray(appHost.call("GetComplaintList/1/" + status + "/3/" + TECH));
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("CompNo").equals(compNo))
                return rows.getJSONObject(i);
        // A job missing from the list fails the test here.
        throw new AssertionError("job " + compNo + " not in list " + status);
    }

    private static JSONObject tech() {
        try {
            JSONArray rows = new JSONArray(appHost.call("GetAllEmployeesTracking"));
            for (int i = 0; i < rows.length(); i++)
                if (rows.getJSONObject(i).getString("Id").equals(TECH))
                    return rows.getJSONObject(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Null when the technician has no tracking row.
        return null;
    }

    private static boolean at(JSONObject row, double lat, double lng) {
        // The comparison is exact, so the server must return the very doubles sent. A missing
        // value is NaN and never matches.
        return row != null && row.optDouble("Latitude") == lat && row.optDouble("Longitude") == lng;
    }

    private static Marker marker(GoogleMap map, double lat, double lng) {
        // The marker must sit exactly on the reported position.
        for (Marker m : map.getMarkers())
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lng)
                return m;
        return null;
    }

    private static ActivityController<technicianHomeActivity> signedInTechnician() {
        appHost.signedIn(TECH, "technician");
        ActivityController<technicianHomeActivity> home = open(technicianHomeActivity.class);
        // The first list load has answered once the list has an adapter.
        assertTrue(appHost.settle(() -> list(home.get()).getAdapter() != null));
        return home;
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // setup() takes the screen through create, start and resume.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // This gives the screen's first server call time to answer.
            appHost.settle(() -> false, 300);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // The screen the app started opens over the one it came from (which goes to the background).
    private static <T extends Activity> ActivityController<T> follow(ActivityController<?> from) {
        Intent intent = started();
        assertNotNull("no screen started", intent);
        // The screen it came from stops as it would on the device. With null, nothing is paused.
        if (from != null)
            from.pause().stop();
        return open(intent);
    }

    // Back to a screen in the background, when the one over it has finished.
    private static void back(ActivityController<?> to) {
        // The screen in the background comes back through restart, so it reloads as it would after
        // the screen over it closes.
        to.restart().resume();
        appHost.settle(() -> false, 300);
    }

    private static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.lv_complain);
    }

    // The row of the job in the technician's current list, or -1.
    private static int row(Activity home, String compNo) {
        ListView lv = list(home);
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            // The spaces and slash around the number keep job 12 from matching job 123.
            if (text(item, R.id.txt_date).contains(" " + compNo + " / "))
                return i;
        }
        return -1;
    }

    private static void tab(Activity home, int id) {
        assertTrue(appHost.reloaded(home, id, list(home)));
    }

    private static ActivityController<technicianComplainDetailActivity> openJob(ActivityController<technicianHomeActivity> home, String compNo) {
        int row = row(home.get(), compNo);
        assertTrue("job " + compNo + " listed", row >= 0);
        // Opens the job's row, as a tap would.
        list(home.get()).performItemClick(null, row, row);
        ActivityController<technicianComplainDetailActivity> detail = follow(home);
        // The detail screen is loaded once the technician's name shows in its allotted-to field.
        assertTrue(appHost.settle(() -> text(detail.get(), R.id.edt_alloted_to).equals(TECH_NAME)));
        return detail;
    }

    // A photo through the picker: the camera writes into the file the app names, the gallery gives one of its images.
    private static void photo(technicianComplainDetailActivity d, String source) throws Exception {
        int before = visibleDeletes(d);
        appHost.click(d, R.id.btn_img_capture);
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.getWindow().getDecorView(), source);
        ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
        // The picker's intent is also taken off the queue of started screens, so later checks of
        // started() see only new ones.
        started();
        File image;
        if (source.equals("Camera")) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output path's "/root" prefix, 5 characters, is dropped to reach the file on
            // disk.
            image = new File(out.getPath().substring("/root".length()));
            // The camera writes a 1600 x 1200 image into the named file and returns no data.
            jpeg(image, 1600, 1200);
            shadowOf(d).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            image = File.createTempFile("gallery", ".jpg");
            // The gallery image is 800 x 600 and is reached only through its content row.
            jpeg(image, 800, 600);
            shadowOf(d).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(image)));
        }
        appHost.settle(() -> false, 300);
        // Each accepted photo shows one more delete button.
        assertEquals(before + 1, visibleDeletes(d));
    }

    // The photos' delete buttons shown, each with its word.
    private static int visibleDeletes(Activity d) {
        int n = 0;
        for (int[] del : new int[][]{{R.id.img_del_1, R.id.txt_del_1}, {R.id.img_del_2, R.id.txt_del_2}, {R.id.img_del_3, R.id.txt_del_3}}) {
            // A delete button and its word are always shown or hidden together.
            assertEquals(d.findViewById(del[0]).getVisibility(), d.findViewById(del[1]).getVisibility());
            n += d.findViewById(del[0]).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static void jpeg(File file, int width, int height) throws Exception {
        // The camera's file may sit in a folder that does not exist yet.
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file));
    }

    // The customer signs on SignatureActivity, which saves it; the detail screen picks it up when it comes back.
    private static void sign(ActivityController<?> detail) {
        appHost.click(detail.get(), R.id.btn_signature);
        ActivityController<?> signature = follow(detail);
        View pad = signature.get().findViewById(R.id.signature_view);
        // A down, a move and an up make one stroke, so the pad is not empty when saved.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 30, 0));
        appHost.click(signature.get(), R.id.ly_sign_save);
        assertTrue(signature.get().isFinishing());
        // The signature screen leaves the saved file's path in the preferences.
        File saved = new File(PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, ""));
        assertTrue(saved.isFile() && saved.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // A JPEG file always starts with the bytes FF D8.
        assertTrue("JPEG data", (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8);
        back(detail);
    }

    private static void pickStatus(Activity d) {
        appHost.click(d, R.id.edt_status);
        // The first status offered is PreSolved.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        appHost.settle(() -> false, 100);
        assertEquals("PreSolved", text(d, R.id.edt_status));
    }

    private static void refused(Activity d, String message) {
        ShadowToast.reset();
        appHost.click(d, R.id.btn_submit);
        assertTrue(message, appHost.toasted(message));
    }

    private static void drawer(Activity activity, int item) {
        appHost.click(activity, R.id.ly_menu);
        ListView menu = (ListView) activity.findViewById(R.id.list_slidermenu);
        // The item's position in the drawer list picks the screen.
        menu.performItemClick(null, item, item);
        appHost.settle(() -> false, 300);
    }

    private static View view(Activity activity, String text) {
        return view(activity.getWindow().getDecorView(), text);
    }

    private static View view(View root, String text) {
        // The search is depth-first, and the first view with exactly this text wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    // A tap on the text, taken by the nearest view that answers taps.
    private static void tap(View root, String text) {
        View v = view(root, text);
        assertNotNull("no " + text + " on screen", v);
        appHost.tap(v);
    }

    // The device's gallery (MediaStore) for the picked images.
    public static class Gallery extends ContentProvider {
        /**
         * A file's position in this list is its id in the gallery's content URIs.
         */
        private static final List<File> FILES = new ArrayList<>();

        static Uri add(File image) {
            // The provider is registered under the "media" authority, so the app's queries of
            // MediaStore image URIs reach it.
            Robolectric.buildContentProvider(Gallery.class).create("media");
            FILES.add(image);
            // The id is the new file's index; for example, the third image added gets id 2.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            File file = FILES.get((int) ContentUris.parseId(uri));
            // A null file gives a row whose data path is null, as for an image with no path on the
            // device.
            c.addRow(new Object[]{file == null ? null : file.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is a JPEG image.
            return "image/jpeg";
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
}
