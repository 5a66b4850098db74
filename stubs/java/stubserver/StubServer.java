/*
 * Stand-in for the app's own server (test and local runs only; see GUIDE.md "Servers and outside
 * services" and tools/SERVER-URLS.md). One small JVM program on the plain JDK HTTP server, bound to
 * 127.0.0.1 only. It answers every API path of the app under /api/2027n/sp/ (the path's file name
 * picks the answer, so any base path works), the app's web pages, the sign-in stand-in and the
 * payment stand-in, from the catalogue in stubs/data and the state it keeps in memory.
 *
 * Start:  java -cp target/classes:gson.jar stubserver.StubServer [port]   (default 18080)
 *         then run the app with -Dhdk.server=http://127.0.0.1:18080
 * In tests: StubServer server = StubServer.start(0); ... server.port() ... server.stop();
 *
 * What a test can switch at run time (also through GET /__stub/... for all but the payment):
 *   setServiceStatus(status, message)      servicecheck.php (0 = maintenance)      /__stub/service?status=0&message=...
 *   setMinimumAppVersion(version, message)  check_app_version_and.php (forced update) /__stub/version?version=9.0&message=...
 *   setScanServiceStatus(status, message)   as_servicecheck.php                      /__stub/scan_service?status=0
 *   setOrderService(open, message)          order_flg of saved designs, set_ordertype  /__stub/order_service?open=0
 *   setNetprintOpen(open)                   netprintservice.php                      /__stub/netprint?open=0
 *   inputScan(fileId, fields, status, msg)  an operator's input of an uploaded scan   /__stub/scan_input?file_id=..&last_name=..
 *   setPaymentApproved(paid)                the payment stand-in completes payments only while true
 *                                           (no HTTP path: only a test's own code can switch it)
 *   dropFiles()                             forgets the uploaded files (no HTTP path)
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Catalog catalog;
    private final Store store = new Store();
    private final Api api;
    private final Pages pages;

    private StubServer(int port, File dataDir) throws IOException {
        catalog = new Catalog(dataDir);
        JsonObject s = catalog.service;
        store.serviceStatus = s.get("service_status").getAsInt();
        store.maintenanceMessage = s.get("maintenance_message").getAsString();
        store.scanServiceStatus = s.get("scan_service_status").getAsInt();
        store.scanServiceMessage = s.get("scan_service_message").getAsString();
        store.minimumAppVersion = s.get("minimum_app_version").getAsString();
        store.updateMessage = s.get("update_message").getAsString();
        store.orderServiceOpen = s.get("order_service_open").getAsBoolean();
        store.orderDisableMessage = s.get("order_disable_message").getAsString();
        store.netprintOpen = s.get("netprint_open").getAsBoolean();
        api = new Api(catalog, store);
        pages = new Pages(catalog, store, api);
        pages.seedYubinUsers();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) with the data of stubs/data. */
    public static StubServer start(int port) {
        return start(port, Catalog.findDataDir());
    }

    public static StubServer start(int port, File dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18080", the value for -Dhdk.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- switches for tests ----

    /** servicecheck.php: 1 = in service, 0 = under maintenance (the app then shows the message). */
    public void setServiceStatus(int status, String message) {
        synchronized (store) {
            store.serviceStatus = status;
            if (message != null) {
                store.maintenanceMessage = message;
            }
        }
    }

    /** check_app_version_and.php: minimum version name ("2.1.0") or version code ("12"). */
    public void setMinimumAppVersion(String version, String message) {
        synchronized (store) {
            store.minimumAppVersion = version;
            if (message != null) {
                store.updateMessage = message;
            }
        }
    }

    /** as_servicecheck.php: 1 = the scan service takes uploads, 0 = it does not. */
    public void setScanServiceStatus(int status, String message) {
        synchronized (store) {
            store.scanServiceStatus = status;
            if (message != null) {
                store.scanServiceMessage = message;
            }
        }
    }

    /** Whether designs can be ordered (order_flg of saved designs, set_ordertype.php). */
    public void setOrderService(boolean open, String message) {
        synchronized (store) {
            store.orderServiceOpen = open;
            if (message != null) {
                store.orderDisableMessage = message;
            }
        }
    }

    /** Whether netprintservice.php takes reservations. */
    public void setNetprintOpen(boolean open) {
        synchronized (store) {
            store.netprintOpen = open;
        }
    }

    /**
     * The payment stand-in never completes a payment by itself: a submitted payment ends on the
     * error page unless a test has called setPaymentApproved(true).
     */
    public void setPaymentApproved(boolean paid) {
        synchronized (store) {
            store.paymentApproved = paid;
        }
    }

    /**
     * An operator's input of an uploaded scan (file_id from as_uploadImage.php): the fields (names
     * as in the address book: last_name, first_name, post_code1, post_code2, address_pref,
     * address1, ...) become an address-book entry waiting for the user's confirmation. status 1 =
     * read, 2 = partly unreadable (message shown), 9 = unreadable (no entry). Answers the new
     * address_no, or -1 when the scan is unknown.
     */
    public long inputScan(long fileId, Map<String, String> fields, int status, String message) {
        synchronized (store) {
            return api.orders.inputScan(fileId, fields, status, message);
        }
    }

    /** Forgets the files uploaded so far (design and hand-print images), as a server that lost them. */
    public void dropFiles() {
        synchronized (store) {
            store.blobs.clear();
        }
    }

    /** The home prints logged so far (log_home_print.php): design_id, printer, deviceid, date each. */
    public String homePrints() {
        synchronized (store) {
            return store.homePrints.toString();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = Req.parse(ex);
            synchronized (store) {
                resp = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.text(500, "stub server error: " + e);
        }
        resp.send(ex);
    }

    private Resp route(Req req) throws IOException {
        String path = req.path;
        if (path.startsWith("/__stub/")) {
            return admin(req);
        }
        if (path.startsWith("/img/")) {
            File f = catalog.image(path.substring(5));
            return f == null ? Resp.text(404, "no image") : Resp.bytes("image/png", Files.readAllBytes(f.toPath()));
        }
        if (path.startsWith("/files/")) {
            Store.Blob b = store.blobs.get(path.substring(7));
            return b == null ? Resp.text(404, "no file") : Resp.bytes(b.type, b.data);
        }
        if (path.startsWith("/s3/")) {
            return api.s3(req);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (api.handles(name)) {
            return Resp.json(api.call(name, req));
        }
        Resp page = pages.handle(req);
        if (page == null) {
            return Resp.text(404, "not found: " + path);
        }
        for (String[] h : page.headers) {
            if (h[0].equals("Location") && h[1].startsWith("/")) {
                h[1] = req.base() + h[1];
            }
        }
        return page;
    }

    private Resp admin(Req req) {
        String what = req.path.substring("/__stub/".length());
        switch (what) {
            case "service":
                store.serviceStatus = req.intParam("status", store.serviceStatus);
                store.maintenanceMessage = req.param("message", store.maintenanceMessage);
                break;
            case "version":
                store.minimumAppVersion = req.param("version", store.minimumAppVersion);
                store.updateMessage = req.param("message", store.updateMessage);
                break;
            case "scan_service":
                store.scanServiceStatus = req.intParam("status", store.scanServiceStatus);
                store.scanServiceMessage = req.param("message", store.scanServiceMessage);
                break;
            case "order_service":
                store.orderServiceOpen = req.intParam("open", store.orderServiceOpen ? 1 : 0) != 0;
                store.orderDisableMessage = req.param("message", store.orderDisableMessage);
                break;
            case "netprint":
                store.netprintOpen = req.intParam("open", store.netprintOpen ? 1 : 0) != 0;
                break;
            case "scan_input": {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String k : req.params.keySet()) {
                    fields.put(k, req.param(k));
                }
                long no = api.orders.inputScan(req.longParam("file_id", -1), fields,
                        req.intParam("status", 1), req.param("status_message", ""));
                return Resp.json(Store.obj("code", no < 0 ? 1 : 0, "address_no", no));
            }
            default:
                return Resp.text(404, "unknown switch: " + what);
        }
        return Resp.json(Store.obj("code", 0, "service_status", store.serviceStatus,
                "minimum_app_version", store.minimumAppVersion, "scan_service_status", store.scanServiceStatus,
                "order_service_open", store.orderServiceOpen, "netprint_open", store.netprintOpen));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port);
        System.out.println("stub server on " + server.url() + " (data " + server.catalog.dir + ")");
        System.out.println("run the app with -Dhdk.server=" + server.url());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
