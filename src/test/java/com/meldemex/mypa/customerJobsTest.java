package com.meldemex.mypa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.meldemex.mypa.model.serviceCategoryItem;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static com.meldemex.mypa.appHost.call;
import static com.meldemex.mypa.appHost.started;
import static com.meldemex.mypa.appHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Customer jobs: a signed-in customer on the dashboard and the screens it opens, against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class customerJobsTest {

    static {
        // Starts the backend before any app class reads its setting, also when this class runs
        // alone.
        appHost.backend();
    }

    /**
     * Shared by all tests in the JVM, so customers made within the same millisecond still get
     * different numbers.
     */
    private static int sCustomers;

    private static final String FAILED = "There is some problem. Please try again later!";

    // ---------------------------------------------------------------- steps

    // A new customer (SaveCustomer), signed in with the prefs OTPNewActivity stores from validatemobile, on the dashboard.
    private static customerDashBoardActivity signedInCustomer() throws Exception {
        // Ten digits starting with 6. E.g. time 1700000000123 and count 0: 170000000012300 mod
        // 1000000000 = 12300, giving "6000012300". The factor 100 leaves room for 100 customers
        // per millisecond.
        String mobile = String.format("6%09d", (System.currentTimeMillis() * 100 + sCustomers++) % 1000000000L);
        // The profile test expects these state, city and area ids to read as Maharashtra, Pune and
        // Kothrud.
        call("SaveCustomer", "name", "Test " + mobile, "state", "1", "city", "2", "area", "3", "pincode", "411038",
                "address", "7 Test Lane", "contact", mobile);
        JSONObject c = new JSONObject(call("validatemobile/" + mobile + "/2"));
        // The customer just saved must be found under its mobile.
        assertEquals(1, c.getInt("Exists"));
        appHost.signedIn(c.getString("Id"), "customer");
        PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, mobile);
        // Pairs of pref key and reply field. optString stores "" for a field the reply lacks.
        String[][] keys = {{PrefHelper.PREF_KEY_NAME, "Name"}, {PrefHelper.PREF_KEY_ADDRESS, "Address"},
                {PrefHelper.PREF_KEY_CITY, "City"}, {PrefHelper.PREF_KEY_AREA, "Area"}, {PrefHelper.PREF_KEY_STATE, "State"},
                {PrefHelper.PREF_KEY_STATE_ID, "StateId"}, {PrefHelper.PREF_KEY_CITY_ID, "CityId"},
                {PrefHelper.PREF_KEY_AREA_ID, "AreaId"}, {PrefHelper.PREF_KEY_EMAIL, "Email"}};
        for (String[] k : keys)
            PrefHelper.setString(k[0], c.optString(k[1]));
        // Launched only after the prefs are written, so the dashboard reads this customer when it
        // is created.
        return appHost.launch(new Intent(RuntimeEnvironment.getApplication(), customerDashBoardActivity.class));
    }

    // Taps the tile or view with the id and opens the screen the app starts.
    private static <T extends Activity> T open(Activity activity, int id) {
        appHost.click(activity, id);
        // Lets 4 seconds of looper time pass and uses up the started intent, even when it returns
        // null.
        return appHost.next();
    }

    // Taps the shown text (the nearest view around it that takes taps).
    private static void tap(Activity activity, String text) {
        assertTrue(text, shows(activity, text));
        // Only the first shown view with exactly this text is tapped.
        appHost.tap(appHost.find(activity, text));
    }

    // Waits until the screen shows the text.
    private static boolean shows(Activity activity, String text) {
        // Matches any part of the screen string, so a text inside a longer one also counts.
        return appHost.settle(() -> appHost.screen(activity).contains(text));
    }

    // Taps the view that opens a list picker until the list holds the item (its data has come), then picks it.
    private static void choose(Activity activity, int id, String item) {
        // The tap sits inside the condition, so the picker is reopened about every 20 ms until its
        // list holds the item, for up to 10 seconds. This covers lists whose data arrives after an
        // earlier pick.
        assertTrue(item, appHost.settle(() -> {
            activity.findViewById(id).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog without a list is taken as data not yet come.
            CharSequence[] items = picker.getListView() != null ? shadowOf(picker).getItems() : null;
            for (int i = 0; items != null && i < items.length; i++) {
                if (item.equals(String.valueOf(items[i]))) {
                    shadowOf(picker).clickOnItem(i);
                    return true;
                }
            }
            // Closed before the next try so that the latest dialog is always the fresh picker.
            picker.dismiss();
            return false;
        }));
        // Lets what the pick sets off, such as loading the next list, run before the next step.
        appHost.settle(() -> false, 300);
    }

    // The row of the list that shows all the texts, as the list's adapter makes it; waits for it.
    private static View row(ListView list, String... texts) {
        // A one-element array, because the lambda can only read effectively final locals.
        View[] row = new View[1];
        assertTrue(String.join(", ", texts), appHost.settle(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount() && row[0] == null; i++) {
                // A fresh row each time (no view to reuse). It is not attached, so rowTexts
                // ignores whether it is shown.
                View v = adapter.getView(i, null, list);
                String all = appHost.rowTexts(v, new StringBuilder()).toString();
                boolean match = true;
                // Every text must appear, as part of a text, in the same row.
                for (String t : texts)
                    match &= all.contains(t);
                if (match)
                    row[0] = v;
            }
            return row[0] != null;
        }));
        return row[0];
    }

    private static int count(View v, int id) {
        // The view itself counts too, besides all its descendants.
        int n = v.getId() == id ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    // Taps the tab (or reload) and waits for the list the server sends back.
    private static void reload(Activity activity, int tab, ListView list) {
        assertTrue(appHost.reloaded(activity, tab, list));
    }

    // ---------------------------------------------------------------- 1. dashboard

    @Test
    public void dashboardTilesOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        int[] tiles = {R.id.ly_book_complaint, R.id.ly_amc_plans, R.id.ly_job_history, R.id.ly_spare_parts,
                R.id.ly_todays_offer, R.id.ly_shop_now, R.id.ly_notifications, R.id.ly_my_account};
        Class<?>[] screens = {serviceCategory.class, amcPlansActivity.class, customerJobHistoryActivity.class,
                sparePartsActivity.class, customerTodaysOffersActivity.class, productCategoryActivity.class,
                customerNotificationActivity.class, customerProfileActivity.class};
        // Tiles and screens are parallel arrays and must stay in the same order.
        for (int i = 0; i < tiles.length; i++)
            assertEquals(screens[i], open(home, tiles[i]).getClass());

        appHost.click(home, R.id.ly_refer_to_friend);
        // The chooser has no component, so next() would drop it. started() reads it as it is.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.meldemex.mypa"));

        appHost.click(home, R.id.img_call);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.txt_call_center), dial.getData().toString());

        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit the app?", shadowOf(ask).getMessage().toString());
        // The negative button only closes the question. The positive one finishes the dashboard.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(appHost.settle(() -> !ask.isShowing()));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(appHost.settle(home::isFinishing));
    }

    // ---------------------------------------------------------------- 2. book a complaint

    @Test
    public void bookedComplaintGetsItsNumberAndShowsInHistoryAndAdminPendingList() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        Activity categories = open(home, R.id.ly_book_complaint);
        tap(categories, "Refrigerator");
        customerBookComplainActivity form = appHost.next();
        assertEquals("Refrigerator", text(form, R.id.edt_problem_category));
        // The area comes from the customer's signup, read back from the prefs.
        assertEquals("Kothrud", text(form, R.id.txt_area_value));
        choose(form, R.id.edt_comp_info, "Ice build-up");
        choose(form, R.id.edt_model, "Double Door 260L");
        // Opens the address fields for editing before anything is typed or picked in them.
        appHost.click(form, R.id.btn_change_address);
        appHost.type(form, R.id.edt_address, "9 Ring Road");
        // State, then city, then area. choose() waits for each list, so a list filled after the
        // earlier pick is still found.
        choose(form, R.id.btn_change_state, "Gujarat");
        choose(form, R.id.btn_change_city, "Surat");
        choose(form, R.id.btn_change_area, "Adajan");
        appHost.type(form, R.id.edt_remarks, "Freezer frosts up");
        appHost.click(form, R.id.btn_submit);
        assertTrue(appHost.settle(() -> form.findViewById(R.id.view_container_submission_msg).isShown()));
        assertFalse(form.findViewById(R.id.view_container_booking).isShown());
        String compNo = text(form, R.id.txt_comp_no);
        assertTrue(compNo, compNo.matches("[0-9]+"));
        // Back to the dashboard opened at the start. The history below is opened from it.
        appHost.click(form, R.id.img_home);

        customerJobHistoryActivity history = open(home, R.id.ly_job_history);
        // The customer's list labels the number "Complaint No./Date". The admin's pending list
        // below uses only "No./Date".
        View row = row(history.findViewById(R.id.lv_complain), "Complaint No./Date : " + compNo);
        assertEquals("PENDING", text(row, R.id.txt_status));
        // A pending job offers no feedback.
        assertEquals(View.GONE, row.findViewById(R.id.ly_drop_feedback).getVisibility());
        row.findViewById(R.id.ly_detail).performClick();
        customerJobDetailActivity detail = appHost.next();
        int[] fields = {R.id.edt_problem_category, R.id.edt_comp_info, R.id.edt_model, R.id.edt_address, R.id.edt_area,
                R.id.edt_city, R.id.edt_remarks};
        String[] values = {"Refrigerator", "Ice build-up", "Double Door 260L", "9 Ring Road", "Adajan", "Surat", "Freezer frosts up"};
        for (int i = 0; i < fields.length; i++)
            assertEquals(values[i], text(detail, fields[i]));

        // Overwrites the signed-in prefs so the same run acts as the admin.
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, "1");
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "admin");
        Activity admin = appHost.launch(new Intent(RuntimeEnvironment.getApplication(), adminHomeActivity.class));
        Activity pending = open(admin, R.id.ly_pending_complaints);
        assertEquals("Area : Adajan", text(row(pending.findViewById(R.id.lv_complain), "No./Date : " + compNo), R.id.txt_area));
    }

    @Test
    public void submittingWithNoProblemChosenAsksForOne() throws Exception {
        serviceCategory categories = open(signedInCustomer(), R.id.ly_book_complaint);
        // a row bound again for a category without a picture shows none, not the previous category's
        serviceCategory.CustomAdapter pictures = categories.new CustomAdapter(new ArrayList<>(Arrays.asList(
                new serviceCategoryItem(1, "images/category_ac.png", "Air Conditioner"), new serviceCategoryItem(9, "", "Other"))));
        serviceCategory.CustomAdapter.myViewHolder holder = pictures.onCreateViewHolder(
                (RecyclerView) categories.findViewById(R.id.rv_product_catlog), 0);
        // Both positions bound to the same holder, as the list does when it reuses a row.
        pictures.onBindViewHolder(holder, 0);
        assertNotNull(holder.img_product.getDrawable());
        pictures.onBindViewHolder(holder, 1);
        assertNull(holder.img_product.getDrawable());

        tap(categories, "Air Conditioner");
        customerBookComplainActivity form = appHost.next();
        appHost.click(form, R.id.btn_submit);
        // An empty problem is refused on the device, and the booking form stays.
        assertTrue(appHost.toasted("Please select problem"));
        assertFalse(form.findViewById(R.id.view_container_submission_msg).isShown());

        form.mResultListener.onComplete("");   // the master data (states, categories, models) cannot be read
        assertTrue(appHost.toasted(FAILED));
    }

    // ---------------------------------------------------------------- 3. job history

    @Test
    public void jobHistoryOpensDetailStoresStatusTakesFeedbackAndShowsTechnicianPhoto() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        // Booked straight on the backend, as another client would, so the app sees it only through
        // its lists.
        String compNo = new JSONObject(call("BookComplaint", "custid", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""),
                "category", "1", "problem", "Not cooling", "address", "7 Test Lane", "area", "3", "city", "2", "state", "1"))
                .getString("CompNo");
        call("UpdateComplaint", "compno", compNo, "assignto", "1", "type", "1", "rcvdby", "4");   // the admin assigns it

        customerJobHistoryActivity history = open(home, R.id.ly_job_history);
        ListView list = history.findViewById(R.id.lv_complain);
        // Waits until the list shows the job as assigned, with the technician's name.
        View row = row(list, "Complaint No./Date : " + compNo, "ASSIGNED", "Technician : Ravi Kumar");
        // The services tab renames the screen and, for this new customer, shows no results.
        reload(history, R.id.ly_assigned_services, list);
        assertEquals("Service Job History", text(history, R.id.txt_title));
        assertTrue(history.findViewById(R.id.txt_no_result_found).isShown());
        reload(history, R.id.ly_assigned_complaints, list);

        row = row(list, "Complaint No./Date : " + compNo);
        row.findViewById(R.id.btn_view_photo).performClick();
        fullImageActivity photo = appHost.next();
        // The photo's address is the image base followed by the path the server gives.
        assertEquals(serverApis.IMAGE_BASE_API + "images/tech1.png", photo.getIntent().getStringExtra("img"));

        row.findViewById(R.id.ly_detail).performClick();
        customerJobDetailActivity detail = appHost.next();
        assertEquals("ASSIGNED", text(detail, R.id.edt_status));
        appHost.type(detail, R.id.edt_status, "Solved");
        appHost.type(detail, R.id.edt_work_desc, "Gas refilled");
        appHost.click(detail, R.id.btn_submit);
        assertTrue(appHost.toasted("Status updated successfully!"));
        // A successful update closes the detail screen.
        assertTrue(detail.isFinishing());
        reload(history, R.id.ly_assigned_complaints, list);
        row = row(list, "Complaint No./Date : " + compNo, "SOLVED");

        row.findViewById(R.id.btn_drop_feedback).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feedback.findViewById(R.id.edt_new_playlist)).setText("Quick and tidy work");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the wait dialog of the feedback call is gone.
        assertTrue(appHost.answered());
        reload(history, R.id.ly_assigned_complaints, list);
        row(list, "Complaint No./Date : " + compNo).findViewById(R.id.btn_drop_feedback).performClick();
        EditText again = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_new_playlist);
        // Reopening the dialog shows the feedback the server now holds.
        assertEquals("Quick and tidy work", again.getText().toString());

        // every entry is listed, one without its customer or with a null job too; a reply that cannot be read is reported
        history.mResultListener.onComplete("[{\"CompNo\":\"901\",\"Status\":\"Pending\"},"
                + "{\"CompNo\":\"902\",\"Status\":\"Solved\",\"Job\":null},"
                + "{\"CompNo\":\"903\",\"Status\":\"Pending\",\"Customer\":{\"Name\":\"Asha Rao\"}}]");
        row(list, "Complaint No./Date : 901");
        row(list, "Complaint No./Date : 902", "SOLVED");
        row(list, "Complaint No./Date : 903", "Asha Rao");
        history.mResultListener.onComplete("<html>Service Unavailable</html>");
        assertTrue(appHost.toasted(FAILED));
    }

    // ---------------------------------------------------------------- 4. notifications, offers, AMC plans, spare parts

    @Test
    public void notificationsOffersPlansAndSparePartsShowTheServersData() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        customerNotificationActivity alerts = open(home, R.id.ly_notifications);
        // Reads the same data from the backend, so the test follows whatever the backend serves.
        JSONArray all = new JSONArray(call("GetAlerts"));
        for (int i = 0; i < all.length(); i++)
            row(alerts.findViewById(R.id.lv_notification), all.getJSONObject(i).getString("Message"),
                    all.getJSONObject(i).getString("RecordTime"));
        alerts.mResultListener.onComplete("<html>Service Unavailable</html>");
        assertTrue(appHost.toasted(FAILED));

        Activity offers = open(home, R.id.ly_todays_offer);
        int count = new JSONArray(call("GetAllOffers")).length();
        // One offer picture for each offer the server lists.
        assertTrue(appHost.settle(() -> count(offers.findViewById(R.id.rv_offers), R.id.img_offer) == count));

        Activity plans = open(home, R.id.ly_amc_plans);
        all = new JSONArray(call("GetAllAMCPlans"));
        for (int i = 0; i < all.length(); i++)
            for (String k : new String[]{"Name", "Amount", "Detail"})
                assertTrue(shows(plans, all.getJSONObject(i).getString(k)));

        Activity spares = open(home, R.id.ly_spare_parts);
        all = new JSONArray(call("GetAllSpareparts"));
        for (int i = 0; i < all.length(); i++) {
            assertTrue(shows(spares, all.getJSONObject(i).getString("Name")));
            // Prices are shown after "Rs. ".
            assertTrue(shows(spares, "Rs. " + all.getJSONObject(i).getString("SP")));
        }
    }

    // ---------------------------------------------------------------- 5. shop

    @Test
    public void shopOrdersAProductFromItsCategory() throws Exception {
        Activity categories = open(signedInCustomer(), R.id.ly_shop_now);
        tap(categories, "Air Conditioners");
        Activity catalogue = appHost.next();
        assertTrue(shows(catalogue, "Split AC 1.5 Ton 5 Star"));
        String shown = appHost.screen(catalogue);
        // The discount is (42000 - 36500) / 42000 = 5500 / 42000 = 13.095%, shown as -13.1%. Equal
        // prices show no discount.
        assertTrue(shown, shown.contains("Split AC 1.5 Ton 5 Star | ₹ 42000 | ₹ 36500 | -13.1% | View Detail"));
        assertTrue(shown, shown.contains("Window AC 1 Ton 3 Star | ₹ 26000 | ₹ 26000 | View Detail"));
        tap(catalogue, "Split AC 1.5 Ton 5 Star");
        Activity product = appHost.next();
        assertEquals("Inverter compressor, copper condenser", text(product, R.id.txt_product_description));
        assertEquals("-13.1%", text(product, R.id.txt_discount));
        appHost.click(product, R.id.btn_submit);
        assertTrue(appHost.settle(() -> product.findViewById(R.id.ly_order_successful).isShown()));
        assertTrue(text(product, R.id.txt_order_no).matches("[1-9][0-9]*"));

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("de", "DE"));   // a comma as the decimal separator
            // The same product opened again shows a dot, not the locale's comma.
            assertEquals("-13.1%", text(appHost.launch(new Intent(product.getIntent())), R.id.txt_discount));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rejectedOrderAndEmailChangeAreReported() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, "0");   // a customer the server does not know: it refuses both
        Activity categories = open(home, R.id.ly_shop_now);
        tap(categories, "Air Conditioners");
        Activity catalogue = appHost.next();
        tap(catalogue, "Split AC 1.5 Ton 5 Star");
        Activity product = appHost.next();
        appHost.click(product, R.id.btn_submit);
        assertTrue(appHost.toasted(FAILED));
        assertFalse(product.findViewById(R.id.ly_order_successful).isShown());

        // Without the reset, the order's failure toast would pass the next check at once.
        ShadowToast.reset();
        Activity profile = open(home, R.id.ly_my_account);
        appHost.click(profile, R.id.txt_change_email_id);
        appHost.type(profile, R.id.edt_change_email, "me@test.example");
        appHost.click(profile, R.id.btn_update_profile);
        assertTrue(appHost.toasted(FAILED));
        assertTrue(profile.findViewById(R.id.edt_change_email).isShown());
    }

    // ---------------------------------------------------------------- 6. profile

    @Test
    public void profileShowsSignInChangesEmailAndLogsOut() throws Exception {
        customerDashBoardActivity home = signedInCustomer();
        String mobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
        Activity top = open(home, R.id.ly_my_account);
        assertEquals("Test " + mobile, text(top, R.id.txt_name));
        assertEquals(mobile, text(top, R.id.txt_mobile));
        appHost.click(top, R.id.img_home);
        // The home button closes the screen.
        assertTrue(top.isFinishing());
        Activity profile = open(home, R.id.ly_my_account);
        assertEquals("Test " + mobile, text(profile, R.id.txt_customer_name));
        assertEquals(mobile, text(profile, R.id.txt_mobile_no_value));
        assertEquals("Maharashtra | Pune | Kothrud | 7 Test Lane", text(profile, R.id.txt_state_value) + " | "
                + text(profile, R.id.txt_city_value) + " | " + text(profile, R.id.txt_area_value) + " | "
                + text(profile, R.id.txt_address_value));

        appHost.click(profile, R.id.txt_change_email_id);
        // The spaces around the address must be gone both on screen and on the server.
        appHost.type(profile, R.id.edt_change_email, " me@test.example ");
        appHost.click(profile, R.id.btn_update_profile);
        assertTrue(appHost.toasted("Profile Updated Successfully!"));
        assertTrue(profile.findViewById(R.id.txt_email_id_value).isShown());
        assertEquals("me@test.example", text(profile, R.id.txt_email_id_value));
        assertEquals("me@test.example", new JSONObject(call("validatemobile/" + mobile + "/2")).getString("Email"));

        Activity after = open(profile, R.id.ly_logout);
        assertEquals(userTypeSelectActivity.class, after.getClass());
        // Logout finishes the screens behind it and clears the signed-in flag, so the splash goes
        // to user type selection.
        assertTrue(home.isFinishing() && profile.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        appHost.launch(new Intent(RuntimeEnvironment.getApplication(), splashActivity.class));
        assertEquals(userTypeSelectActivity.class, appHost.next().getClass());
    }

    // ---------------------------------------------------------------- 7. contact, with the customer drawer

    @Test
    public void contactShowsOwnerDetailsAndDrawerOpensItsScreens() throws Exception {
        signedInCustomer();
        Activity contact = appHost.launch(new Intent(RuntimeEnvironment.getApplication(), contactActivity.class));
        JSONObject owner = new JSONObject(call("GetOwnerDetail"));
        assertTrue(shows(contact, owner.getString("Name")));
        assertEquals(owner.getString("Address"), text(contact, R.id.txt_address));
        assertEquals(owner.getString("ContactNo") + ", " + owner.getString("Mobile"), text(contact, R.id.txt_contact));
        assertEquals(owner.getString("Email"), text(contact, R.id.txt_email));

        ListView drawer = contact.findViewById(R.id.list_slidermenu);
        Class<?>[] screens = {customerBookComplainActivity.class, customerJobHistoryActivity.class,
                customerNotificationActivity.class, contactActivity.class, userTypeSelectActivity.class};
        Activity[] shown = new Activity[screens.length];
        for (int i = 0; i < screens.length; i++) {
            appHost.click(contact, R.id.ly_menu);
            assertTrue(drawer.isShown());
            // Items are clicked by position, so the menu order must match the screens array. The
            // fifth item logs out.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            shown[i] = appHost.next();
            assertEquals(screens[i], shown[i].getClass());
        }
        assertTrue(contact.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, shown[4].getIntent().getFlags() & newTask);   // back does not return to the customer screens

        // a reply that fails after Logout let go of the screens is still reported, without a crash
        serverResultListener[] late = {((customerBookComplainActivity) shown[0]).mResultListener,
                ((customerJobHistoryActivity) shown[1]).mResultListener,
                ((customerNotificationActivity) shown[2]).mResultListener, ((contactActivity) contact).mResultListener};
        for (serverResultListener reply : late) {
            // Reset before each reply so that every failure toast is checked on its own.
            ShadowToast.reset();
            reply.onComplete("");
            assertTrue(appHost.toasted(FAILED));
        }
    }

    // ---------------------------------------------------------------- 8. screens closed or recreated

    @Test
    public void closedScreensLetGoOfThemselvesAndTheirWaitDialog() throws Exception {
        signedInCustomer();
        // Create and destroy only. Each screen must clear its static context when it goes.
        ActivityController<customerDashBoardActivity> home = Robolectric.buildActivity(customerDashBoardActivity.class).create();
        home.destroy();
        assertNull(customerDashBoardActivity.mContext);
        ActivityController<customerBookComplainActivity> form = Robolectric.buildActivity(customerBookComplainActivity.class).create();
        form.destroy();
        assertNull(customerBookComplainActivity.mContext);
        ActivityController<productCategoryActivity> shop = Robolectric.buildActivity(productCategoryActivity.class).create();
        shop.destroy();
        assertNull(productCategoryActivity.mContext);

        ActivityController<sparePartsActivity> spares = Robolectric.buildActivity(sparePartsActivity.class).create();
        // The latest dialog is the wait dialog the spare parts screen shows on create. Destroying
        // the screen must close it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        spares.destroy();
        assertFalse(wait.isShowing());
        appHost.settle(() -> false, 500);   // the replies still on their way find the screens gone
    }
}
