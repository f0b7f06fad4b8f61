// Stands in for the app's Service.svc backend (the FINGERTIP web service named in
// src/main/java/com/meldemex/mypa/server/serverApis.java), which can't be had: a small HTTP server on
// 127.0.0.1 that answers every endpoint the app calls at /FINGERTIP/Service.svc/<Name>, with its state in
// memory, seeded from stubs/backend/seed.json (or the file named by the system property mypa.seed).
// Other GETs under /FINGERTIP/ return the uploaded file stored at that path, else a small generated PNG.
// In the seed, a value "today" is replaced by today's date (yyyy-MM-dd).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class backendServer {

    private static final String ROOT = "/FINGERTIP/";
    private static final String SERVICE = "Service.svc/";
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    // complaint status names; the index is the status code of GetComplaintList and GetServiceHistory
    private static final String[] STATUS = {"All", "Pending", "Assigned", "PreSolved", "Solved", "Cancel"};
    // enquiry DateFor keys 1..4: the enquiry field each one searches, and its name
    private static final String[][] DATE_FOR = {{"EnquiryDate", "Enquiry Date"}, {"NextFDate", "Next Follow-up Date"},
            {"VisitDate", "Visit Date"}, {"FinalDate", "Final Date"}};
    private static final List<String> POST_NAMES = Arrays.asList("SaveCustomer", "UpdateCustomer",
            "SeachCustomersLike", "BookComplaint", "UpdateComplaint", "UpdateStatus", "SaveImage", "SaveFeedback",
            "GetContractWarranty", "UpdateTracking", "SearchEnquiry", "SaveEnquiryFollowup");

    private static byte[] sPng;

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final Random mRandom = new SecureRandom();
    private int mLastCompNo = 1000;
    private int mLastOrderNo = 1000;
    private int mLastUpload = 0;

    private backendServer(int port, JSONObject data) throws IOException {
        mData = data;
        JSONArray complaints = table("complaints");
        JSONArray services = table("services");
        for (int i = 0; i < services.length(); i++)
            complaints.put(services.opt(i));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext(ROOT, exchange -> handle(exchange));
        mServer.start();
    }

    public static backendServer start(int port) {
        return start(port, System.getProperty("mypa.seed", "stubs/backend/seed.json"));
    }

    private static backendServer start(int port, String seedPath) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            return new backendServer(port, (JSONObject) resolveToday(new JSONObject(text)));
        } catch (IOException | JSONException e) {
            throw new RuntimeException("backendServer: cannot start with seed " + seedPath + ": " + e, e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        backendServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println(server.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            String rel = exchange.getRequestURI().getRawPath().substring(ROOT.length());
            if (!rel.startsWith(SERVICE)) {
                if (!method.equals("GET")) {
                    send(exchange, 405, JSON_TYPE, message("Only GET here").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] file = mFiles.get(decode(rel));
                send(exchange, 200, file != null ? imageType(file) : "image/png", file != null ? file : png());
                return;
            }
            List<String> args = new ArrayList<String>();
            for (String segment : rel.substring(SERVICE.length()).split("/", -1))
                args.add(decode(segment));
            String name = args.remove(0);
            boolean post = POST_NAMES.contains(name);
            Map<String, String> form = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
                parseMultipart(body, contentType, form, files);
            else
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            Object result = null;
            int code = 200;
            if (post != method.equals("POST")) {
                code = 405;
                result = message(name + " takes " + (post ? "POST" : "GET"));
            } else {
                result = call(name, args, form, files);
                if (result == null) {
                    code = 404;
                    result = message("No endpoint " + name);
                }
            }
            send(exchange, code, JSON_TYPE, result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, JSON_TYPE, message("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(String name, List<String> a, Map<String, String> f, Map<String, byte[]> files)
            throws JSONException {
        switch (name) {
            case "validatemobile": return validateMobile(arg(a, 0), arg(a, 1));
            case "SaveCustomer": return saveCustomer(f);
            case "UpdateCustomer": return updateCustomer(f);
            case "SeachCustomersLike": return searchCustomers(field(f, "searchby"));
            case "GetAllState": return pickAll(table("states"), "Id", "Name");
            case "GetAllCityByState": return pickAll(filter(table("cities"), "StateId", arg(a, 0)), "Id", "Name");
            case "GetAllAreaByStateAndCity": return areasOf(arg(a, 0), arg(a, 1));
            case "GetAllCity": return pickAll(table("cities"), "Id", "Name");
            case "GetAllarea": return pickAll(table("areas"), "Id", "Name");
            case "GetComplaintMasters": return complaintMasters();
            case "GetProblemCategory": return pickAll(table("problemCategories"), "Id", "Name", "ImagePath");
            case "GetProblemsByCategory": return pickAll(filter(table("problems"), "CategoryId", arg(a, 0)), "Id", "Name");
            case "GetTechniciansByProblem": return techniciansFor(arg(a, 0));
            case "BookComplaint": return bookComplaint(f);
            case "GetComplaintList": return complaintList(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3));
            case "GetServiceHistory": return serviceHistory(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3));
            case "UpdateComplaint": return updateComplaint(f);
            case "UpdateStatus": return updateStatus(f);
            case "UpdateOTP": return updateOtp(arg(a, 0), arg(a, 1));
            case "SaveImage": return saveImage(f, files);
            case "SaveFeedback": return saveFeedback(f);
            case "GetOwnerDetail": return pick(mData.optJSONObject("owner"), "Name", "Address", "ContactNo", "Mobile", "Email");
            case "GetAlerts": return pickAll(table("alerts"), "Id", "Message", "RecordTime");
            case "GetAllOffers": return pickAll(table("offers"), "Id", "Name", "ImagePath");
            case "GetAllAMCPlans": return pickAll(table("amcPlans"), "Id", "Name", "Amount", "Detail");
            case "GetContractWarranty": return contracts(field(f, "type"), field(f, "from"), field(f, "to"));
            case "GetProductCategory": return pickAll(table("productCategories"), "Id", "Name", "ImagePath");
            case "GetProductCatalogsByCategory":
                return pickAll(filter(table("products"), "CategoryId", arg(a, 0)), "Id", "Name", "ImagePath", "MRP", "SP", "Detail");
            case "SaveOrder": return saveOrder(arg(a, 0), arg(a, 1));
            case "GetAllSpareparts": return pickAll(table("spareParts"), "Id", "Name", "Qty", "CP", "SP");
            case "GetAllTechnicians": return pickAll(technicians(), "Id", "Name", "Photo");
            case "GetAllEmployeesTracking": return pickAll(table("employees"), "Id", "Name", "Mobile", "Latitude", "Longitude");
            case "UpdateTracking": return updateTracking(f);
            case "GetEnquiryMasters": return enquiryMasters();
            case "SearchEnquiry": return searchEnquiry(f);
            case "SaveEnquiryFollowup": return saveFollowup(f);
            case "GetEnquiryFollowups": return filter(table("followups"), "EnquiryNo", arg(a, 0));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users and customers

    private JSONObject validateMobile(String mobile, String userType) throws JSONException {
        JSONObject res = new JSONObject();
        JSONObject msg = new JSONObject();
        String text;
        boolean goOn;
        if (userType.equals("1")) {
            JSONObject admin = findMobile(table("admins"), mobile);
            res.put("Type", "1").put("Exists", admin != null ? 1 : 0).put("Active", admin != null ? 1 : 0);
            if (admin != null)
                res.put("Id", admin.get("Id")).put("Name", admin.optString("Name"));
            goOn = admin != null;
            text = goOn ? "OTP sent to " + mobile : "This number is not registered as admin.";
        } else if (userType.equals("3")) {
            JSONObject tech = findMobile(technicians(), mobile);
            int active = tech != null ? tech.optInt("Active") : 0;
            res.put("Type", "3").put("Exists", tech != null ? 1 : 0).put("Active", active);
            if (tech != null)
                res.put("Id", tech.get("Id")).put("Name", tech.optString("Name"));
            goOn = active == 1;
            text = goOn ? "OTP sent to " + mobile
                    : tech == null ? "This number is not registered as technician." : "Your account is not active.";
        } else {
            JSONObject customer = findMobile(table("customers"), mobile);
            if (customer != null)
                res = customerRow(customer);
            res.put("Type", "2").put("Exists", customer != null ? 1 : 0).put("Active", 1);
            goOn = true;
            text = "OTP sent to " + mobile;
        }
        msg.put("Number", mobile).put("MessageId", "" + (100000 + mRandom.nextInt(900000))).put("Message", text);
        if (goOn)
            msg.put("OTP", otp());
        return res.put("MessageData", msg);
    }

    private JSONObject saveCustomer(Map<String, String> f) throws JSONException {
        String name = field(f, "name").trim();
        String contact = field(f, "contact").trim();
        String text = null;
        if (name.length() == 0)
            text = "Please enter name.";
        else if (digits(contact).length() == 0)
            text = "Please enter mobile number.";
        else if (findMobile(table("customers"), contact) != null)
            text = "A customer with this mobile number already exists.";
        if (text != null)
            return new JSONObject().put("MessageData", message(text));
        JSONObject city = find(table("cities"), "Id", field(f, "city"));
        JSONObject area = find(table("areas"), "Id", field(f, "area"));
        String state = field(f, "state");
        String pincode = field(f, "pincode");
        int id = nextId(table("customers"), "Id");
        JSONObject c = new JSONObject()
                .put("Id", id)
                .put("Code", String.format("CUST%03d", id))
                .put("Name", name)
                .put("Mobile", contact)
                .put("Address", field(f, "address").trim())
                .put("StateId", state.length() > 0 ? idValue(state) : city != null ? city.opt("StateId") : null)
                .put("CityId", city != null ? city.opt("Id") : null)
                .put("AreaId", area != null ? area.opt("Id") : null)
                .put("Pincode", pincode.length() > 0 ? pincode : area != null ? area.optString("Pincode") : "")
                .put("Email", "")
                .put("Type", "Individual");
        table("customers").put(c);
        return customerRow(c).put("MessageData", message("success"));
    }

    private JSONObject updateCustomer(Map<String, String> f) throws JSONException {
        JSONObject c = find(table("customers"), "Id", field(f, "custid"));
        if (c == null)
            return failed("Customer not found.");
        c.put("Email", field(f, "email").trim());
        return customerRow(c).put("Response", "SUCCESS");
    }

    private JSONArray searchCustomers(String keyword) throws JSONException {
        String key = keyword.trim().toLowerCase();
        JSONArray out = new JSONArray();
        JSONArray customers = table("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject row = customerRow(customers.getJSONObject(i));
            for (String k : new String[]{"Name", "Mobile", "Code", "Email", "Address", "Area", "City", "State"}) {
                if (row.optString(k).toLowerCase().contains(key)) {
                    out.put(row);
                    break;
                }
            }
        }
        return out;
    }

    private JSONObject customerRow(JSONObject c) throws JSONException {
        return pick(c, "Id", "Code", "Name", "Mobile", "Email", "Address", "StateId", "CityId", "AreaId", "Pincode", "Type")
                .put("State", nameOf("states", c.opt("StateId")))
                .put("City", nameOf("cities", c.opt("CityId")))
                .put("Area", nameOf("areas", c.opt("AreaId")));
    }

    // ---------------------------------------------------------------- masters

    private JSONArray areasOf(String stateId, String cityId) throws JSONException {
        JSONObject city = find(table("cities"), "Id", cityId);
        if (city == null || !city.optString("StateId").equals(stateId))
            return new JSONArray();
        return pickAll(filter(table("areas"), "CityId", cityId), "Id", "Name", "Pincode");
    }

    private JSONObject complaintMasters() throws JSONException {
        JSONArray status = new JSONArray();
        for (int i = 0; i < STATUS.length; i++)
            status.put(new JSONObject().put("Key", "" + i).put("Value", STATUS[i]));
        return new JSONObject()
                .put("State", pickAll(table("states"), "Id", "Name"))
                .put("ProblemCategory", pickAll(table("problemCategories"), "Id", "Name"))
                .put("Status", status)
                .put("Employees", pickAll(table("employees"), "Id", "Code", "Name", "Mobile", "Address", "Area", "City", "Type"))
                .put("Technicians", pickAll(technicians(), "Id", "Name"))
                .put("Models", pickAll(table("models"), "Id", "Name"));
    }

    private JSONArray technicians() {
        return filter(table("employees"), "Type", "Technician");
    }

    private JSONArray techniciansFor(String problemId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray techs = technicians();
        for (int i = 0; i < techs.length(); i++) {
            JSONObject t = techs.getJSONObject(i);
            if (t.optInt("Active") == 1 && contains(t.optJSONArray("Problems"), problemId))
                out.put(pick(t, "Id", "Name"));
        }
        return out;
    }

    // ---------------------------------------------------------------- complaints

    private JSONObject bookComplaint(Map<String, String> f) throws JSONException {
        JSONObject customer = find(table("customers"), "Id", field(f, "custid"));
        JSONObject category = find(table("problemCategories"), "Id", field(f, "category"));
        String problem = field(f, "problem").trim();
        String address = field(f, "address").trim();
        if (customer == null)
            return failed("Customer not found.");
        if (category == null)
            return failed("Please select problem category.");
        if (problem.length() == 0 || address.length() == 0)
            return failed("Please enter problem and address.");
        JSONObject city = find(table("cities"), "Id", field(f, "city"));
        String state = field(f, "state");
        LocalDate date = date(field(f, "cmpdate"));
        do {
            mLastCompNo++;
        } while (find(table("complaints"), "CompNo", "" + mLastCompNo) != null);
        JSONObject comp = new JSONObject()
                .put("CompNo", "" + mLastCompNo)
                .put("Type", "Complaint")
                .put("CustomerId", customer.get("Id"))
                .put("CategoryId", category.get("Id"))
                .put("CompDesc", problem)
                .put("Address", address)
                .put("AreaId", idValue(field(f, "area")))
                .put("CityId", idValue(field(f, "city")))
                .put("StateId", state.length() > 0 ? idValue(state) : city != null ? city.opt("StateId") : null)
                .put("CompDate", (date != null ? date : LocalDate.now()).toString())
                .put("Status", "Pending")
                .put("OTP", otp());
        if (field(f, "model").length() > 0)
            comp.put("Model", field(f, "model"));
        if (field(f, "remark").length() > 0)
            comp.put("Description", field(f, "remark"));
        table("complaints").put(comp);
        return new JSONObject().put("Response", "SUCCESS").put("CompNo", comp.get("CompNo")).put("OTP", comp.get("OTP"))
                .put("Message", "Complaint booked successfully.");
    }

    private JSONArray complaintList(String type, String status, String userType, String userId) throws JSONException {
        String key = userType.equals("2") ? "CustomerId" : userType.equals("3") ? "AssignedId" : null;
        JSONArray out = new JSONArray();
        JSONArray all = table("complaints");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (!userType.equals("1") && (key == null || !c.optString(key).equals(userId)))
                continue;
            if (typeCode(c).equals(type) && hasStatus(c, status))
                out.put(complaintRow(c));
        }
        return out;
    }

    private JSONArray serviceHistory(String type, String status, String from, String to) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = table("complaints");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (typeCode(c).equals(type) && hasStatus(c, status) && inRange(c.optString("CompDate"), from, to))
                out.put(complaintRow(c));
        }
        return out;
    }

    private JSONObject complaintRow(JSONObject c) throws JSONException {
        JSONObject row = pick(c, "CompNo", "Type", "CompDate", "ScheduleDate", "CompDesc", "Description", "Model",
                "Status", "ComplaintBy", "CategoryId", "AssignedId", "ReceivedId", "OTP", "Job", "FeedBack");
        row.put("Category", nameOf("problemCategories", c.opt("CategoryId")));
        JSONObject tech = find(table("employees"), "Id", c.optString("AssignedId"));
        if (tech != null)
            row.put("AssignedTo", tech.optString("Name")).put("TechPhoto", tech.optString("Photo"));
        if (c.has("ReceivedId"))
            row.put("ReceivedBy", nameOf("employees", c.opt("ReceivedId")));
        JSONObject customer = find(table("customers"), "Id", c.optString("CustomerId"));
        if (customer != null) {
            JSONObject cust = customerRow(customer);
            if (c.has("Address"))
                cust.put("Address", c.optString("Address"));
            if (c.has("AreaId"))
                cust.put("Area", nameOf("areas", c.opt("AreaId")));
            if (c.has("CityId"))
                cust.put("City", nameOf("cities", c.opt("CityId")));
            row.put("Customer", cust);
        }
        return row;
    }

    private JSONObject updateComplaint(Map<String, String> f) throws JSONException {
        JSONObject c = complaint(field(f, "compno"), field(f, "type"));
        if (c == null)
            return failed("Complaint not found.");
        JSONObject tech = find(technicians(), "Id", field(f, "assignto"));
        if (tech == null)
            return failed("Please select technician.");
        JSONObject receiver = find(table("employees"), "Id", field(f, "rcvdby"));
        if (field(f, "rcvdby").length() > 0 && receiver == null)
            return failed("Please select receiver.");
        String status = statusName(field(f, "status"));
        if (field(f, "status").length() > 0 && status == null)
            return failed("Unknown status " + field(f, "status"));
        c.put("AssignedId", tech.get("Id"));
        if (!c.has("ScheduleDate"))
            c.put("ScheduleDate", LocalDate.now().toString());
        if (receiver != null)
            c.put("ReceivedId", receiver.get("Id"));
        if (f.containsKey("compby"))
            c.put("ComplaintBy", f.get("compby"));
        if (f.containsKey("remark"))
            c.put("Description", f.get("remark"));
        if (status != null)
            c.put("Status", status);
        else if (c.optString("Status").equals("Pending"))
            c.put("Status", "Assigned");
        return success(c);
    }

    private JSONObject updateStatus(Map<String, String> f) throws JSONException {
        JSONObject c = complaint(field(f, "compno"), field(f, "type"));
        if (c == null)
            return failed("Complaint not found.");
        String status = statusName(field(f, "status"));
        if (status == null)
            return failed("Unknown status " + field(f, "status"));
        if (f.containsKey("otp") && !field(f, "otp").trim().equalsIgnoreCase(c.optString("OTP")))
            return failed("Wrong OTP.");
        c.put("Status", status);
        if (f.containsKey("remark"))
            c.put("Description", f.get("remark"));
        JSONObject job = c.optJSONObject("Job");
        if (job == null)
            job = new JSONObject();
        if (f.containsKey("desc"))
            job.put("Remark", f.get("desc"));
        if (status.equals("PreSolved") || status.equals("Solved"))
            job.put("SolveDate", LocalDate.now().toString());
        if (job.length() > 0)
            c.put("Job", job);
        return success(c);
    }

    private JSONObject updateOtp(String compNo, String type) throws JSONException {
        JSONObject c = complaint(compNo, type);
        if (c == null)
            return failed("Complaint not found.");
        c.put("OTP", otp());
        return success(c).put("OTP", c.get("OTP")).put("Message", "OTP sent to the registered number.");
    }

    private JSONObject saveImage(Map<String, String> f, Map<String, byte[]> files) throws JSONException {
        JSONObject c = complaint(field(f, "compno"), field(f, "type"));
        byte[] file = files.get("file1");
        if (c == null)
            return failed("Complaint not found.");
        if (file == null || file.length == 0)
            return failed("No file received.");
        String fileName = field(f, "file1").replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + c.optString("CompNo") + "/" + (++mLastUpload) + "_" + fileName;
        mFiles.put(path, file);
        return success(c).put("ImagePath", path);
    }

    private JSONObject saveFeedback(Map<String, String> f) throws JSONException {
        String id = field(f, "id").trim();
        JSONObject c = null;
        JSONArray all = table("complaints");
        for (int i = 0; i < all.length(); i++) {
            JSONObject fb = all.getJSONObject(i).optJSONObject("FeedBack");
            if (fb != null && fb.optString("Id").equals(id))
                c = all.getJSONObject(i);
        }
        if (c == null)
            c = find(all, "CompNo", field(f, "cmpno"));
        if (c == null)
            return failed("Complaint not found.");
        JSONObject fb = c.optJSONObject("FeedBack");
        if (fb == null) {
            int last = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject other = all.getJSONObject(i).optJSONObject("FeedBack");
                last = Math.max(last, other != null ? other.optInt("Id") : 0);
            }
            fb = new JSONObject().put("Id", last + 1).put("CompNo", c.get("CompNo"))
                    .put("CType", field(f, "cmptype").length() > 0 ? field(f, "cmptype") : typeCode(c));
            c.put("FeedBack", fb);
        }
        fb.put("Feedback", field(f, "feedback"));
        return new JSONObject(fb.toString()).put("Response", "SUCCESS");
    }

    private JSONObject complaint(String compNo, String type) throws JSONException {
        JSONObject c = find(table("complaints"), "CompNo", compNo);
        return c != null && (type.length() == 0 || typeCode(c).equals(type)) ? c : null;
    }

    private static String typeCode(JSONObject c) {
        return c.optString("Type").equalsIgnoreCase("Service") ? "2" : "1";
    }

    private static boolean hasStatus(JSONObject c, String code) {
        String status = c.optString("Status");
        boolean assigned = c.has("AssignedId");
        switch (code) {
            case "0": return true;
            case "1": return status.equalsIgnoreCase("Pending") && !assigned;
            case "2": return status.equalsIgnoreCase("Assigned") || (status.equalsIgnoreCase("Pending") && assigned);
            case "3": case "4": case "5": return status.equalsIgnoreCase(STATUS[Integer.parseInt(code)]);
            default: return false;
        }
    }

    // the stored name of a status text sent by the app (a masters Value or an upper-cased display text)
    private static String statusName(String text) {
        for (int i = 1; i < STATUS.length; i++)
            if (STATUS[i].equalsIgnoreCase(text.trim()))
                return STATUS[i];
        return null;
    }

    // ---------------------------------------------------------------- contracts, orders, tracking

    private JSONArray contracts(String type, String from, String to) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = filter(table("contracts"), "Type", type);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (!inRange(row.optString("RenewDate"), from, to))
                continue;
            JSONObject customer = find(table("customers"), "Id", row.optString("CustomerId"));
            out.put(pick(row, "Id", "ModelName", "RenewDate").put("Customer", customer != null ? customerRow(customer) : null));
        }
        return out;
    }

    private JSONObject saveOrder(String customerId, String productId) throws JSONException {
        JSONObject customer = find(table("customers"), "Id", customerId);
        JSONObject product = find(table("products"), "Id", productId);
        if (customer == null || product == null)
            return failed(customer == null ? "Customer not found." : "Product not found.").put("OrderNo", 0);
        JSONObject order = new JSONObject().put("OrderNo", ++mLastOrderNo).put("CustomerId", customer.get("Id"))
                .put("ProductId", product.get("Id")).put("Amount", product.opt("SP")).put("OrderDate", LocalDate.now().toString());
        table("orders").put(order);
        return new JSONObject(order.toString()).put("Response", "SUCCESS").put("Message", "Order placed successfully.");
    }

    private JSONObject updateTracking(Map<String, String> f) throws JSONException {
        JSONObject employee = find(table("employees"), "Id", field(f, "id"));
        if (employee == null)
            return failed("Employee not found.");
        try {
            employee.put("Latitude", Double.parseDouble(field(f, "lati")));
            employee.put("Longitude", Double.parseDouble(field(f, "longi")));
        } catch (NumberFormatException e) {
            return failed("Bad position.");
        }
        return new JSONObject().put("Response", "SUCCESS");
    }

    // ---------------------------------------------------------------- enquiries

    private JSONObject enquiryMasters() throws JSONException {
        JSONArray dateFor = new JSONArray();
        for (int i = 0; i < DATE_FOR.length; i++)
            dateFor.put(new JSONObject().put("Key", i + 1).put("Value", DATE_FOR[i][1]));
        return new JSONObject()
                .put("State", pickAll(table("states"), "Id", "Name"))
                .put("City", pickAll(table("cities"), "Id", "Name"))
                .put("DateFor", dateFor)
                .put("EnquiryFor", pickAll(table("enquiryFor"), "Id", "Name"))
                .put("Status", pickAll(table("enquiryStatus"), "Id", "Name"));
    }

    private JSONArray searchEnquiry(Map<String, String> f) throws JSONException {
        String key = field(f, "DateFor");
        String dateField = key.matches("[1-4]") ? DATE_FOR[Integer.parseInt(key) - 1][0] : DATE_FOR[0][0];
        JSONArray out = new JSONArray();
        JSONArray all = table("enquiries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            JSONObject customer = find(table("customers"), "Id", e.optString("CustomerId"));
            if (inRange(e.optString(dateField), field(f, "From"), field(f, "To"))
                    && matches(field(f, "EnquiryFor"), e.optJSONArray("EnquiryFor"))
                    && matches(field(f, "State"), customer != null ? customer.optString("StateId") : "")
                    && matches(field(f, "City"), customer != null ? customer.optString("CityId") : "")
                    && matches(field(f, "Status"), e.optString("StatusId")))
                out.put(enquiryRow(e, customer));
        }
        return out;
    }

    private JSONObject enquiryRow(JSONObject e, JSONObject customer) throws JSONException {
        String enquiryFor = names("enquiryFor", e.optJSONArray("EnquiryFor"));
        return pick(e, "EnquiryNo", "EnquiryDate", "Remark", "VisitDate", "NextFDate", "FinalDate")
                .put("Enquiryfor", enquiryFor)
                .put("EnquiryFor", enquiryFor)
                .put("AllotedTo", nameOf("employees", e.opt("AllotedTo")))
                .put("Status", nameOf("enquiryStatus", e.opt("StatusId")))
                .put("InsertBy", nameOf("admins", e.opt("InsertBy")))
                .put("Customer", customer != null ? customerRow(customer) : new JSONObject());
    }

    private JSONObject saveFollowup(Map<String, String> f) throws JSONException {
        JSONObject e = find(table("enquiries"), "EnquiryNo", field(f, "enqno"));
        if (e == null)
            return failed("Enquiry not found.");
        JSONArray ids = new JSONArray();
        for (String id : field(f, "enqfor").split(","))
            if (find(table("enquiryFor"), "Id", id.trim()) != null)
                ids.put(idValue(id.trim()));
        if (ids.length() > 0)
            e.put("EnquiryFor", ids);
        if (find(table("enquiryStatus"), "Id", field(f, "status")) != null)
            e.put("StatusId", idValue(field(f, "status")));
        for (String[] k : new String[][]{{"nextdate", "NextFDate"}, {"visitdate", "VisitDate"}, {"finaldate", "FinalDate"}})
            if (field(f, k[0]).length() > 0)
                e.put(k[1], field(f, k[0]));
        String by = nameOf("admins", field(f, "uid"));
        JSONObject followup = new JSONObject()
                .put("Id", nextId(table("followups"), "Id"))
                .put("EnquiryNo", e.get("EnquiryNo"))
                .put("EnquiryFor", names("enquiryFor", e.optJSONArray("EnquiryFor")))
                .put("NextFDate", field(f, "nextdate"))
                .put("VisitDate", field(f, "visitdate"))
                .put("FinalDate", field(f, "finaldate"))
                .put("Status", nameOf("enquiryStatus", e.opt("StatusId")))
                .put("Remark", field(f, "Remark"))
                .put("InsertBy", by.length() > 0 ? by : nameOf("employees", field(f, "uid")))
                .put("Response", "SUCCESS");
        table("followups").put(followup);
        return followup;
    }

    private static boolean matches(String wanted, Object value) {
        if (wanted.length() == 0 || wanted.equals("0"))
            return true;
        return value instanceof JSONArray ? contains((JSONArray) value, wanted) : wanted.equals(value);
    }

    // ---------------------------------------------------------------- JSON row helpers

    private JSONArray table(String name) {
        JSONArray t = mData.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            try {
                mData.put(name, t);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return t;
    }

    // rows whose key has the given value (compared as text, so 7 matches "7")
    private static JSONArray filter(JSONArray rows, String key, String value) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.has(key) && row.optString(key).equalsIgnoreCase(value))
                out.put(row);
        }
        return out;
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        JSONArray found = filter(rows, key, value);
        return value.length() > 0 && found.length() > 0 ? found.optJSONObject(0) : null;
    }

    private JSONObject findMobile(JSONArray rows, String mobile) {
        String number = digits(mobile);
        for (int i = 0; i < rows.length() && number.length() > 0; i++)
            if (digits(rows.optJSONObject(i).optString("Mobile")).equals(number))
                return rows.optJSONObject(i);
        return null;
    }

    // a copy of the row with only the given keys (keys absent or null are left out)
    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys)
            if (row != null && row.has(k) && !row.isNull(k))
                out.put(k, row.get(k));
        return out;
    }

    private static JSONArray pickAll(JSONArray rows, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            out.put(pick(rows.getJSONObject(i), keys));
        return out;
    }

    private String nameOf(String table, Object id) {
        JSONObject row = id == null ? null : find(table(table), "Id", id.toString());
        return row != null ? row.optString("Name") : "";
    }

    private String names(String table, JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++)
            sb.append(sb.length() > 0 ? ", " : "").append(nameOf(table, ids.opt(i)));
        return sb.toString();
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; values != null && i < values.length(); i++)
            if (values.optString(i).equals(value))
                return true;
        return false;
    }

    private static int nextId(JSONArray rows, String key) {
        int max = 0;
        for (int i = 0; i < rows.length(); i++)
            max = Math.max(max, rows.optJSONObject(i).optInt(key));
        return max + 1;
    }

    // ids are kept as JSON integers when they are numeric; an empty id is null, so put() leaves the key out
    private static Object idValue(String s) {
        return s.matches("[1-9][0-9]{0,8}") ? (Object) Integer.valueOf(s) : s.length() > 0 ? s : null;
    }

    private static JSONObject success(JSONObject complaint) throws JSONException {
        return new JSONObject().put("Response", "SUCCESS").put("CompNo", complaint.get("CompNo"));
    }

    private static JSONObject failed(String text) throws JSONException {
        return new JSONObject().put("Response", "FAILED").put("Message", text);
    }

    private static JSONObject message(String text) {
        try {
            return new JSONObject().put("Message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object resolveToday(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            List<String> keys = new ArrayList<String>();
            for (Iterator<String> it = o.keys(); it.hasNext(); )
                keys.add(it.next());
            for (String k : keys)
                o.put(k, resolveToday(o.get(k)));
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++)
                a.put(i, resolveToday(a.get(i)));
        } else if ("today".equals(value)) {
            return LocalDate.now().toString();
        }
        return value;
    }

    // ---------------------------------------------------------------- small values

    private static String arg(List<String> args, int i) {
        return i < args.size() ? args.get(i) : "";
    }

    private static String field(Map<String, String> form, String name) {
        String v = form.get(name);
        return v != null ? v : "";
    }

    private String otp() {
        return String.format("%06d", mRandom.nextInt(1000000));
    }

    // the last 10 digits of a phone number, so +91 / 91 prefixes match the bare number
    private static String digits(String mobile) {
        String d = mobile.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    // yyyy-MM-dd or dd-MM-yyyy (also with '/')
    private static LocalDate date(String s) {
        Matcher ymd = Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})").matcher(s.trim());
        Matcher dmy = Pattern.compile("^(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})").matcher(s.trim());
        try {
            if (ymd.find())
                return LocalDate.of(Integer.parseInt(ymd.group(1)), Integer.parseInt(ymd.group(2)), Integer.parseInt(ymd.group(3)));
            if (dmy.find())
                return LocalDate.of(Integer.parseInt(dmy.group(3)), Integer.parseInt(dmy.group(2)), Integer.parseInt(dmy.group(1)));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    // an empty or unreadable bound does not limit
    private static boolean inRange(String value, String from, String to) {
        LocalDate d = date(value), lo = date(from), hi = date(to);
        return d != null && (lo == null || !d.isBefore(lo)) && (hi == null || !d.isAfter(hi));
    }

    // ---------------------------------------------------------------- request and response bodies

    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static void parseForm(String body, Map<String, String> form) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // text parts go into form; a file part goes into files, with its file name in form
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find())
            return;
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        int pos = raw.indexOf(delimiter);
        while (pos >= 0 && !raw.startsWith("--", pos + delimiter.length())) {
            int start = raw.indexOf("\r\n", pos) + 2;
            int end = raw.indexOf("\r\n" + delimiter, start);
            int split = raw.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end)
                return;
            String headers = raw.substring(start, split);
            byte[] content = raw.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    form.put(name.group(1), fileName.group(1));
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String imageType(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P')
            return "image/png";
        if (file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8)
            return "image/jpeg";
        return "application/octet-stream";
    }

    // a 32x32 grey PNG, written by hand (signature, IHDR, IDAT, IEND)
    private static synchronized byte[] png() throws IOException {
        if (sPng == null) {
            int size = 32;
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size * 3; x++)
                    deflater.write(0xc0);
            }
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
            pngChunk(out, "IDAT", pixels.toByteArray());
            pngChunk(out, "IEND", new byte[0]);
            sPng = out.toByteArray();
        }
        return sPng;
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
