/*
 * Stand-in for the listings service (fahJSON) and the URL shortener, which can't be had here: one
 * small HTTP server on a loopback port that answers every operation the app's GetData sends,
 * computed from stubs/listings-data.json and the request. Mails it would send are kept and printed.
 * Run alone: java -cp <classes and gson> listingsservice.ListingsService [port]
 */
package listingsservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ListingsService {

    public static final String DATA_FILE = "stubs/listings-data.json";

    /** A visitor of the client corner: signed in by e-mail and password, with its favourites. */
    static class Visitor {
        String contactId, email, password, firstName, lastName;
        final Set<String> favorites = new LinkedHashSet<String>();
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Visitor> visitorsById = new LinkedHashMap<String, Visitor>();
    private final List<String> mails = new ArrayList<String>();
    private final List<String> shortened = new ArrayList<String>();
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private final List<String> addresses = new ArrayList<String>();
    private int savedSearches = 0;

    public ListingsService(Reader dataFile, int port) throws IOException {
        data = JsonParser.parseReader(dataFile).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("visitors")) {
            JsonObject v = e.getAsJsonObject();
            addVisitor(str(v, "email"), str(v, "password"), str(v, "firstName"), str(v, "lastName"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free loopback port with the data file of stubs/. */
    public static ListingsService start() throws IOException {
        return start(0);
    }

    private static ListingsService start(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            return new ListingsService(r, port);
        }
    }

    public static void main(String[] args) throws IOException {
        ListingsService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Listings service: " + s.feedUrl());
        System.out.println("URL shortener:    " + s.shortenerUrl());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address GetData's feedUrl setting takes. */
    public String feedUrl() {
        return base() + "/fahJSON?";
    }

    /** The address GetData's shortener setting takes. */
    public String shortenerUrl() {
        return base() + "/shorten?";
    }

    public void stop() {
        server.stop(0);
    }

    /** The mails the service would have sent, oldest first. */
    public synchronized List<String> mails() {
        return new ArrayList<String>(mails);
    }

    /** The service requests received, oldest first, each as its query's names and values. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    /** The addresses of the service requests received, oldest first, without their bodies. */
    public synchronized List<String> addresses() {
        return new ArrayList<String>(addresses);
    }

    public synchronized Set<String> favoritesOf(String email) {
        for (Visitor v : visitorsById.values()) if (v.email.equalsIgnoreCase(email)) return new LinkedHashSet<String>(v.favorites);
        return Collections.emptySet();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/picture/")) {
                send(ex, 200, "image/png", picture(path));
            } else if (path.equals("/shorten")) {
                sendJson(ex, shorten(q.get("longUrl")));
            } else if (path.startsWith("/s/")) {
                int n = Integer.parseInt(path.substring(3));
                ex.getResponseHeaders().add("Location", shortened.get(n));
                send(ex, 301, "text/plain", new byte[0]);
            } else if (path.equals("/fahJSON")) {
                Object answer;
                synchronized (this) {
                    requests.add(q);
                    addresses.add(ex.getRequestURI().toString());
                    answer = operation(q);
                }
                if (answer instanceof String) send(ex, 200, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
                else sendJson(ex, (JsonObject) answer);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            sendJson(ex, error("BadRequestException", String.valueOf(e.getMessage())));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json", new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- operations

    private Object operation(Map<String, String> q) {
        String op = q.getOrDefault("operation", "");
        if (op.equals("init")) return init(q.get("activation_code"));
        JsonObject realtor = realtorById(q.get("realtor_id"));
        if (realtor == null) return error("RealtorNotFoundException", "Unknown realtor");
        Visitor visitor = visitorsById.get(q.getOrDefault("contact_id", ""));
        switch (op) {
        case "start":
            JsonObject start = typed("MobileStartDataDTO");
            start.add("realtor", realtorDto(realtor));
            return start;
        case "check_idx_allowed":
            JsonObject ok = typed("MobileSuccessDTO");
            ok.addProperty("result", true);
            return ok;
        case "get_nearest_map":
            return nearest(param(q, "search_params"), visitor);
        case "search":
            return search(param(q, "search_params"), visitor);
        case "details":
            return details(param(q, "details_params"), visitor);
        case "listing_pictures":
            return pictures(param(q, "pictures_params").getAsJsonObject("listingKey"));
        case "suggest_location":
            return suggest(param(q, "suggest_location_params"));
        case "client_login":
            return login(param(q, "client_login_params"));
        case "client_registration":
            return register(param(q, "client_registration_params"));
        case "password_restore":
            return restore(realtor, str(param(q, "client_password_restore_params"), "email"));
        default:
            break;
        }
        if (visitor == null) return error("ClientCornerLoginException", "Please sign in to the client corner.");
        switch (op) {
        case "favorites":
            return favorites(param(q, "favorites_params"), visitor);
        case "toggle_favorite":
            return toggle(param(q, "toggle_favorite_params").getAsJsonObject("listingKey"), visitor);
        case "save_search":
            JsonObject saved = typed("SearchSaveResultDTO");
            saved.addProperty("searchId", "S" + (++savedSearches));
            return saved;
        case "load_send_to_friend_form":
            JsonObject form = typed("EmailListingFormDTO");
            form.addProperty("subject", "A listing from " + str(realtor, "firstName") + " " + str(realtor, "lastName"));
            form.addProperty("content", "");
            return form;
        case "request_appointment":
        case "request_more_info":
        case "send_to_friend":
            return mail(op, realtor, visitor, param(q, op + "_params"));
        default:
            return error("UnknownOperationException", "Unknown operation " + op);
        }
    }

    private JsonObject init(String activationCode) {
        for (JsonElement e : data.getAsJsonArray("realtors")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "activationCode").equals(activationCode)) {
                JsonObject init = typed("MobileInitialDataDTO");
                init.addProperty("appId", str(r, "appId"));
                init.add("realtor", realtorDto(r));
                init.addProperty("openHouseSearchEnabled", true);
                init.addProperty("websiteClientCornerLink", str(r, "clientCornerLink"));
                return init;
            }
        }
        return error("ActivationCodeException", "Wrong activation code");
    }

    private JsonObject realtorDto(JsonObject r) {
        JsonObject dto = new JsonObject();
        for (String k : new String[] {"realtorId", "title", "firstName", "lastName", "phoneNumber", "licenceNumber"}) dto.add(k, r.get(k));
        dto.addProperty("photoUrl", base() + "/picture/realtor/0.png");
        JsonArray infos = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("mls")) {
            JsonObject m = mls(id.getAsString());
            JsonObject info = new JsonObject();
            info.add("lsId", m.get("lsId"));
            info.add("lsLabel", m.get("lsLabel"));
            info.add("idxDisclaimerPlainForRealtor", m.get("idxDisclaimer"));
            JsonArray classes = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("listingClasses")) {
                JsonObject lc = c.getAsJsonObject().deepCopy();
                lc.addProperty("supported", true);
                classes.add(lc);
            }
            info.add("listingClasses", classes);
            infos.add(info);
        }
        dto.add("mlsNamesAll", r.getAsJsonArray("mls"));
        dto.add("mlsInfoAvailable", infos);
        JsonObject site = new JsonObject();
        site.add("pmProductURL", r.get("website"));
        dto.add("websiteInfoDTO", site);
        return dto;
    }

    /** get_nearest_map: the MLS's listings nearest to the point first, one page of them. */
    private JsonObject nearest(JsonObject p, Visitor visitor) {
        JsonObject at = p.getAsJsonObject("geoPoint");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject l : listings()) if (str(l, "ls").equals(str(p, "mlsName"))) found.add(l);
        JsonObject sort = p.getAsJsonObject("sortParam");
        return results("SearchResultsDTO", found, num(at, "latitude"), num(at, "longitude"), str(sort, "field"), str(sort, "order"),
                p.getAsJsonObject("paging"), visitor);
    }

    /** search: the criteria of the search form, the map's typed location or its rectangle. */
    private JsonObject search(JsonObject p, Visitor visitor) {
        JsonObject c = p.getAsJsonObject("searchCriteria");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject l : listings()) if (matches(l, c)) found.add(l);
        JsonObject center = p.getAsJsonObject("center");
        JsonObject sort = c.getAsJsonObject("sorting");
        return results("SearchResultsDTO", found, num(center, "latitude"), num(center, "longitude"), str(sort, "field"), str(sort, "order"),
                p.getAsJsonObject("paging"), visitor);
    }

    private boolean matches(JsonObject l, JsonObject c) {
        if (!str(c, "mlsName").isEmpty() && !str(l, "ls").equals(str(c, "mlsName"))) return false;
        if (!str(c, "propType").isEmpty() && !str(l, "listingClass").equals(str(c, "propType"))) return false;
        if (c.has("openHouseOnly") && c.get("openHouseOnly").getAsBoolean() && l.getAsJsonArray("openHouses").size() == 0) return false;
        if (!inRange(num(l, "listPrice"), c, "priceMin", "priceMax") || !inRange(num(l, "bedrooms"), c, "bedroomsMin", "bedroomsMax")
                || !inRange(num(l, "bathrooms"), c, "bathroomsMin", "bathroomsMax")
                || !inRange(num(l, "squareFeet"), c, "sqFootageMin", "sqFootageMax")) return false;
        if (c.has("locations")) {
            for (JsonElement e : c.getAsJsonArray("locations")) {
                String text = str(e.getAsJsonObject(), "locationString").trim().toLowerCase(Locale.US);
                if (!text.isEmpty() && !address(l).toLowerCase(Locale.US).contains(text) && !str(l, "area").toLowerCase(Locale.US).equals(text)) return false;
            }
        }
        if (c.has("polygonData")) {
            for (JsonElement e : c.getAsJsonArray("polygonData")) {
                double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
                for (JsonElement pt : e.getAsJsonObject().getAsJsonArray("points")) {
                    minLat = Math.min(minLat, num(pt.getAsJsonObject(), "latitude"));
                    maxLat = Math.max(maxLat, num(pt.getAsJsonObject(), "latitude"));
                    minLon = Math.min(minLon, num(pt.getAsJsonObject(), "longitude"));
                    maxLon = Math.max(maxLon, num(pt.getAsJsonObject(), "longitude"));
                }
                double lat = num(l, "latitude"), lon = num(l, "longitude");
                if (lat < minLat || lat > maxLat || lon < minLon || lon > maxLon) return false;
            }
        }
        return true;
    }

    private static boolean inRange(double value, JsonObject c, String min, String max) {
        if (!str(c, min).isEmpty() && value < Double.parseDouble(str(c, min))) return false;
        return str(c, max).isEmpty() || value <= Double.parseDouble(str(c, max));
    }

    private JsonObject favorites(JsonObject p, Visitor visitor) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject l : listings()) if (visitor.favorites.contains(str(l, "lid"))) found.add(l);
        JsonObject center = p.getAsJsonObject("center");
        JsonObject sort = p.getAsJsonObject("sorting");
        return results("FavoritesResultDTO", found, num(center, "latitude"), num(center, "longitude"), str(sort, "field"), str(sort, "order"),
                p.getAsJsonObject("paging"), visitor);
    }

    /** One page of listings sorted by field and order, with the markers paired one to one. */
    private JsonObject results(String type, List<JsonObject> found, final double lat, final double lon, final String field, String order,
            JsonObject paging, Visitor visitor) {
        Comparator<JsonObject> by = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(sortValue(a), sortValue(b));
            }

            private double sortValue(JsonObject l) {
                switch (field) {
                case "price": return num(l, "listPrice");
                case "bedrooms": return num(l, "bedrooms");
                case "sq_feet": return num(l, "squareFeet");
                default: return miles(lat, lon, l);
                }
            }
        };
        Collections.sort(found, "desc".equals(order) ? by.reversed() : by);
        int pageSize = paging == null ? 20 : paging.get("pageSize").getAsInt();
        JsonArray listings = new JsonArray();
        JsonArray markers = new JsonArray();
        for (JsonObject l : found.subList(0, Math.min(pageSize, found.size()))) {
            listings.add(listingDto(l, lat, lon, visitor));
            markers.add(marker(l, visitor));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageSize", pageSize);
        page.addProperty("currentPageNum", 0);
        page.addProperty("total", found.size());
        JsonObject r = typed(type);
        r.add("listings", listings);
        r.add("markers", markers);
        r.add("paging", page);
        r.add("gmapPaging", page);
        return r;
    }

    private JsonObject details(JsonObject p, Visitor visitor) {
        JsonObject l = listing(str(p, "lid"));
        if (l == null) return error("ListingNotFoundException", "No listing " + str(p, "lid"));
        JsonObject r = typed("DetailsResultDTO");
        r.add("listing", listingDto(l, Double.NaN, Double.NaN, visitor));
        JsonArray open = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("openHouses")) {
            JsonObject oh = new JsonObject();
            oh.add("presentation", e);
            open.add(oh);
        }
        r.add("openHouses", open);
        return r;
    }

    private JsonObject pictures(JsonObject key) {
        JsonObject l = listing(str(key, "lid"));
        if (l == null) return error("ListingNotFoundException", "No listing " + str(key, "lid"));
        JsonArray urls = new JsonArray();
        for (int i = 0; i < l.get("pictures").getAsInt(); i++) {
            JsonObject u = new JsonObject();
            u.add("lid", l.get("lid"));
            u.addProperty("picNum", i);
            u.addProperty("highResPictureUrl", pictureUrl(l, i));
            u.addProperty("lowResPictureUrl", pictureUrl(l, i));
            urls.add(u);
        }
        JsonObject r = typed("ListingPicturesResultDTO");
        r.add("listingKey", key);
        r.add("pictureUrls", urls);
        return r;
    }

    private JsonObject suggest(JsonObject p) {
        String text = str(p, "suggestion").toLowerCase(Locale.US);
        JsonArray names = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "mls").equals(str(p, "mlsName")) && str(a, "name").toLowerCase(Locale.US).startsWith(text)) {
                JsonObject area = new JsonObject();
                area.add("name", a.get("name"));
                names.add(area);
            }
        }
        JsonObject r = typed("LocationSuggestResponseDTO");
        r.addProperty("suggestion", str(p, "suggestion"));
        r.add("suggestedPMAreaDTOs", names);
        return r;
    }

    private JsonObject toggle(JsonObject key, Visitor visitor) {
        String lid = str(key, "lid");
        if (listing(lid) == null) return error("ListingNotFoundException", "No listing " + lid);
        if (!visitor.favorites.remove(lid)) visitor.favorites.add(lid);
        JsonObject r = typed("ToggleFavoriteResultDTO");
        r.addProperty("inFavorites", visitor.favorites.contains(lid));
        return r;
    }

    private JsonObject login(JsonObject p) {
        for (Visitor v : visitorsById.values()) {
            if (v.email.equalsIgnoreCase(str(p, "login")) && v.password.equals(str(p, "password"))) return visitorDto(v);
        }
        return error("ClientLoginException", "Wrong e-mail or password");
    }

    private JsonObject register(JsonObject p) {
        String email = str(p, "email").trim();
        if (email.isEmpty() || !email.contains("@")) return error("ClientRegistrationException", "Enter your e-mail");
        for (Visitor v : visitorsById.values()) {
            if (v.email.equalsIgnoreCase(email)) return error("ClientRegistrationException", "This e-mail is already registered");
        }
        String password = str(p, "newPassword").isEmpty() ? "pw" + (visitorsById.size() + 1) : str(p, "newPassword");
        Visitor v = addVisitor(email, password, str(p, "firstName"), str(p, "lastName"));
        mails.add(print("to " + email + ": Welcome " + v.firstName + ", your password is " + password));
        return visitorDto(v);
    }

    private String restore(JsonObject realtor, String email) {
        for (Visitor v : visitorsById.values()) {
            if (v.email.equalsIgnoreCase(email)) {
                mails.add(print("to " + v.email + " from " + str(realtor, "email") + ": your password is " + v.password));
                return "true";
            }
        }
        return "false";
    }

    private Object mail(String op, JsonObject realtor, Visitor visitor, JsonObject p) {
        JsonObject key = p.getAsJsonObject("listingKey");
        if (key == null || listing(str(key, "lid")) == null) return error("ListingNotFoundException", "No listing");
        String to = op.equals("send_to_friend") ? str(p, "emailTo").trim() : str(realtor, "email");
        if (!to.contains("@")) return error("InvalidEmailException", "Enter the recipient's e-mail");
        mails.add(print(op + " to " + to + " from " + visitor.email + ": " + str(p, "subject") + " | listing " + str(key, "lid") + " | "
                + str(p, "propertyDetailsUrl")));
        return "true";
    }

    private JsonObject shorten(String longUrl) {
        int n;
        synchronized (this) {
            n = shortened.indexOf(longUrl);
            if (n < 0) {
                shortened.add(longUrl);
                n = shortened.size() - 1;
            }
        }
        JsonObject d = new JsonObject();
        // Short links point back to this server's /s/ path, which answers with a 301 to the kept
        // address, not to the public shortener's own domain.
        d.addProperty("url", base() + "/s/" + n);
        d.addProperty("global_hash", Integer.toHexString(longUrl.hashCode()));
        JsonObject r = typed("ResponseData");
        r.addProperty("status_code", 200);
        r.addProperty("status_txt", "OK");
        r.add("data", d);
        return r;
    }

    /** A small solid picture, its colour taken from the path so that pictures tell apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data

    private Visitor addVisitor(String email, String password, String firstName, String lastName) {
        Visitor v = new Visitor();
        v.contactId = "C" + (visitorsById.size() + 1);
        v.email = email;
        v.password = password;
        v.firstName = firstName;
        v.lastName = lastName;
        visitorsById.put(v.contactId, v);
        return v;
    }

    private JsonObject visitorDto(Visitor v) {
        JsonObject r = typed("CurrentVisitor");
        r.addProperty("loggedIn", true);
        r.addProperty("contactId", v.contactId);
        r.addProperty("email", v.email);
        return r;
    }

    private JsonObject listingDto(JsonObject l, double lat, double lon, Visitor visitor) {
        JsonObject mls = mls(str(l, "ls"));
        JsonObject d = new JsonObject();
        for (String k : new String[] {"lid", "ls", "status", "latitude", "longitude", "listPrice", "lotSize", "age", "listDate", "saleDate",
                "daysOnMarket", "officeListing", "featured", "streetAddress", "description"}) {
            if (l.has(k)) d.add(k, l.get(k));
        }
        d.addProperty("detailsURL", "/listing/" + str(l, "lid"));
        d.addProperty("pictureURL", pictureUrl(l, 0));
        d.addProperty("statusPresentation", str(l, "status"));
        d.addProperty("courtesyOfPlain", "Courtesy of " + str(mls, "lsLabel"));
        d.addProperty("geoArea", str(l, "area"));
        d.addProperty("squareFeet", String.valueOf(l.get("squareFeet").getAsInt()));
        d.addProperty("bedrooms", String.valueOf(l.get("bedrooms").getAsInt()));
        d.addProperty("bathAsStr", l.get("bathrooms").getAsString().replace(".0", ""));
        for (JsonElement c : mls.getAsJsonArray("listingClasses")) {
            if (str(c.getAsJsonObject(), "id").equals(str(l, "listingClass"))) d.add("listingClass", c.getAsJsonObject().get("displayName"));
        }
        d.addProperty("addressStrMobile", address(l));
        d.addProperty("title", str(l, "streetAddress"));
        d.addProperty("onListRequiredPlain", str(mls, "lsLabel"));
        d.addProperty("inFavorites", visitor != null && visitor.favorites.contains(str(l, "lid")));
        if (!Double.isNaN(lat)) {
            JsonObject distance = new JsonObject();
            distance.addProperty("miles", Math.round(miles(lat, lon, l) * 10) / 10.0);
            d.add("distance", distance);
        }
        return d;
    }

    private JsonObject marker(JsonObject l, Visitor visitor) {
        JsonObject m = new JsonObject();
        for (String k : new String[] {"latitude", "longitude", "ls", "lid", "featured", "newListing", "status"}) m.add(k, l.get(k));
        m.add("officeListingd", l.get("officeListing"));
        m.addProperty("inFavorites", visitor != null && visitor.favorites.contains(str(l, "lid")));
        m.addProperty("addressStr", address(l));
        m.addProperty("title", "$" + String.format(Locale.US, "%,d", l.get("listPrice").getAsInt()) + " | " + l.get("bedrooms").getAsInt()
                + " bed | " + l.get("bathrooms").getAsString().replace(".0", "") + " bath");
        return m;
    }

    private String pictureUrl(JsonObject l, int n) {
        return base() + "/picture/" + str(l, "lid") + "/" + n + ".png";
    }

    private static String address(JsonObject l) {
        return str(l, "streetAddress") + ", " + str(l, "city") + ", UT " + str(l, "zip");
    }

    private static double miles(double lat, double lon, JsonObject l) {
        double dLat = Math.toRadians(num(l, "latitude") - lat), dLon = Math.toRadians(num(l, "longitude") - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(l, "latitude"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<JsonObject> listings() {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("listings")) all.add(e.getAsJsonObject());
        return all;
    }

    private JsonObject listing(String lid) {
        for (JsonObject l : listings()) if (str(l, "lid").equals(lid)) return l;
        return null;
    }

    private JsonObject mls(String lsId) {
        for (JsonElement e : data.getAsJsonArray("mlses")) if (str(e.getAsJsonObject(), "lsId").equals(lsId)) return e.getAsJsonObject();
        throw new IllegalArgumentException("Unknown MLS " + lsId);
    }

    private JsonObject realtorById(String id) {
        for (JsonElement e : data.getAsJsonArray("realtors")) if (str(e.getAsJsonObject(), "realtorId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject param(Map<String, String> q, String name) {
        String json = q.get(name);
        if (json == null) throw new IllegalArgumentException("Missing " + name);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject typed(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject error(String type, String message) {
        JsonObject o = typed(type);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static double num(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsDouble();
    }

    private static String print(String mail) {
        System.out.println("Mail kept, not sent: " + mail);
        return mail;
    }
}
