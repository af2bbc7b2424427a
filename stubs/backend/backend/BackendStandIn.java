// Stand-in for the app's PHP backend (the endpoints of Interface/Api.java) and its SMS gateway (SMS.aspx),
// which can't be had here. A JDK HttpServer on loopback answers every endpoint from state kept in memory
// for the run, with the status strings the app's callers compare. Pushes it would send through Firebase
// and SMS it would send through the gateway go to the outboxes `pushes` and `sms`, which the tests read.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class BackendStandIn {

    /** The price of one flat's card, answered as rateperflat by show_count_api. */
    public static final int RATE_PER_FLAT = 100;

    public static final class Push {
        public final String token;
        public final Map<String, String> data;

        Push(String token, Map<String, String> data) {
            this.token = token;
            this.data = data;
        }

        @Override
        public String toString() {
            return token + " " + data;
        }
    }

    public static final class Sms {
        public final String mobile, message;

        Sms(String mobile, String message) {
            this.mobile = mobile;
            this.message = message;
        }

        @Override
        public String toString() {
            return mobile + ": " + message;
        }
    }

    public final List<Push> pushes = Collections.synchronizedList(new ArrayList<Push>());
    public final List<Sms> sms = Collections.synchronizedList(new ArrayList<Sms>());

    static class Society { String name, address, email, mobile, password, token, template; }

    static class Flat {
        String id, ownerName, block, no, ownerMobile = "", secMobile = "", email, password, vname = "", noOfVehicle,
                image = "", qr, token;
        Society society;
        List<String> vehicles = new ArrayList<>();
    }

    static class Guard { String id, name, mobile, username, password, token; Society society; }

    static class PermVisitor { String name, code, occupation, pic = ""; Society society; }

    /** A visitor's entry; pv is set for a permanent visitor's visit. */
    static class Visit {
        String id, name, mobile = "", purpose = "", gate = "", pic, in, out = "", permission = "", vstatus = "";
        Flat flat;
        Guard guard;
        PermVisitor pv;
    }

    static class Emergency { String name, fno, bno, fid, date; Society society; }

    private final List<Society> societies = new ArrayList<>();
    private final List<Map<String, String>> payments = new ArrayList<>();
    private final List<Flat> flats = new ArrayList<>();
    private final List<Guard> guards = new ArrayList<>();
    private final List<PermVisitor> permVisitors = new ArrayList<>();
    private final List<Visit> visits = new ArrayList<>();
    private final List<Emergency> emergencies = new ArrayList<>();
    private final Map<String, byte[]> pics = new HashMap<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private int seq;

    private static BackendStandIn instance;
    private final HttpServer server;
    private final String base;

    /**
     * Starts the one stand-in of this JVM on 127.0.0.1 at a free port (once), and points the app at it
     * through the system properties api.base.url and sms.base.url.
     */
    public static synchronized BackendStandIn start() {
        if (instance == null) {
            try {
                instance = new BackendStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.base.url", instance.base + "api/");
            System.setProperty("sms.base.url", instance.base + "sms/");
        }
        return instance;
    }

    public static BackendStandIn get() {
        return start();
    }

    /** http://127.0.0.1:PORT/ ; the API is under api/, the SMS gateway under sms/, pictures under pics/. */
    public String baseUrl() {
        return base;
    }

    /** The push token stored for a guard (username or mobile) or a flat owner (mobile); null when none. */
    public synchronized String tokenOf(String who) {
        Guard g = guard(who);
        Flat fl = ownerFlat(who);
        return g != null ? g.token : fl != null ? fl.token : null;
    }

    /** The QR image (Base64) that insert_owner_qrcode_api stored for the flat, or null. */
    public synchronized String ownerQrCode(String fId) {
        Flat fl = flat(fId);
        return fl == null ? null : fl.qr;
    }

    /**
     * The next call of the endpoint (for example "login_api") answers this HTTP status and body instead, as a
     * failing server would: 401 with "" gives the app no body; 200 with "[]" an empty list; 200 with "" a
     * reply Retrofit can't read, which it reports as a failure.
     */
    public synchronized void failNext(String endpoint, int code, String body) {
        failures.put(endpoint, new String[]{String.valueOf(code), body});
    }

    public static void main(String[] args) {
        BackendStandIn b = start();
        System.out.println("Backend stand-in: " + b.base + "api/  SMS gateway: " + b.base + "sms/");
    }

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> f = form(ex);
            if (path.startsWith("/pics/") && pics.containsKey(path.substring(6))) {
                out = pics.get(path.substring(6));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/sms/SMS.aspx")) {
                for (String m : p(f, "Mobile").split(",")) {
                    if (!m.trim().isEmpty()) sms.add(new Sms(m.trim(), p(f, "Message")));
                }
                out = "OK".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (path.startsWith("/api/") && failures.containsKey(path.substring(5))) {
                String[] failure = failures.remove(path.substring(5));
                code = Integer.parseInt(failure[0]);
                out = failure[1].getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = path.startsWith("/api/") ? api(path.substring(5), f) : null;
                if (answer == null) code = 404;
                out = json(answer == null ? status("Not Found") : answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = json(status(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object api(String endpoint, Map<String, String> f) {
        switch (endpoint) {
            // Societies and payment
            case "register_api.php": {
                if (societyByMobile(p(f, "mobile")) != null) return status("Mobile No Already Registered");
                Society s = new Society();
                s.name = p(f, "society_name");
                s.address = p(f, "address");
                s.email = p(f, "email");
                s.mobile = p(f, "mobile");
                s.password = p(f, "password");
                societies.add(s);
                return status("registered successfully");
            }
            case "login_api.php": {
                Society s = societyByMobile(p(f, "mobile"));
                if (s == null || !s.password.equals(p(f, "password"))) return status("Invalid Mobile No or Password");
                if (!paid(s)) return status("User Expires Limit");
                return o("response", "Login Successfully", "society_name", s.name, "mobile", s.mobile);
            }
            case "payment_successful.php": {
                Society s = societyByMobile(p(f, "mobile"));
                if (s == null || !paid(s)) return status("Payment Unsuccessful");
                return o("response", "Payment successful", "society_name", s.name, "mobile", s.mobile);
            }
            case "view_society_detail_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("No Data Found");
                return o("response", "Data Found", "society_name", s.name, "address", s.address, "email", s.email,
                        "mobile", s.mobile);
            }
            case "insert_society_token_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("Not Updated");
                s.token = p(f, "token");
                return status("Token Updated");
            }
            case "insert_society_template_api.php": {
                Society s = societyByMobile(p(f, "mobile"));
                if (s == null) return status("Not Updated");
                s.template = pic(p(f, "image"));
                return status("Updated Successfully");
            }
            case "show_count_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("No Record Found");
                if (paid(s)) return status("Payment Done");
                return o("response", "Record Present", "flatcount", String.valueOf(flatsOf(s).size()),
                        "rateperflat", String.valueOf(RATE_PER_FLAT), "mobile", s.mobile);
            }
            case "insert_payment_details_api.php": {
                if (societyByMobile(p(f, "reg_mob")) == null) return status("unsuccessful");
                payments.add(f);
                return status("Yes".equals(p(f, "payment_status")) ? "successful" : "unsuccessful");
            }
            case "forget_password_api.php": {
                String mobile = p(f, "mobile"), password = null;
                if ("owner".equals(p(f, "user"))) {
                    Flat fl = ownerFlat(mobile);
                    if (fl != null) password = fl.password;
                } else {
                    Society s = societyByMobile(mobile);
                    if (s != null) password = s.password;
                }
                if (password == null) return status("Mobile No Not Registered");
                sms.add(new Sms(mobile, "Your password is " + password));
                return status("Password sent to your registered mobile no");
            }

            // The society's flats, guards and permanent visitors
            case "insert_flat_detail_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("Not Added");
                if (flat(s, p(f, "block_no"), p(f, "flat_no")) != null) return status("Flat Already Exists");
                Flat fl = new Flat();
                fl.id = nextId();
                fl.society = s;
                fl.ownerName = p(f, "owner_name");
                fl.block = p(f, "block_no");
                fl.no = p(f, "flat_no");
                flats.add(fl);
                return status("Added successfully");
            }
            case "view_flat_detail_api.php":
            case "show_flat_detail_api.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Flat fl : flatsOf(societyOf(p(f, "reg_mob")))) {
                    rows.add(o("f_id", fl.id, "owner_name", fl.ownerName, "block_no", fl.block, "flat_no", fl.no,
                            "mobile", fl.ownerMobile));
                }
                return rows(rows);
            }
            case "insert_security_detail_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("Not Added");
                if (guard(p(f, "username")) != null || guard(p(f, "guard_mob")) != null) {
                    return status("Already Registered");
                }
                Guard g = new Guard();
                g.id = nextId();
                g.society = s;
                g.name = p(f, "name");
                g.mobile = p(f, "guard_mob");
                g.username = p(f, "username");
                g.password = p(f, "password");
                guards.add(g);
                return status("Added successfully");
            }
            case "show_guard_detail_api.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Guard g : guards) {
                    if (g.society == s) {
                        rows.add(o("g_id", g.id, "name", g.name, "username", g.username, "password", g.password));
                    }
                }
                return rows(rows);
            }
            case "delete_guard_api.php": {
                boolean gone = guards.removeIf(g -> g.id.equals(p(f, "g_id")));
                return Collections.singletonList(status(gone ? "Deleted Successfully" : "Not Deleted"));
            }
            case "add_permanent_visitor.php": {
                Society s = societyByMobile(p(f, "reg_mob"));
                if (s == null) return status("Not Added");
                PermVisitor pv = new PermVisitor();
                pv.society = s;
                pv.name = p(f, "visitor_name");
                pv.code = p(f, "visitor_code");
                pv.occupation = p(f, "visitor_occup");
                permVisitors.add(pv);
                return status("Added successfully");
            }
            case "view_permanent_visitor_api.php":
            case "view_permanent_visitor_guard_api.php": {
                Society s = societyOf(p(f, "reg_mob"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (PermVisitor pv : permVisitors) {
                    if (pv.society == s) {
                        rows.add(o("name", pv.name, "code", pv.code, "occupation", pv.occupation, "pic", pv.pic));
                    }
                }
                return rows(rows);
            }
            case "delete_permanent_visitor.php": {
                boolean gone = permVisitors.removeIf(pv -> pv.code.equals(p(f, "code")));
                return Collections.singletonList(status(gone ? "Deleted Successfully" : "Not Deleted"));
            }

            // Guards
            case "security_login_api.php": {
                Guard g = guard(p(f, "username"));
                if (g == null || !g.password.equals(p(f, "password"))) return status("Invalid Username or Password");
                return o("response", "Login Successfully", "g_id", g.id, "name", g.name, "username", g.username);
            }
            case "insert_security_token_api.php": {
                Guard g = guard(p(f, "reg_mob"));
                if (g == null) return status("Not Updated");
                g.token = p(f, "token");
                return status("Token Updated");
            }

            // Owners
            case "all_society_api.php": {
                // No status row here: the caller adds every element's society_name to its spinner.
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Society s : societies) rows.add(o("response", "Data Found", "society_name", s.name));
                return rows;
            }
            case "society_flat_detail_api.php": {
                Set<String> blocks = new LinkedHashSet<>();
                for (Flat fl : flatsOf(societyByName(p(f, "society_name")))) blocks.add(fl.block);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String b : blocks) rows.add(o("block_no", b));
                return rows(rows);
            }
            case "show_flat_number_api.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Flat fl : flatsOf(societyByName(p(f, "society_name")))) {
                    if (fl.block.equals(p(f, "block_no"))) rows.add(o("flat_no", fl.no, "f_id", fl.id));
                }
                return rows(rows);
            }
            case "permanent_visitor_list_api.php": {
                Society s = societyByName(p(f, "society_name"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (PermVisitor pv : permVisitors) {
                    if (pv.society == s) rows.add(o("vname", pv.name));
                }
                return rows(rows);
            }
            case "insert_owner_details_api.php": {
                Flat fl = flat(societyByName(p(f, "society_name")), p(f, "block_no"), p(f, "flat_no"));
                if (fl == null) return status("Not Added");
                if (!fl.ownerMobile.isEmpty() || ownerFlat(p(f, "ownerMobile")) != null) {
                    return status("Already Registered");
                }
                fl.ownerMobile = p(f, "ownerMobile");
                fl.secMobile = p(f, "ownerSecMobile");
                fl.image = p(f, "image");
                ownerDetails(fl, f);
                return status("Added Successfully");
            }
            case "update_owner_detail_api.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null || fl.ownerMobile.isEmpty()) return status("Not Updated");
                fl.ownerName = p(f, "owner_name");
                ownerDetails(fl, f);
                return status("Updated Successfully");
            }
            case "owner_login_api.php": {
                Flat fl = ownerFlat(p(f, "mobile"));
                if (fl == null || !fl.password.equals(p(f, "password"))) return status("Invalid Mobile No or Password");
                return o("response", "Login Successfully", "f_id", fl.id, "society_name", fl.society.name,
                        "owner_name", fl.ownerName, "block_no", fl.block, "flat_no", fl.no, "mobile", fl.ownerMobile);
            }
            case "insert_token_api.php": {
                Flat fl = ownerFlat(p(f, "ownerMobile"));
                if (fl == null) return status("Not Updated");
                fl.token = p(f, "token");
                return status("Token Updated");
            }
            case "view_owner_register_details_api.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null) return status("No Data Found");
                return o("response", "Data Found", "oname", fl.ownerName, "fno", fl.no, "bno", fl.block,
                        "pno", fl.ownerMobile);
            }
            case "view_owner_idcard_api.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null || fl.ownerMobile.isEmpty()) return status("No Data Found");
                return o("response", "Data Found", "o_img", fl.image, "society_name", fl.society.name,
                        "socity_addr", fl.society.address, "own_bn", fl.block, "own_fn", fl.no,
                        "ow_name", fl.ownerName, "own_mob", fl.ownerMobile);
            }
            case "insert_owner_qrcode_api.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null) return status("Not Updated");
                fl.qr = p(f, "QRCodeString");
                return status("Updated Successfully");
            }
            case "show_vehicle_detail_api.php": {
                for (Flat fl : flats) {
                    for (String v : fl.vehicles) {
                        if (v.equalsIgnoreCase(p(f, "v_no").trim())) {
                            return o("response", "Data Found", "owner_name", fl.ownerName, "bno", fl.block,
                                    "fno", fl.no, "mobile", fl.ownerMobile);
                        }
                    }
                }
                return status("Detail Not Found");
            }
            case "view_owner_permanent_visitor_list.php": {
                Flat fl = ownerFlat(p(f, "ownerMobile"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String name : fl == null ? new String[0] : fl.vname.split(",")) {
                    PermVisitor pv = first(permVisitors, x -> x.society == fl.society && x.name.equals(name));
                    if (pv == null) continue;
                    Visit last = lastVisit(v -> v.pv == pv);
                    rows.add(o("visitor", pv.name, "date_time", last == null ? "" : last.in,
                            "visitor_occup", pv.occupation, "pic_url", pv.pic));
                }
                return rows(rows);
            }
            case "view_permanent_visitor_owner_api.php": {
                Flat fl = ownerFlat(p(f, "ownerMobile"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Visit v : newestFirst(v -> fl != null && v.pv != null && v.pv.society == fl.society
                        && v.pv.name.equals(p(f, "visitor_name")))) {
                    rows.add(o("name", v.name, "date_time", v.in, "out_time", v.out,
                            "visitor_occup", v.pv.occupation, "pic_url", v.pic));
                }
                return rows(rows);
            }

            // Visitors
            case "insert_visitor_entry_api.php":
            case "add_visitor_entry_api.php": {
                Guard g = guard(p(f, "reg_mob"));
                Flat fl = g == null ? null : flat(g.society, p(f, "block_no"), p(f, "flat_no"));
                if (fl == null) return status("Not Added");
                Visit v = new Visit();
                v.id = nextId();
                v.flat = fl;
                v.guard = g;
                v.gate = p(f, "gate_no");
                v.name = p(f, "visitor_name");
                v.purpose = p(f, "purpose");
                v.mobile = p(f, "visitor_mobile");
                if (endpoint.startsWith("insert")) {
                    v.pic = pic(p(f, "visitor_picture"));
                } else {
                    Visit earlier = lastVisit(x -> x.pv == null && x.mobile.equals(p(f, "visitor_mobile")));
                    v.pic = earlier == null ? "" : earlier.pic;
                }
                v.in = now();
                visits.add(v);
                notifyOwner(v);
                return status("Added successfully");
            }
            case "view_visitor_detail_api.php": {
                Flat fl = ownerFlat(p(f, "ownerMobile"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Visit v : newestFirst(v -> v.pv == null && v.flat == fl)) rows.add(visitorRow(v));
                return rows(rows);
            }
            case "view_guard_flat_details_api.php": {
                Guard g = guard(p(f, "reg_mob"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Visit v : newestFirst(v -> v.pv == null && g != null && v.flat.society == g.society)) {
                    rows.add(visitorRow(v));
                }
                return rows(rows);
            }
            case "visiting_purpose_api.php": {
                Visit v = visit(p(f, "v_id"));
                if (v == null) return status("No Data Found");
                return o("response", "Data Found", "purpose", v.purpose, "gateNo", v.gate, "guard_name", v.guard.name);
            }
            case "show_visitor_detail_api.php": {
                Visit v = lastVisit(x -> x.pv == null && x.mobile.equals(p(f, "reg_mob")));
                if (v == null) return status("Detail Not Found");
                return o("response", "Data Found", "visitor_id", v.id, "v_id", v.id, "visitor_name", v.name,
                        "visitor_pic", v.pic, "visitor_mobile", v.mobile, "date_time", v.in, "purpose", v.purpose,
                        "permission", v.permission, "flat_no", v.flat.no, "block_no", v.flat.block);
            }
            case "out_time_api.php": {
                Visit v = visit(p(f, "v_id"));
                if (v == null) return status("No Data Found");
                v.out = now();
                return status("Data Found");
            }
            case "send_permission_api.php": {
                Visit v = visit(p(f, "v_id"));
                if (v == null) return status("Not Sent");
                v.permission = p(f, "status");
                push(p(f, "society_token"), "title", v.permission, "visitor_name", p(f, "visitor_name"),
                        "visitor_picture", v.pic, "owner_name", v.flat.ownerName, "block_no", v.flat.block,
                        "flat_no", v.flat.no);
                return status("Sent successfully");
            }
            case "manual_visitor_status.php": {
                Visit v = visit(p(f, "v_id"));
                if (v == null) return status("Status Not Updated");
                v.vstatus = p(f, "vstatus");
                v.permission = v.vstatus;
                return status("Status Updated");
            }
            case "resend_notification_api.php": {
                Visit v = visit(p(f, "v_id"));
                if (v == null) return status("Not Send");
                notifyOwner(v);
                return status("Send");
            }
            case "view_owner_mobile_no_api.php": {
                Flat fl = flat(p(f, "f_id"));
                Visit v = visit(p(f, "v_id"));
                if (fl == null || v == null) return status("No Data Found");
                return o("response", "Data Found", "primaryNo", fl.ownerMobile, "secondaryno", fl.secMobile,
                        "vname", v.name, "gmob", v.guard.mobile);
            }
            case "insert_permanent_visitor_api.php": {
                Guard g = guard(p(f, "reg_mob"));
                PermVisitor pv = g == null ? null
                        : first(permVisitors, x -> x.society == g.society && x.code.equals(p(f, "visitor_code")));
                if (pv == null) return status("Not Updated");
                Visit v = new Visit();
                v.id = nextId();
                v.pv = pv;
                v.guard = g;
                v.name = pv.name;
                v.pic = pv.pic = pic(p(f, "visitor_pic"));
                v.in = now();
                visits.add(v);
                return status("Updated successfully");
            }
            case "permanent_visitor_outtime_api.php": {
                Visit v = lastVisit(x -> x.pv != null && x.pv.code.equals(p(f, "visitor_code")) && x.out.isEmpty());
                if (v == null) return status("No Data Found");
                v.out = now();
                return status("Data Found");
            }

            // Emergencies
            case "emergancy_notification.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null) return status("not send");
                for (Guard g : guards) {
                    if (g.society == fl.society) {
                        push(g.token, "title", "Emergency Comming", "ownername", fl.ownerName, "block", fl.block,
                                "flat", fl.no, "f_id", fl.id);
                    }
                }
                return status("send");
            }
            case "insert_emergancy_call_api.php": {
                Flat fl = flat(p(f, "f_id"));
                if (fl == null) return status("Not Added");
                Emergency e = new Emergency();
                e.society = fl.society;
                e.name = p(f, "name");
                e.fno = p(f, "flat_no");
                e.bno = p(f, "b_no");
                e.fid = fl.id;
                e.date = now();
                emergencies.add(e);
                return status("Added Successfully");
            }
            case "view_emergancy_call_details_api.php": {
                Guard g = first(guards, x -> x.id.equals(p(f, "g_id")));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = emergencies.size() - 1; i >= 0; i--) {
                    Emergency e = emergencies.get(i);
                    if (g != null && e.society == g.society) {
                        rows.add(o("name", e.name, "fno", e.fno, "bno", e.bno, "date", e.date, "f_id", e.fid));
                    }
                }
                return rows(rows);
            }
            default:
                return null;
        }
    }

    private void ownerDetails(Flat fl, Map<String, String> f) {
        fl.email = p(f, "ownerEmail");
        fl.password = p(f, "ownerPassword");
        fl.vname = p(f, "vname");
        fl.noOfVehicle = p(f, "noOFvehicle");
        fl.vehicles.clear();
        for (int i = 1; i <= 4; i++) {
            if (!p(f, "vehicel" + i).trim().isEmpty()) fl.vehicles.add(p(f, "vehicel" + i).trim());
        }
    }

    private void notifyOwner(Visit v) {
        push(v.flat.token, "title", "New visitor arrived", "name", v.name, "mobile", v.mobile, "purpose", v.purpose,
                "image", v.pic, "society_token", v.guard.token == null ? "" : v.guard.token, "v_id", v.id);
    }

    /** Firebase sends nothing to a missing token, so neither does the stand-in. */
    private void push(String token, String... kv) {
        if (token == null || token.isEmpty()) return;
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        pushes.add(new Push(token, data));
    }

    private Map<String, Object> visitorRow(Visit v) {
        return o("v_id", v.id, "f_id", v.flat.id, "name", v.name, "mobile", v.mobile, "purpose", v.purpose,
                "date_time", v.in, "out_time", v.out, "pic_url", v.pic, "permission", v.permission,
                "vstatus", v.vstatus, "gateNo", v.gate, "guard_name", v.guard.name, "flat_no", v.flat.no,
                "block_no", v.flat.block);
    }

    /** Stores a Base64 picture and answers the URL it is served at ("" when there is none). */
    private String pic(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (bytes.length == 0) return "";
        String name = nextId() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        pics.put(name, bytes);
        return base + "pics/" + name;
    }

    private boolean paid(Society s) {
        for (Map<String, String> pay : payments) {
            if (s.mobile.equals(pay.get("reg_mob")) && "Yes".equals(pay.get("payment_status"))) return true;
        }
        return false;
    }

    private Society societyByMobile(String mobile) {
        return first(societies, s -> s.mobile.equals(mobile));
    }

    private Society societyByName(String name) {
        return first(societies, s -> s.name.equals(name));
    }

    /** The society of a society mobile, or of a guard. */
    private Society societyOf(String who) {
        Society s = societyByMobile(who);
        Guard g = guard(who);
        return s != null ? s : g != null ? g.society : null;
    }

    /** A guard is known by the username it logs in with, or by its own mobile. */
    private Guard guard(String who) {
        return first(guards, g -> g.username.equals(who) || g.mobile.equals(who));
    }

    private List<Flat> flatsOf(Society s) {
        List<Flat> list = new ArrayList<>();
        for (Flat fl : flats) if (fl.society == s && s != null) list.add(fl);
        return list;
    }

    private Flat flat(Society s, String block, String no) {
        return first(flatsOf(s), fl -> fl.block.equals(block) && fl.no.equals(no));
    }

    private Flat flat(String id) {
        return first(flats, fl -> fl.id.equals(id));
    }

    private Flat ownerFlat(String mobile) {
        return mobile.isEmpty() ? null : first(flats, fl -> fl.ownerMobile.equals(mobile));
    }

    private Visit visit(String id) {
        return first(visits, v -> v.id.equals(id));
    }

    private Visit lastVisit(Predicate<Visit> which) {
        List<Visit> list = newestFirst(which);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<Visit> newestFirst(Predicate<Visit> which) {
        List<Visit> list = new ArrayList<>();
        for (Visit v : visits) if (which.test(v)) list.add(0, v);
        return list;
    }

    private static <T> T first(List<T> list, Predicate<T> which) {
        for (T t : list) if (which.test(t)) return t;
        return null;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> status(String response) {
        return o("response", response);
    }

    /** A list answer: every row marked "Data Found", or one row carrying only "No Data Found". */
    private static List<Map<String, Object>> rows(List<Map<String, Object>> rows) {
        if (rows.isEmpty()) return Collections.singletonList(status("No Data Found"));
        for (Map<String, Object> r : rows) r.put("response", "Data Found");
        return rows;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String s : new String[]{query, new String(body.toByteArray(), StandardCharsets.UTF_8)}) {
            if (s == null || s.isEmpty()) continue;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return f;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (Object e : (List<?>) o) {
                if (b.length() > 1) b.append(',');
                b.append(json(e));
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
        return b.toString();
    }
}
