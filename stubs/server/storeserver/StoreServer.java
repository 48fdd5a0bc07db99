// Stand-in for the app's store backend, for tests only: a small working server that the app reaches as its
// HTTP proxy (http.proxyHost/http.proxyPort). It answers every api/Call action of net/NetUtil.java with the
// JSON keys of the app's models, keeps users, sessions, orders, wishlists and opinions in memory, and loads
// its catalogue from stubs/server/storeserver/catalog.json, whose image paths it answers (a plain colour each)
// as it answers uploads. Nothing here marks a purchase paid or issues a redeem code but a test's own call
// (markPaid, markSubscriptionPaid, issueRedeemCode).
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StoreServer {

    /** The data file, relative to the project root (the working directory of tests). */
    public static final String CATALOG = "stubs/server/storeserver/catalog.json";
    private static final String SHOP = "http://www.shop.example";
    private static final String DEFAULT_AVATAR = "/images/avatars/default.png";

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // catalogue (read-only after start)
    private final JsonObject storeVersion;
    private final JsonArray categories;
    private final List<JsonObject> topCollections = new ArrayList<>();
    private final Map<String, JsonObject> collections = new LinkedHashMap<>();   // top and sub, by id
    private final Map<String, String> parentOf = new HashMap<>();                // sub id -> top id
    private final Map<String, JsonObject> publishers = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    private final Set<String> images = new LinkedHashSet<>(Set.of(DEFAULT_AVATAR));

    // state
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    private final List<JsonObject> opinions = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();        // by username
    private final Map<String, String> sessions = new HashMap<>();         // token -> username
    private final Map<String, JsonObject> socialSessions = new HashMap<>(); // PHPSESSID -> profile
    private final Map<String, BufferedImage> uploads = new HashMap<>();   // path -> image
    private final Map<String, String> uploadOwners = new HashMap<>();     // path -> username
    private final Set<String> usedCodes = new LinkedHashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private static final class User {
        String username, email, password, smId, smType, vxmaskCode;
        String name = "", surname = "", birthDate = "0000-00-00", tlf = "0", gender = "", avatar = DEFAULT_AVATAR;
        boolean phoneVerified;
        String verifiedTlf, pendingTlf, pendingCode;
        final Set<String> owned = new LinkedHashSet<>(), wishes = new LinkedHashSet<>(),
                downloaded = new LinkedHashSet<>(), subscriptions = new LinkedHashSet<>();
    }

    /** A logical error: answered as HTTP 200 with errno != 0. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errno;
        final List<String> missing;

        ApiError(int errno, String description, List<String> missing) {
            super(description);
            this.errno = errno;
            this.missing = missing;
        }
    }

    private StoreServer() throws IOException {
        JsonObject cat;
        try (Reader in = Files.newBufferedReader(Paths.get(CATALOG), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        }
        storeVersion = cat.getAsJsonObject("store_version");
        categories = cat.getAsJsonArray("categories");
        for (JsonElement e : cat.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            topCollections.add(c);
            collections.put(s(c, "collection_id"), c);
            for (JsonElement se : c.getAsJsonArray("sub_colletions")) {
                collections.put(s(se.getAsJsonObject(), "collection_id"), se.getAsJsonObject());
                parentOf.put(s(se.getAsJsonObject(), "collection_id"), s(c, "collection_id"));
            }
        }
        index(cat, "publishers", "publisher_url_id", publishers);
        index(cat, "products", "product_id", products);
        for (JsonElement e : cat.getAsJsonArray("series")) {   // "count" products from one template, {n} = 01, 02...
            String template = e.getAsJsonObject().get("product").toString();
            for (int n = 1; n <= e.getAsJsonObject().get("count").getAsInt(); n++) {
                JsonObject p = JsonParser.parseString(template.replace("{n}", String.format("%02d", n))).getAsJsonObject();
                products.put(s(p, "product_id"), p);
            }
        }
        Matcher m = Pattern.compile("\"(/[^\"{]+\\.(png|jpg))\"").matcher(cat.toString() + products.values());
        while (m.find()) {
            images.add(m.group(1));
        }
        index(cat, "subscriptions", "id", subscriptions);
        for (JsonElement e : cat.getAsJsonArray("opinions")) {
            opinions.add(e.getAsJsonObject().deepCopy());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private static void index(JsonObject cat, String list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : cat.getAsJsonArray(list)) {
            into.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ public API for tests

    /** Starts a server on a free loopback port, with the catalogue freshly read from {@link #CATALOG}. */
    public static StoreServer start() throws IOException {
        return new StoreServer();
    }

    /** Routes the JVM's plain-http traffic (HttpURLConnection, so Volley and Picasso) through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    /** The payment of a product went through (plays the payment page): the product becomes the user's. */
    public synchronized void markPaid(String username, String productId) {
        User u = existingUser(username);
        if (!products.containsKey(productId)) {
            throw new IllegalArgumentException("no product " + productId);
        }
        u.owned.add(productId);
    }

    /** The payment of a subscription or promotion went through: the user holds it. */
    public synchronized void markSubscriptionPaid(String username, String subscriptionId) {
        User u = existingUser(username);
        if (!subscriptions.containsKey(subscriptionId)) {
            throw new IllegalArgumentException("no subscription " + subscriptionId);
        }
        u.subscriptions.add(subscriptionId);
    }

    /** Issues a redeem code (plays the store's back office): redeemed once, it gives the product. */
    public synchronized void issueRedeemCode(String code, String productId, String description) {
        if (!products.containsKey(productId)) {
            throw new IllegalArgumentException("no product " + productId);
        }
        JsonObject c = new JsonObject();
        c.addProperty("product_id", productId);
        c.addProperty("description", description);
        codes.put(code, c);
    }

    /** Plays the social sign-in page: the session named by cookie PHPSESSID=sessionId now holds this profile. */
    public synchronized void openSocialSession(String sessionId, String email, String id, String type,
            String name, String surname, String username) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("email", email);
        d.addProperty("type", type);
        d.addProperty("name", name);
        d.addProperty("surname", surname);
        d.addProperty("username", username);
        socialSessions.put(sessionId, d);
    }

    /** The last code sendMobileCode sent to this user and not yet validated (null if none): what the SMS brings. */
    public synchronized String lastMobileCode(String username) {
        return existingUser(username).pendingCode;
    }

    /**
     * The SubmitApp* reports received, oldest first. Keys: action, package_name, version, username ("" when
     * the token named nobody), uid.
     */
    public synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : reports) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    private User existingUser(String username) {
        User u = users.get(username);
        if (u == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        return u;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String lower = path.toLowerCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(uri.getRawQuery());
            byte[] img = image(path.replaceFirst("^/web/+", "/"));   // some under /web/
            if (path.endsWith("/api/Call")) {
                JsonObject out;
                synchronized (this) {
                    out = api(q, ex.getRequestHeaders(), body);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
            } else if (img != null) {
                send(ex, 200, "image/png", img);
            } else if (lower.startsWith("/download/") && lower.endsWith(".apk")) {
                apk(ex, path.substring("/download/".length(), path.length() - 4), q.get("token"));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parsing: values are URL-decoded (a malformed escape is an error). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                q.put(k, v);
            }
        }
        return q;
    }

    private void apk(HttpExchange ex, String pkg, String token) throws IOException {
        boolean allowed;
        synchronized (this) {
            JsonObject p = byPackage(pkg);
            String storePkg = s(storeVersion, "url").replaceAll(".*/", "").replace(".apk", "");
            if (p == null) {
                allowed = pkg.equals(storePkg);
                if (!allowed) {
                    send(ex, 404, "text/plain; charset=utf-8", "No such package: " + pkg);
                    return;
                }
            } else {
                User u = token == null ? null : users.get(sessions.get(token));
                allowed = price(p) == 0 || (u != null && u.owned.contains(s(p, "product_id")));
            }
        }
        if (allowed) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("PK stand-in package " + pkg + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 403, "text/plain; charset=utf-8", "Not purchased: " + pkg);
        }
    }

    /** An uploaded image, or one the catalogue names (a plain colour from its path), or null. */
    private synchronized byte[] image(String path) throws IOException {
        BufferedImage img = uploads.get(path);
        if (img == null && images.contains(path)) {
            img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) {
                img.setRGB(i % 16, i / 16, path.hashCode());
            }
        }
        if (img == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ API dispatch

    private JsonObject api(Map<String, String> q, Headers headers, byte[] body) {
        String action = q.getOrDefault("action", "");
        JsonObject r = new JsonObject();
        r.addProperty("errno", 0);
        r.addProperty("error_description", "");
        try {
            switch (action) {
                // catalogue
                case "GetMainCollectionsAnProducts": mainCollections(q, r); break;
                case "GetCollectionsAndSubcollections": menu(r); break;
                case "GetCollectionCategories": collectionCategories(q, r); break;
                case "GetProductsByCollectionAndSubcollections": productsBySections(q, r); break;
                case "GetProductsByCollection": productsByCollection(q, r); break;
                case "searchProducts": search(q, r); break;
                case "quickSearchProducts": quickSearch(q, r); break;
                case "GetProduct": r = detail(product(q), optionalUser(q), r); break;
                case "GetProductOpinion": productOpinions(q, r); break;
                case "GetSimilarProducts": similar(q, r); break;
                case "GetProductsByPublisher": byPublisher(q, r); break;
                case "getStoreAppVersion": r.add("version", storeVersion.get("version")); r.add("url", storeVersion.get("url")); break;
                // account
                case "CreateUser": createUser(q, r, false); break;
                case "CreateUserBySocialNetwork": createUser(q, r, true); break;
                case "appLogin": login(q, r); break;
                case "closeAppSession": user(q); sessions.remove(q.get("token")); break;
                case "GetUserData": userJson(user(q), r); break;
                case "EditProfileField": editField(q, r); break;
                case "UserPhoneIsVerified": r.addProperty("phone_is_verified", user(q).phoneVerified); break;
                case "sendMobileCode": sendCode(q, r); break;
                case "validateUserMobileCode": validateCode(q, r); break;
                case "GetSocialLoginData": socialData(headers, r); break;
                case "uploadUserAvatar": uploadAvatar(q, headers, body, r); break;
                case "cutUserAvatar": cutAvatar(q, r); break;
                // wishlist and opinions
                case "GetWishList": page(r, "products", items(user(q).wishes), q, 30); break;
                case "AddWishList": addWish(q); break;
                case "DeleteFromWishList": deleteWish(q); break;
                case "quickRatingProduct": opinion(q, false); break;
                case "SubmitOpinion": opinion(q, true); break;
                // purchases, orders, subscriptions, codes
                case "PurchaseProduct": purchase(q, r); break;
                case "purchasesubscriptionProduct": purchaseThroughSubscription(q, r); break;
                case "Purchasesubscription": purchaseSubscription(q, r); break;
                case "GetUserOrders": page(r, "products", items(user(q).owned), q, 30); break;
                case "GetUserProducts": userProducts(q, r); break;
                case "getUsersubscriptions": subscriptionList(user(q).subscriptions, r); break;
                case "getStoreSubscriptionsAndPromotions": subscriptionList(subscriptions.keySet(), r); break;
                case "getSubscriptionProduct": page(r, "products", subscriptionItems(subscription(q)), q, 30); break;
                case "GetRedeemCode": redeem(q, r, false); break;
                case "RedeemCode": redeem(q, r, true); break;
                // reports
                case "SubmitAppDownload":
                case "SubmitAppIncorrectDownload":
                case "SubmitAppInstallation":
                case "SubmitAppUninstallation": report(action, q, r); break;
                default: throw fail(1, "Unknown action: " + action);
            }
        } catch (ApiError e) {
            r = new JsonObject();
            r.addProperty("errno", e.errno);
            r.addProperty("error_description", e.getMessage());
            if (e.missing != null) {
                r.add("missing_args", gson.toJsonTree(e.missing));
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ catalogue actions

    private void mainCollections(Map<String, String> q, JsonObject r) {
        int max = intArg(q, "max_results", 10);
        JsonArray out = new JsonArray();
        for (JsonObject c : topCollections) {
            List<JsonObject> ps = inCollection(s(c, "collection_id"), "@TODO", q);
            if (!ps.isEmpty()) {
                out.add(section(c, ps, max));
            }
        }
        r.add("collections", out);
    }

    private void menu(JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : topCollections) {
            JsonObject o = collectionJson(c, inCollection(s(c, "collection_id"), "@TODO", null).size());
            JsonArray subs = new JsonArray();
            for (JsonElement se : c.getAsJsonArray("sub_colletions")) {
                String id = s(se.getAsJsonObject(), "collection_id");
                JsonObject so = collectionJson(se.getAsJsonObject(), inCollection(id, "@TODO", null).size());
                so.addProperty("ref_father", s(c, "collection_id"));
                subs.add(so);
            }
            o.add("sub_colletions", subs);
            out.add(o);
        }
        r.add("collections", out);
    }

    private void collectionCategories(Map<String, String> q, JsonObject r) {
        need(q, "collection_id");
        String coll = collectionId(q.get("collection_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            int n = inCollection(coll, s(c, "category_id"), null).size();
            if (n > 0) {
                JsonObject o = c.deepCopy();
                o.addProperty("ref_collection", coll);
                o.addProperty("total_products", String.valueOf(n));
                out.add(o);
            }
        }
        r.add("categories", out);
    }

    private void productsBySections(Map<String, String> q, JsonObject r) {
        need(q, "collection", "category");
        String coll = collectionId(q.get("collection"));
        String cat = categoryId(q.get("category"));
        int max = intArg(q, "max_results", 30);
        List<JsonObject> parts = new ArrayList<>();
        if (parentOf.containsKey(coll)) {
            parts.add(collections.get(coll));
        } else {
            for (JsonElement se : collections.get(coll).getAsJsonArray("sub_colletions")) {
                parts.add(se.getAsJsonObject());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : parts) {
            List<JsonObject> ps = inCollection(s(c, "collection_id"), cat, q);
            if (!ps.isEmpty()) {
                out.add(section(c, ps, max));
            }
        }
        r.add("collections", out);
    }

    private void productsByCollection(Map<String, String> q, JsonObject r) {
        need(q, "collection", "category");
        String coll = collectionId(q.get("collection"));
        page(r, "products", items(ids(inCollection(coll, categoryId(q.get("category")), q))), q, 30);
        r.add("collections", new JsonArray());
    }

    private List<JsonObject> searchHits(Map<String, String> q) {
        need(q, "search_text");
        String text = q.get("search_text").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw fail(1, "Type something to search for");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : visible(q)) {
            if (s(p, "title").toLowerCase(Locale.ROOT).contains(text)) {
                hits.add(p);
            }
        }
        return hits;
    }

    private void search(Map<String, String> q, JsonObject r) {
        List<JsonObject> hits = searchHits(q);
        JsonArray out = new JsonArray();
        for (JsonObject c : topCollections) {
            List<JsonObject> ps = new ArrayList<>();
            for (JsonObject p : hits) {
                if (s(c, "collection_id").equals(topOf(p))) {
                    ps.add(p);
                }
            }
            if (!ps.isEmpty()) {
                out.add(section(c, ps, intArg(q, "max_results", 30)));
            }
        }
        r.add("collections", out);
    }

    private void quickSearch(Map<String, String> q, JsonObject r) {
        List<JsonObject> hits = searchHits(q);
        JsonArray colls = new JsonArray();
        for (JsonObject c : topCollections) {
            int n = 0;
            for (JsonObject p : hits) {
                n += s(c, "collection_id").equals(topOf(p)) ? 1 : 0;
            }
            if (n > 0) {
                colls.add(collectionJson(c, n));
            }
        }
        page(r, "products", items(ids(hits)), q, 5);
        r.add("collections", colls);
    }

    private void productOpinions(Map<String, String> q, JsonObject r) {
        String id = s(product(q), "product_id");
        List<JsonObject> list = new ArrayList<>();
        for (int i = opinions.size() - 1; i >= 0; i--) {   // newest first
            JsonObject o = opinions.get(i);
            if (s(o, "product_id").equals(id)) {
                JsonObject out = new JsonObject();
                for (String k : new String[] {"rating", "publisher", "text", "avatar"}) {
                    out.addProperty(k, s(o, k));
                }
                list.add(out);
            }
        }
        page(r, "opinions", list, q, 30);
    }

    private void similar(Map<String, String> q, JsonObject r) {
        JsonObject p = product(q);
        List<String> ids = new ArrayList<>();
        for (String key : new String[] {"category_id", "collection_id"}) {
            for (JsonObject o : visible(q)) {
                if (s(o, key).equals(s(p, key)) && !o.equals(p) && !ids.contains(s(o, "product_id"))) {
                    ids.add(s(o, "product_id"));
                }
            }
        }
        for (JsonObject o : visible(q)) {
            if (topOf(o).equals(topOf(p)) && !o.equals(p) && !ids.contains(s(o, "product_id"))) {
                ids.add(s(o, "product_id"));
            }
        }
        page(r, "products", items(ids), q, 30);
    }

    private void byPublisher(Map<String, String> q, JsonObject r) {
        need(q, "publisher_id");
        if (!publishers.containsKey(q.get("publisher_id"))) {
            throw fail(4, "Unknown publisher: " + q.get("publisher_id"));
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject p : visible(q)) {
            if (s(p, "publisher_url_id").equals(q.get("publisher_id"))) {
                ids.add(s(p, "product_id"));
            }
        }
        page(r, "products", items(ids), q, 30);
    }

    // ------------------------------------------------------------------ account actions

    private void createUser(Map<String, String> q, JsonObject r, boolean social) {
        List<String> missing = new ArrayList<>();
        for (String k : social ? new String[] {"username", "email", "sm_id", "sm_type"}
                : new String[] {"username", "email", "password"}) {
            if (q.getOrDefault(k, "").trim().isEmpty()) {
                missing.add(k);
            }
        }
        String email = q.getOrDefault("email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            missing.add("email");
        }
        String gender = q.getOrDefault("gender", "");
        if (!gender.isEmpty() && !gender.equals("male") && !gender.equals("female")) {
            missing.add("gender");
        }
        String tlf = q.getOrDefault("tlf", "").trim();
        if (!tlf.isEmpty() && !tlf.replaceAll("[\\s-]", "").matches("\\+?[0-9]{6,15}")) {
            missing.add("tlf");
        }
        String birth = null;
        if (q.containsKey("BirthYear") || q.containsKey("BirthMonth") || q.containsKey("BirthDay")) {
            try {
                birth = LocalDate.of(Integer.parseInt(q.getOrDefault("BirthYear", "")),
                        Integer.parseInt(q.getOrDefault("BirthMonth", "")),
                        Integer.parseInt(q.getOrDefault("BirthDay", ""))).toString();
            } catch (RuntimeException e) {
                missing.addAll(Arrays.asList("BirthYear", "BirthMonth", "BirthDay"));
            }
        }
        if (!missing.isEmpty()) {
            // no description: the app then marks the named fields (RegisterActivity.onCompleteWithError)
            throw new ApiError(2, "", missing);
        }
        String username = q.get("username").trim();
        if (users.containsKey(username)) {
            throw fail(5, "The username " + username + " is already taken");
        }
        if (byEmail(email) != null) {
            throw fail(5, "There is already an account with the e-mail " + email);
        }
        User u = new User();
        u.username = username;
        u.email = email;
        u.password = social ? null : q.get("password");
        u.smId = social ? q.get("sm_id") : null;
        u.smType = social ? q.get("sm_type") : null;
        u.name = q.getOrDefault("name", "");
        u.surname = q.getOrDefault("surname", "");
        u.gender = gender;
        u.birthDate = birth == null ? u.birthDate : birth;
        u.tlf = tlf.isEmpty() ? "0" : phone(tlf);
        u.vxmaskCode = q.get("vxmask_code");
        if (!q.getOrDefault("avatar", "").isEmpty()) {
            u.avatar = q.get("avatar");
        }
        users.put(username, u);
        r.addProperty("ok", true);
        r.addProperty("using_lang", q.getOrDefault("_locale", ""));
    }

    private void login(Map<String, String> q, JsonObject r) {
        need(q, "user", "pass");
        String name = q.get("user").trim();
        User u = users.containsKey(name) ? users.get(name) : byEmail(name);
        String type = q.getOrDefault("sm_type", "");
        boolean ok = u != null && (type.isEmpty()
                ? u.password != null && u.password.equals(q.get("pass"))
                : type.equals(u.smType) && q.get("pass").equals(u.smId));
        if (!ok) {
            throw fail(6, "Wrong user or password");
        }
        String token = hex(16);
        sessions.put(token, u.username);
        r.addProperty("token", token);
        r.add("user", userJson(u, new JsonObject()));
    }

    private JsonObject userJson(User u, JsonObject o) {
        o.addProperty("username", u.username);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("email", u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("birth_date", u.birthDate);
        o.addProperty("tlf", u.tlf);
        o.addProperty("gender", u.gender);
        boolean adult = false;
        try {
            adult = Period.between(LocalDate.parse(u.birthDate), LocalDate.now()).getYears() >= 18;
        } catch (RuntimeException noDate) {
            // "0000-00-00": birth date unknown, so not known to be adult
        }
        o.addProperty("adult", adult);
        return o;
    }

    private void editField(Map<String, String> q, JsonObject r) {
        User u = user(q);
        need(q, "field");
        if (!q.containsKey("value")) {
            throw new ApiError(2, "Missing arguments: value", List.of("value"));
        }
        String v = q.get("value").trim();
        switch (q.get("field")) {
            case "name": u.name = v; break;
            case "gender":
                if (!v.isEmpty() && !v.equals("male") && !v.equals("female")) {
                    throw fail(1, "Gender must be male or female");
                }
                u.gender = v;
                break;
            case "birth_date":
                try {
                    u.birthDate = LocalDate.parse(v).toString();
                } catch (RuntimeException e) {
                    throw fail(1, "The birth date must be year-month-day");
                }
                break;
            case "tlf":
                u.tlf = phone(v);
                u.phoneVerified = u.tlf.equals(u.verifiedTlf);
                break;
            default: throw fail(1, "The field " + q.get("field") + " cannot be edited");
        }
    }

    private static String phone(String v) {
        String t = v.replaceAll("[\\s-]", "");
        if (!t.matches("\\+?[0-9]{6,15}")) {
            throw fail(1, "The phone number is not valid");
        }
        return t;
    }

    private void sendCode(Map<String, String> q, JsonObject r) {
        User u = user(q);
        need(q, "tlf");
        u.pendingTlf = phone(q.get("tlf"));
        StringBuilder code = new StringBuilder();
        for (int n = 4 + random.nextInt(3); n > 0; n--) {
            code.append(random.nextInt(10));
        }
        u.pendingCode = code.toString();
        System.out.println("[store stand-in] SMS to " + u.pendingTlf + ": your verification code is " + u.pendingCode);
        r.addProperty("ok", true);
    }

    private void validateCode(Map<String, String> q, JsonObject r) {
        User u = user(q);
        need(q, "code");
        if (u.pendingCode == null) {
            throw fail(1, "No code was sent to this user");
        }
        if (!u.pendingCode.equals(q.get("code").trim())) {
            throw fail(1, "The code is not correct");
        }
        u.tlf = u.pendingTlf;
        u.verifiedTlf = u.pendingTlf;
        u.phoneVerified = true;
        u.pendingCode = null;
        r.addProperty("ok", true);
    }

    private void socialData(Headers headers, JsonObject r) {
        String sid = null;
        for (String cookies : headers.getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("PHPSESSID")) {
                    sid = kv[1];
                }
            }
        }
        JsonObject d = sid == null ? null : socialSessions.get(sid);
        if (d == null) {
            throw fail(3, "No social sign-in in this session");
        }
        r.add("data", d.deepCopy());
    }

    private void uploadAvatar(Map<String, String> q, Headers headers, byte[] body, JsonObject r) {
        User u = user(q);
        byte[] file = filePart(headers.getFirst("Content-Type"), body);
        BufferedImage img;
        try {
            img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) {
            throw fail(1, "No image was received");
        }
        String path = "/uploads/avatars/" + u.username.replaceAll("[^A-Za-z0-9_-]", "_") + "-" + hex(4) + ".jpg";
        uploads.put(path, img);
        uploadOwners.put(path, u.username);
        r.addProperty("url", path);
    }

    /** Cuts the upload to the box x1,y1-x2,y2 drawn on it shown at img_w x img_h; the cut replaces it. */
    private void cutAvatar(Map<String, String> q, JsonObject r) {
        User u = user(q);
        need(q, "url");
        String url = q.get("url");
        if (!u.username.equals(uploadOwners.get(url))) {
            throw fail(4, "No uploaded image at " + url);
        }
        BufferedImage img = uploads.get(url);
        int w = intArg(q, "img_w", 0), h = intArg(q, "img_h", 0);
        int x1 = intArg(q, "x1", 0), y1 = intArg(q, "y1", 0), x2 = intArg(q, "x2", 0), y2 = intArg(q, "y2", 0);
        if (x1 < 0 || y1 < 0 || x1 >= x2 || y1 >= y2 || x2 > w || y2 > h) {
            throw fail(1, "The crop box is outside the image");
        }
        x1 = x1 * img.getWidth() / w;   // to the image's real size
        y1 = y1 * img.getHeight() / h;
        x2 = (x2 * img.getWidth() + w - 1) / w;
        y2 = (y2 * img.getHeight() + h - 1) / h;
        uploads.put(url, img.getSubimage(x1, y1, x2 - x1, y2 - y1));
        u.avatar = url;
        r.addProperty("url", u.avatar);
    }

    /** The first part that carries a file name (else the first part) of a multipart body; any part name. */
    private static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] first = null;
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int dataStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = dataStart < 0 ? -1 : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart + 4);
            if (end < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart + 4, end);
            if (new String(body, start, dataStart - start, StandardCharsets.ISO_8859_1).contains("filename=")) {
                return data;
            }
            first = first == null ? data : first;
            start = end + 2;
        }
        return first;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ wishlist and opinions

    private void addWish(Map<String, String> q) {
        User u = user(q);
        String id = s(product(q), "product_id");
        if (!u.wishes.add(id)) {
            throw fail(1, "The product is already in your wish list");
        }
    }

    private void deleteWish(Map<String, String> q) {
        User u = user(q);
        String id = s(product(q), "product_id");
        if (!u.wishes.remove(id)) {
            throw fail(1, "The product is not in your wish list");
        }
    }

    private void opinion(Map<String, String> q, boolean withText) {
        User u = user(q);
        String id = s(product(q), "product_id");
        need(q, withText ? new String[] {"rating", "text"} : new String[] {"rating"});
        float stars;
        try {
            stars = Float.parseFloat(q.get("rating"));
        } catch (NumberFormatException e) {
            throw fail(1, "The rating must be a number of stars");
        }
        if (stars < 0 || stars > 5) {
            throw fail(1, "The rating must be between 0 and 5 stars");
        }
        String text = withText ? q.get("text").trim() : "";
        if (withText && text.isEmpty()) {
            throw fail(1, "Write some text for your opinion");
        }
        opinions.removeIf(o -> s(o, "product_id").equals(id) && u.username.equals(s(o, "username")));
        JsonObject o = new JsonObject();
        o.addProperty("product_id", id);
        o.addProperty("username", u.username);
        String shown = (u.name + " " + u.surname).trim();
        o.addProperty("publisher", shown.isEmpty() ? u.username : shown);
        o.addProperty("rating", stars == Math.rint(stars) ? String.valueOf((int) stars) : String.valueOf(stars));
        o.addProperty("text", text);
        o.addProperty("avatar", u.avatar);
        opinions.add(o);
    }

    // ------------------------------------------------------------------ purchases

    private void purchase(Map<String, String> q, JsonObject r) {
        JsonObject p = product(q);
        String id = s(p, "product_id");
        User u = price(p) == 0 ? optionalStrictUser(q) : user(q);
        boolean owned;
        if (price(p) == 0) {
            if (u != null) {
                u.owned.add(id);
            }
            owned = true;
        } else {
            owned = u.owned.contains(id);
            r.addProperty("url", SHOP + "/pay?product_id=" + id);
        }
        purchaseJson(p, r, owned, u != null && u.owned.contains(id));
    }

    private void purchaseThroughSubscription(Map<String, String> q, JsonObject r) {
        User u = user(q);
        JsonObject p = product(q);
        JsonObject sub = subscription(q);
        String id = s(p, "product_id");
        if (!subscriptionProducts(sub).contains(id)) {
            throw fail(1, s(p, "title") + " is not part of " + s(sub, "promo_name"));
        }
        boolean held = u.subscriptions.contains(s(sub, "id"));
        if (held) {
            u.owned.add(id);
        } else {
            r.addProperty("url", SHOP + "/pay?subscription_id=" + s(sub, "id"));
            r.addProperty("requires_tariff_purchase", true);
        }
        purchaseJson(p, r, held || u.owned.contains(id), u.owned.contains(id));
    }

    private void purchaseSubscription(Map<String, String> q, JsonObject r) {
        User u = user(q);
        JsonObject sub = subscription(q);
        boolean held = u.subscriptions.contains(s(sub, "id"));
        r.addProperty("ok", true);
        r.addProperty("price", s(sub, "price"));
        r.addProperty("purchased_ok", held);
        r.addProperty("is_purchased", held);
        r.addProperty("waiting", false);
        r.addProperty("requires_tariff_purchase", !held);
        if (!held) {
            r.addProperty("url", SHOP + "/pay?subscription_id=" + s(sub, "id"));
        }
    }

    private void purchaseJson(JsonObject p, JsonObject r, boolean granted, boolean purchased) {
        r.addProperty("ok", true);
        r.addProperty("price", String.valueOf(price(p)));
        r.addProperty("package_name", s(p, "package_name"));
        r.addProperty("purchased_ok", granted);
        r.addProperty("is_purchased", purchased);
        r.addProperty("waiting", false);
        r.addProperty("requires_product_purchase", !granted);
        if (granted) {
            r.addProperty("redirect_url", fileUrl(p));
            if (!isVideo(p)) {
                r.addProperty("file_name", s(p, "package_name") + ".apk");
            }
        }
    }

    private void userProducts(Map<String, String> q, JsonObject r) {
        User u = user(q);
        List<JsonObject> list = new ArrayList<>();
        for (String id : u.owned) {
            JsonObject o = item(products.get(id));
            o.addProperty("download", !isVideo(products.get(id)) && !u.downloaded.contains(id) ? "1" : "0");
            list.add(o);
        }
        page(r, "products", list, q, 40);
    }

    private void subscriptionList(java.util.Collection<String> ids, JsonObject r) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject o = subscriptions.get(id).deepCopy();
            o.remove("products");
            o.remove("subscriptions");
            out.add(o);
        }
        r.add("subscriptions", out);
    }

    /** A subscription's list: its nested subscriptions first (type "subscription", product_id = their id), then its products. */
    private List<JsonObject> subscriptionItems(JsonObject sub) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : sub.has("subscriptions") ? sub.getAsJsonArray("subscriptions") : new JsonArray()) {
            JsonObject nested = subscriptions.get(e.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("product_id", s(nested, "id"));
            o.addProperty("title", s(nested, "promo_name"));
            o.addProperty("price", nested.get("price").getAsFloat());
            o.addProperty("type", "subscription");
            JsonObject icon = new JsonObject();
            icon.addProperty("image", s(nested, "image"));
            JsonObject images = new JsonObject();
            images.add("hd_icon", new JsonArray());
            images.getAsJsonArray("hd_icon").add(icon);
            o.add("images", images);
            list.add(o);
        }
        list.addAll(items(subscriptionProducts(sub)));
        return list;
    }

    private List<String> subscriptionProducts(JsonObject sub) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : sub.getAsJsonArray("products")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private void redeem(Map<String, String> q, JsonObject r, boolean accept) {
        User u = user(q);
        need(q, "code");
        String code = q.get("code").trim();
        JsonObject c = codes.get(code);
        if (c == null) {
            throw fail(4, "The code " + code + " does not exist");
        }
        if (usedCodes.contains(code)) {
            throw fail(1, "The code " + code + " has already been redeemed");
        }
        JsonObject p = products.get(s(c, "product_id"));
        JsonObject granted = new JsonObject();
        granted.addProperty("id", s(p, "product_id"));
        granted.addProperty("promo_name", s(p, "title"));
        granted.addProperty("promo_description", s(c, "description"));
        granted.addProperty("price", String.valueOf(price(p)));
        granted.addProperty("image", icon(p));
        granted.addProperty("is_promotion", "0");
        granted.addProperty("payment", "code");
        r.add("product", granted);
        r.add("subscription", new JsonArray());
        r.addProperty("code_content", s(p, "title"));
        r.addProperty("code_content_description", s(c, "description"));
        if (accept) {
            usedCodes.add(code);
            u.owned.add(s(p, "product_id"));
        }
    }

    private void report(String action, Map<String, String> q, JsonObject r) {
        User u = optionalUser(q);
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("action", action);
        rec.put("package_name", q.getOrDefault("package_name", ""));
        rec.put("version", q.getOrDefault("version", ""));
        rec.put("username", u == null ? "" : u.username);
        rec.put("uid", q.getOrDefault("uid", ""));
        reports.add(rec);
        need(q, "package_name");
        JsonObject p = byPackage(q.get("package_name"));
        if (p == null) {
            throw fail(4, "Unknown package: " + q.get("package_name"));
        }
        if (u != null && action.equals("SubmitAppDownload")) {
            u.downloaded.add(s(p, "product_id"));
        }
        r.addProperty("ok", true);
    }

    // ------------------------------------------------------------------ JSON of catalogue items

    private JsonObject item(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"product_id", "title", "price", "type", "images", "publisher_url_id",
                "package_name", "size_bytes"}) {
            o.add(k, p.get(k).deepCopy());
        }
        o.addProperty("rating", rating(s(p, "product_id")));
        o.addProperty("publisher", s(publishers.get(s(p, "publisher_url_id")), "publisher"));
        o.addProperty("download_url", fileUrl(p));
        return o;
    }

    private JsonObject detail(JsonObject p, User u, JsonObject r) {
        JsonObject o = item(p);
        for (String k : new String[] {"is_video", "system_requirements", "supports_cardboards", "text", "author",
                "updated_formated", "version", "video_type", "languages", "min_android_version", "min_sdk",
                "total_installs", "path_video", "image"}) {
            o.add(k, p.get(k).deepCopy());
        }
        JsonObject pub = publishers.get(s(p, "publisher_url_id"));
        o.addProperty("publisher_web", s(pub, "publisher_web"));
        o.addProperty("link_legal", s(pub, "link_legal"));
        for (JsonElement e : categories) {
            if (s(e.getAsJsonObject(), "category_id").equals(s(p, "category_id"))) {
                o.add("category", e.deepCopy());
            }
        }
        JsonObject cls = new JsonObject();
        cls.addProperty("name", s(p, "classification"));
        o.add("classification", cls);
        long size = Long.parseLong(s(p, "size_bytes"));
        o.addProperty("size_bytes_formated", String.format(Locale.US, "%.1f MB", size / 1048576.0));
        String id = s(p, "product_id");
        o.addProperty("is_purchased", u != null && u.owned.contains(id) ? "1" : "0");
        o.addProperty("in_wish_list", u != null && u.wishes.contains(id) ? "1" : "0");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    private JsonObject section(JsonObject c, List<JsonObject> ps, int max) {
        JsonObject o = collectionJson(c, ps.size());
        JsonArray arr = new JsonArray();
        for (int i = 0; i < ps.size() && i < max; i++) {
            arr.add(item(ps.get(i)));
        }
        o.add("products", arr);
        return o;
    }

    private static JsonObject collectionJson(JsonObject c, int total) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"collection_id", "title", "color", "image", "text", "url_id"}) {
            if (c.has(k)) {
                o.add(k, c.get(k).deepCopy());
            }
        }
        o.addProperty("total_products", String.valueOf(total));
        return o;
    }

    private String rating(String productId) {
        float sum = 0;
        int n = 0;
        for (JsonObject o : opinions) {
            if (s(o, "product_id").equals(productId)) {
                sum += Float.parseFloat(s(o, "rating"));
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n);
    }

    private List<JsonObject> items(java.util.Collection<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(item(products.get(id)));
        }
        return list;
    }

    private static List<String> ids(List<JsonObject> ps) {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : ps) {
            ids.add(s(p, "product_id"));
        }
        return ids;
    }

    /** Writes one page of list under key, with page (1-based), num_pages (0 when empty) and num_results. */
    private static void page(JsonObject r, String key, List<JsonObject> list, Map<String, String> q, int defaultMax) {
        int max = intArg(q, "max_results", defaultMax);
        int page = intArg(q, "page", 1);
        if (max < 1) {
            throw fail(1, "max_results must be 1 or more");
        }
        int pages = (list.size() + max - 1) / max;
        if (page < 1 || page > Math.max(pages, 1)) {
            throw fail(1, "Page " + page + " does not exist: there are " + pages);
        }
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * max; i < list.size() && i < page * max; i++) {
            arr.add(list.get(i));
        }
        r.add(key, arr);
        r.addProperty("page", page);
        r.addProperty("num_pages", pages);
        r.addProperty("num_results", list.size());
    }

    // ------------------------------------------------------------------ lookups and arguments

    private List<JsonObject> visible(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        int sdk = q == null ? Integer.MAX_VALUE : intArg(q, "min_sdk", Integer.MAX_VALUE);
        for (JsonObject p : products.values()) {
            if (Integer.parseInt(s(p, "min_sdk")) <= sdk) {
                list.add(p);
            }
        }
        return list;
    }

    /** Products of a collection (a top one includes its sub-collections), of a category unless "@TODO". */
    private List<JsonObject> inCollection(String coll, String category, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : visible(q)) {
            boolean inColl = s(p, "collection_id").equals(coll) || topOf(p).equals(coll);
            if (inColl && ("@TODO".equals(category) || s(p, "category_id").equals(category))) {
                list.add(p);
            }
        }
        return list;
    }

    private String topOf(JsonObject p) {
        return parentOf.getOrDefault(s(p, "collection_id"), s(p, "collection_id"));
    }

    private String collectionId(String id) {
        if (!collections.containsKey(id)) {
            throw fail(4, "Unknown collection: " + id);
        }
        return id;
    }

    private String categoryId(String id) {
        if (!"@TODO".equals(id)) {
            for (JsonElement e : categories) {
                if (s(e.getAsJsonObject(), "category_id").equals(id)) {
                    return id;
                }
            }
            throw fail(4, "Unknown category: " + id);
        }
        return id;
    }

    private JsonObject product(Map<String, String> q) {
        need(q, "product_id");
        JsonObject p = products.get(q.get("product_id"));
        if (p == null) {
            throw fail(4, "Unknown product: " + q.get("product_id"));
        }
        return p;
    }

    private JsonObject subscription(Map<String, String> q) {
        need(q, "subscription_id");
        JsonObject sub = subscriptions.get(q.get("subscription_id"));
        if (sub == null) {
            throw fail(4, "Unknown subscription: " + q.get("subscription_id"));
        }
        return sub;
    }

    private JsonObject byPackage(String pkg) {
        for (JsonObject p : products.values()) {
            if (!s(p, "package_name").isEmpty() && s(p, "package_name").equals(pkg)) {
                return p;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose session the token names; an error when there is none. */
    private User user(Map<String, String> q) {
        if (q.getOrDefault("token", "").isEmpty()) {
            throw fail(3, "You must be logged in");
        }
        User u = users.get(sessions.get(q.get("token")));
        if (u == null) {
            throw fail(3, "Your session has ended: log in again");
        }
        return u;
    }

    /** The token's user, or null for no token or an unknown one. */
    private User optionalUser(Map<String, String> q) {
        return users.get(sessions.get(q.getOrDefault("token", "")));
    }

    /** Null without a token; the token's user otherwise (an unknown token is an error). */
    private User optionalStrictUser(Map<String, String> q) {
        return q.getOrDefault("token", "").isEmpty() ? null : user(q);
    }

    private static boolean isVideo(JsonObject p) {
        return p.get("is_video").getAsBoolean();
    }

    private static float price(JsonObject p) {
        return p.get("price").getAsFloat();
    }

    private static String icon(JsonObject p) {
        return s(p.getAsJsonObject("images").getAsJsonArray("hd_icon").get(0).getAsJsonObject(), "image");
    }

    /** Where the product's file is: its APK (no query string: the app appends ?token=..) or its video. */
    private static String fileUrl(JsonObject p) {
        return isVideo(p) ? s(p, "path_video") : SHOP + "/download/" + s(p, "package_name") + ".apk";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intArg(Map<String, String> q, String name, int dflt) {
        String v = q.getOrDefault(name, "").trim();
        if (v.isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw fail(1, "The argument " + name + " must be a whole number");
        }
    }

    private static void need(Map<String, String> q, String... names) {
        List<String> missing = new ArrayList<>();
        for (String n : names) {
            if (q.getOrDefault(n, "").trim().isEmpty()) {
                missing.add(n);
            }
        }
        if (!missing.isEmpty()) {
            throw new ApiError(2, "Missing arguments: " + String.join(", ", missing), missing);
        }
    }

    private static ApiError fail(int errno, String description) {
        return new ApiError(errno, description, null);
    }
}
