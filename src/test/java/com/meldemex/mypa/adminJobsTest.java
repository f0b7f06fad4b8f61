package com.meldemex.mypa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meldemex.mypa.model.complainItem;
import com.meldemex.mypa.util.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.meldemex.mypa.appHost.click;
import static com.meldemex.mypa.appHost.next;
import static com.meldemex.mypa.appHost.rowTexts;
import static com.meldemex.mypa.appHost.settle;
import static com.meldemex.mypa.appHost.text;
import static com.meldemex.mypa.appHost.toasted;
import static com.meldemex.mypa.appHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The admin's home and drawer, complaint queues and assignment, customers, booking for a customer.
@RunWith(RobolectricTestRunner.class)
public class adminJobsTest {

    private static int sCount;

    // A mobile number no other test uses (the backend refuses a second customer with the same number).
    private static String newMobile() {
        return String.format("75%08d", (System.nanoTime() / 1000 + sCount++) % 100000000L);
    }

    // Signed in as OTPNewActivity leaves a role (lets-start screen already seen), then its home as splash opens it.
    private static <T extends Activity> T signedIn(String userType, String id, Class<T> home) {
        appHost.signedIn(id, userType);
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, false);
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);
        return appHost.launch(new Intent(RuntimeEnvironment.getApplication(), home));
    }

    private static adminHomeActivity adminHome() {
        return signedIn("admin", "1", adminHomeActivity.class);
    }

    // Taps the view and then the item of the picker it opens (waiting until the picker offers it); gives the items offered.
    private static List<String> pick(Activity activity, int id, String item) {
        List<String> offered = new ArrayList<>();
        assertTrue(item + " offered", settle(() -> {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || dialog == before)
                return false;
            offered.clear();
            for (CharSequence s : shadowOf(dialog).getItems() != null ? shadowOf(dialog).getItems() : new CharSequence[0])
                offered.add(String.valueOf(s));
            if (!offered.contains(item)) {
                dialog.dismiss();
                return false;
            }
            shadowOf(dialog).clickOnItem(offered.indexOf(item));
            return true;
        }));
        settle(() -> false, 300);
        return offered;
    }

    // The texts of each row of the list, as shown (empty when the list is hidden).
    private static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; list.getVisibility() == View.VISIBLE && adapter != null && i < adapter.getCount(); i++)
            rows.add(rowTexts(adapter.getView(i, null, list), new StringBuilder()).toString());
        return rows;
    }

    private static int rowWith(Activity activity, int id, String text) {
        List<String> rows = rows(activity, id);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).contains(text))
                return i;
        return -1;
    }

    private static void tapRow(Activity activity, int id, int position) {
        ListView list = activity.findViewById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(() -> false, 300);
    }

    // The tile or drawer item opens the screen of the class; gives that screen.
    private static Activity opens(Class<?> screen) {
        Activity next = next();
        assertEquals(screen, next == null ? null : next.getClass());
        return next;
    }

    // Through the screens: the "Book Complain" tile, a new customer, then a complaint for them; gives its number.
    private static String bookForNewCustomer(String name, String mobile) {
        click(adminHome(), R.id.ly_book_complain);
        Activity customer = opens(adminNewCustomerActivity.class);
        type(customer, R.id.edt_customer_name, name);
        type(customer, R.id.edt_address, "7 Test Lane");
        type(customer, R.id.edt_mobile, mobile);
        pick(customer, R.id.edt_city, "Mumbai");
        pick(customer, R.id.edt_area, "Andheri");
        click(customer, R.id.btn_submit);
        assertTrue("customer saved", settle(customer::isFinishing));
        Activity form = opens(customerBookComplainActivity.class);
        // the admin stays signed in while booking for the new customer
        assertEquals("1", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("admin", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        assertEquals("", text(form, R.id.edt_problem_category));
        pick(form, R.id.edt_problem_category, "Air Conditioner");
        pick(form, R.id.edt_comp_info, "Not cooling");
        click(form, R.id.btn_change_address);
        type(form, R.id.edt_address, "7 Test Lane");
        pick(form, R.id.btn_change_state, "Maharashtra");
        pick(form, R.id.btn_change_city, "Mumbai");
        pick(form, R.id.btn_change_area, "Andheri");
        click(form, R.id.btn_submit);
        assertTrue("complaint number shown", settle(() -> text(form, R.id.txt_comp_no).length() > 0));
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_container_submission_msg).getVisibility());
        return text(form, R.id.txt_comp_no);
    }

    @Test
    public void homeTilesAndDrawerOpenTheirScreensAndLogoutSignsOut() {
        adminHomeActivity home = adminHome();
        Object[][] tiles = {
                {R.id.ly_pending_complaints, complainListActivity.class, "Pending Complain"},
                {R.id.ly_assigned_complaints, complainListActivity.class, "Assigned Complain"},
                {R.id.ly_pending_services, complainListActivity.class, "Pending Services"},
                {R.id.ly_assigned_services, complainListActivity.class, "Assigned Services"},
                {R.id.ly_search_customer, adminSearchCustomerActivity.class, "Search Customer"},
                {R.id.ly_book_complain, adminNewCustomerActivity.class, "Add New Customer"},
                {R.id.ly_service_detail, adminServiceHistoryActivity.class, null},
                {R.id.ly_search_warranty, adminAMCActivity.class, null},
                {R.id.ly_track_technician, technicianListActivity.class, null},
                {R.id.ly_send_notification, adminSearchEnquiryActivity.class, null}};
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            Activity screen = opens((Class<?>) tile[1]);
            if (tile[2] != null)
                assertEquals(tile[2], text(screen, R.id.txt_title));
        }
        // the drawer: each item's screen, showing the stand-in's data
        Object[][] items = {
                {1, technicianProductCategoryActivity.class, "Air Conditioners"},
                {2, technicianSparePartsActivity.class, "AC air filter"},
                {3, technicianNotificationActivity.class, "Service centre closed on Sunday"},
                {4, adminContactActivity.class, "MyPA Service Centre"},
                {0, adminHomeActivity.class, "Pending Complaints"}};
        for (Object[] item : items) {
            click(home, R.id.ly_menu);
            tapRow(home, R.id.list_slidermenu, (Integer) item[0]);
            Activity screen = opens((Class<?>) item[1]);
            assertTrue(item[2] + " shown", settle(() -> appHost.screen(screen).contains((String) item[2])));
            if (screen instanceof adminContactActivity)
                assertEquals("022-40000000, 9999900000", text(screen, R.id.txt_contact));
        }
        assertTrue("Dashboard replaces the old home", home.isFinishing());
        home = adminHomeActivity.class.cast(adminHomeActivity.mContext);
        click(home, R.id.ly_menu);
        tapRow(home, R.id.list_slidermenu, 5);
        Intent out = appHost.started();
        assertEquals(userTypeSelectActivity.class.getName(), out.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals("back does not return to the admin", newTask, out.getFlags() & newTask);
        assertTrue("logout finishes the home", home.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
    }

    @Test
    public void bookedComplaintIsAssignedFromThePendingListToTheTechnician() {
        String mobile = newMobile(), name = "Queue " + mobile;
        String compNo = bookForNewCustomer(name, mobile);

        click(adminHome(), R.id.ly_pending_complaints);
        Activity list = opens(complainListActivity.class);
        assertTrue("in the pending list", settle(() -> rowWith(list, R.id.lv_complain, compNo) >= 0));
        tapRow(list, R.id.lv_complain, rowWith(list, R.id.lv_complain, compNo));
        long threads = appHost.dispatchers();
        Activity detail = opens(adminComplainDetailActivity.class);
        assertEquals(compNo, text(detail, R.id.edt_comp_no));
        assertEquals(name, text(detail, R.id.edt_customer_name));
        assertEquals(mobile, text(detail, R.id.edt_mobile));
        assertEquals("Not cooling", text(detail, R.id.edt_comp_info));
        assertEquals("Air Conditioner", text(detail, R.id.edt_problem_category));

        assertEquals(Arrays.asList("Ravi Kumar", "Suresh Patil", "Anil Sharma", "Priya Desai"),
                pick(detail, R.id.edt_received_by, "Priya Desai"));
        click(detail, R.id.btn_submit);
        assertTrue(toasted("Please select technician"));
        // only the active technicians for "Not cooling" (problem 1) of category Air Conditioner
        assertEquals(Arrays.asList("Ravi Kumar"), pick(detail, R.id.edt_alloted_to, "Ravi Kumar"));
        assertEquals("no new request queue", threads, appHost.dispatchers());
        assertEquals(Arrays.asList("Pending", "Assigned", "PreSolved", "Solved", "Cancel"),
                pick(detail, R.id.edt_status, "Assigned"));
        click(detail, R.id.btn_submit);
        assertTrue(toasted("Detail updated successfully!"));
        assertTrue("detail closes", detail.isFinishing());

        click(list, R.id.ly_assigned_complaints);
        assertTrue("in the assigned list", settle(() -> rowWith(list, R.id.lv_complain, compNo) >= 0));
        assertTrue(rows(list, R.id.lv_complain).get(rowWith(list, R.id.lv_complain, compNo)).contains("Technician : Ravi Kumar"));
        // opened again, the current technician is preselected and the update needs no new pick
        tapRow(list, R.id.lv_complain, rowWith(list, R.id.lv_complain, compNo));
        Activity again = opens(adminComplainDetailActivity.class);
        assertTrue("Ravi Kumar preselected", settle(() -> "Ravi Kumar".equals(text(again, R.id.edt_alloted_to))));
        click(again, R.id.btn_submit);
        assertTrue(toasted("Detail updated successfully!"));
        assertTrue(again.isFinishing());
        click(list, R.id.ly_pending_complaints);
        assertTrue("out of the pending list", settle(() -> "Pending Complain".equals(text(list, R.id.txt_title))
                && rowWith(list, R.id.lv_complain, compNo) < 0));

        Activity technician = signedIn("technician", "1", technicianHomeActivity.class);
        assertTrue("in Ravi Kumar's assigned list", settle(() -> rowWith(technician, R.id.lv_complain, compNo) >= 0));
    }

    @Test
    public void newCustomerAddedThroughThePickersIsFoundBySearch() {
        String mobile = newMobile(), name = "Search " + mobile;
        click(adminHome(), R.id.ly_search_customer);
        Activity search = opens(adminSearchCustomerActivity.class);
        long threads = appHost.dispatchers();
        click(search, R.id.ly_add_new);
        assertEquals("Add New Customer", text(search, R.id.txt_title));
        type(search, R.id.edt_new_customer_name, name);
        type(search, R.id.edt_new_customer_address, "9 Search Street");
        type(search, R.id.edt_new_customer_mobile, mobile);
        pick(search, R.id.edt_new_customer_state, "Maharashtra");
        pick(search, R.id.edt_new_customer_city, "Pune");
        pick(search, R.id.edt_new_customer_area, "Kothrud");
        assertEquals("no new request queues", threads, appHost.dispatchers());
        click(search, R.id.btn_submit);
        assertTrue(toasted("success"));
        assertEquals("Search Customer", text(search, R.id.txt_title));

        type(search, R.id.edt_address, name);
        click(search, R.id.btn_search_customer);
        assertTrue("found by keyword", settle(() -> rows(search, R.id.lv_customer).size() == 1));
        String row = rows(search, R.id.lv_customer).get(0);
        assertTrue(row, row.contains(name) && row.contains(mobile) && row.contains("Kothrud, Pune") && row.contains("9 Search Street"));
    }

    // A destroyed home or technician list is not kept reachable by its static field.
    @Test
    public void destroyedHomeAndTechnicianListAreReleased() {
        appHost.signedIn("1", "admin");
        Robolectric.buildActivity(adminHomeActivity.class).setup().pause().stop().destroy();
        assertNull(adminHomeActivity.mContext);
        Robolectric.buildActivity(technicianListActivity.class).setup().pause().stop().destroy();
        assertNull(technicianListActivity.mContext);
        assertTrue("the late reply finds the list gone", appHost.answered());
    }

    // Replies that cannot be read are reported, not shown as an empty result; one null entry or customer drops no rows.
    @Test
    public void unreadableRepliesAreReportedAndBadEntriesDropNoOtherRows() {
        click(adminHome(), R.id.ly_pending_complaints);
        complainListActivity list = (complainListActivity) opens(complainListActivity.class);
        assertTrue(appHost.answered());
        list.mResultListener.onComplete("[null, {\"CompNo\": \"77\", \"Customer\": null}, {\"CompNo\": \"78\"}]");
        assertTrue(settle(() -> rows(list, R.id.lv_complain).size() == 2));
        for (String body : new String[]{"{\"Message\": \"An error has occurred.\"}", null}) {
            ShadowToast.reset();
            list.mResultListener.onComplete(body);
            assertTrue(String.valueOf(body), toasted("There is some problem. Please try again later!"));
        }

        click(adminHome(), R.id.ly_search_customer);
        adminSearchCustomerActivity search = (adminSearchCustomerActivity) opens(adminSearchCustomerActivity.class);
        ShadowToast.reset();
        search.mResultListener.onComplete("{\"Message\": \"An error has occurred.\"}");
        assertTrue(toasted("There is some problem. Please try again later!"));
        // the state changed: the old state's cities are not offered while the new ones are on their way
        click(search, R.id.ly_add_new);
        pick(search, R.id.edt_new_customer_state, "Maharashtra");
        pick(search, R.id.edt_new_customer_city, "Pune");
        search.findViewById(R.id.edt_new_customer_state).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length - 1);
        search.findViewById(R.id.edt_new_customer_city).performClick();
        AlertDialog cityPicker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("Pune not offered for Delhi", cityPicker.getListView() == null || cityPicker.getListView().getAdapter() == null
                || !Arrays.asList(shadowOf(cityPicker).getItems()).contains("Pune"));
        cityPicker.dismiss();
        assertTrue(appHost.answered());

        complainItem complaint = new complainItem();
        complaint.setProblemCategoryId("1");
        adminComplainDetailActivity detail = (adminComplainDetailActivity) appHost.launch(new Intent(
                RuntimeEnvironment.getApplication(), adminComplainDetailActivity.class).putExtra("complainDetail", complaint));
        assertTrue(appHost.answered());
        settle(() -> false, 1000);
        ShadowToast.reset();
        detail.mResultListener.onComplete("");
        assertTrue(toasted("There is some problem. Please try again later!"));
    }

    @Test
    public void bookComplainTileSavesTheTypedCustomerAndBooksForThem() {
        String mobile = newMobile();
        assertTrue(bookForNewCustomer("Booker " + mobile, mobile).matches("[0-9]+"));
    }
}
