// Stand-in for the app store backend's client API (c.appstore.example/client/*, colMan/*) and its user centre
// (user.appstore.example/client/*), with the SMS gateway (codes go to the log). State is kept in memory.
package stubserver;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class StoreApi {
    /** c. host success (login/logout and data), user centre success, illegal request. */
    static final int OK = 20010000, UC_OK = 20010001, ILLEGAL = 20010003;
    static final String APP_TYPE = "com.quatetor.appManagement.entity.App";
    static final long CODE_LIFE = 5 * 60_000L, VERIFIED_LIFE = 10 * 60_000L;

    static class Grade { String userKey, userName, head, text, time; int grade; }
    static class Code { String purpose; int code; long until; }

    private final Catalogue cat;
    private final Map<String, Catalogue.User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final Map<Integer, LinkedHashMap<String, Grade>> grades = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>(), verified = new HashMap<>();
    private final Map<Integer, Integer> downloads = new HashMap<>();
    private final List<Object> uploadData = new ArrayList<>(), installor = new ArrayList<>(), collectDate = new ArrayList<>(),
            sms = new ArrayList<>();
    private final Random random = new Random();

    StoreApi(Catalogue cat) {
        this.cat = cat;
        for (Catalogue.User u : cat.d.users) users.put(u.phone, u);
        for (Catalogue.Comment c : cat.d.comments) {
            Grade g = new Grade();
            g.userKey = g.userName = c.user;
            Catalogue.User u = users.get(c.user);
            g.head = u == null ? "" : iconUrl(u.iconId);
            g.grade = c.grade;
            g.text = c.text;
            g.time = c.time;
            grades.computeIfAbsent(c.app, k -> new LinkedHashMap<>()).put(g.userKey, g);
        }
    }

    static Map<String, Object> reply(int code, String msg, Object... items) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultCode", code);
        r.put("msg", msg);
        r.put("content", Map.of("items", List.of(items)));
        return r;
    }

    private static Map<String, Object> list(int code, String msg, List<?> items) {
        Map<String, Object> r = reply(code, msg);
        r.put("content", Map.of("items", items));
        return r;
    }

    private static Map<String, Object> code(int code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultCode", code);
        r.put("msg", code == ILLEGAL ? "非法请求" : "");
        return r;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    synchronized Map<String, Object> handle(String host, String path, Map<String, String> form) {
        if (host.equals("c") && path.equals("client/uploadData")) {
            String data = form.get("jsonData");
            if (data == null) return code(ILLEGAL);
            Object parsed;
            try { parsed = new JsonParser().parse(data); } catch (Exception e) { parsed = data; }
            uploadData.add(obj("time", now(), "jsonData", parsed));
            return reply(OK, "ok");
        }
        if (host.equals("c") && path.equals("colMan/getColInfoStrById")) return colInfo(form);
        if (host.equals("user") && path.equals("client/getUserIcons")) {
            return list(UC_OK, "ok", cat.d.userIcons.stream().map(id -> obj("id", id, "httpIconUrl", iconUrl(id))).collect(Collectors.toList()));
        }
        Map<String, String> p = StoreServer.decode(form.get("params"));
        if (p == null) {
            StoreServer.log("  refused: params missing, undecodable or badly signed");
            return reply(ILLEGAL, "非法请求");
        }
        Map<String, String> shown = new LinkedHashMap<>(p);
        shown.computeIfPresent("password", (k, v) -> "***");
        StoreServer.log("  params " + StoreServer.GSON.toJson(shown));
        if (host.equals("user")) {
            switch (path) {
                case "client/sendVerifyMess": return sendCode(p.get("userName"), "register");
                case "client/sendVcodeByResetPass": return sendCode(p.get("userName"), "reset");
                case "client/doVerifyUname": return verify(p.get("userName"), p.get("vcode"));
                case "client/doRegUser": return register(p);
                case "client/doResetPass": return resetPassword(p);
                case "client/updateUserInfo": return updateUser(p);
                default: return null;
            }
        }
        if (!host.equals("c")) return null;
        String userKey = userKey(p.get("token"));
        switch (path) {
            case "client/valid":
                if (!"YOUR_API_KEY".equals(p.get("key"))) return reply(ILLEGAL, "非法请求");
                return cat.d.flags.disabled ? reply(20070001, "disabled") : reply(OK, "ok");
            case "client/login": return login(p);
            case "client/clientLogout":
                return tokens.remove(String.valueOf(p.get("token"))) != null ? reply(OK, "ok") : reply(ILLEGAL, "非法请求");
            case "client/main": {
                Catalogue.User u = users.get(userKey);
                return reply(OK, "ok", obj("marquee", cat.d.marquee, "user", u == null ? null : user(u, ""),
                        "pages", cat.d.pages.stream().map(this::page).collect(Collectors.toList())));
            }
            case "client/sycinfo":
                return reply(OK, "ok",
                        obj("notice", cat.d.notices),
                        obj("categorys", categories(0)),
                        obj("packageName", cat.d.forcedUninstall),
                        obj("name", "热词", "hotWordS", cat.d.hotWords),
                        obj("hidePackages", cat.d.hidePackages),
                        obj("installAppList", cat.d.forcedInstall.stream().map(id -> app(cat.apps.get(id))).collect(Collectors.toList())));
            case "client/appupdate": {
                Set<String> installed = new LinkedHashSet<>();
                try {
                    for (var e : new JsonParser().parse(p.get("apppackage")).getAsJsonArray()) installed.add(e.getAsString());
                } catch (Exception e) {
                    return reply(ILLEGAL, "非法请求");
                }
                return list(OK, "ok", cat.apps.values().stream().filter(a -> installed.contains(a.packageName))
                        .map(this::app).collect(Collectors.toList()));
            }
            case "client/updateappstore": {
                Catalogue.App s = cat.d.storeApp;
                if (cat.d.flags.storeUpdate && s.packageName.equals(p.get("packageName"))
                        && s.versionCode > num(String.valueOf(p.get("versionCode")), Integer.MAX_VALUE)) {
                    return reply(OK, "ok", obj("version", s.version, "forcedUpdates", s.forcedUpdates,
                            "httpDownUrlNow", Catalogue.FILES + s.apkFileName, "updateDescribe", s.description,
                            "apkFileName", s.apkFileName, "oldVer", ""));
                }
                return list(OK, "ok", List.of());
            }
            case "client/getAppInfo": {
                Catalogue.App a = cat.apps.get(num(String.valueOf(p.get("appid")), -1));
                if (a == null) a = cat.apps.values().stream().filter(x -> x.packageName.equals(p.get("pkg"))).findFirst().orElse(null);
                return a == null ? list(OK, "ok", List.of()) : reply(OK, "ok", app(a));
            }
            case "client/appdetail": {
                Catalogue.App a = cat.apps.get(num(String.valueOf(p.get("appid")), -1));
                if (a == null) return list(OK, "ok", List.of());
                Grade g = grades.getOrDefault(a.id, new LinkedHashMap<>()).get(userKey);
                int top = topCategory(a);
                List<Object> rec = cat.apps.values().stream().filter(x -> x != a && topCategory(x) == top)
                        .sorted(Comparator.comparingInt(this::downloadCount).reversed()).limit(8).map(this::app)
                        .collect(Collectors.toList());
                return reply(OK, "ok", obj("isCollect", favourites(userKey).contains(a.id) ? 1 : 0,
                        "score", g == null ? -1 : g.grade, "recommendApp", rec));
            }
            case "client/collectionOpt": {
                int id = num(String.valueOf(p.get("appid")), -1);
                if (!cat.apps.containsKey(id)) return reply(20070002, "no such app");
                if ("0".equals(p.get("type"))) { favourites(userKey).add(id); return reply(20070000, "ok"); }
                if ("1".equals(p.get("type"))) { favourites(userKey).remove(id); return reply(20070005, "ok"); }
                return reply(ILLEGAL, "非法请求");
            }
            case "client/collection":
                return list(OK, "ok", favourites(userKey).stream().map(id -> app(cat.apps.get(id))).collect(Collectors.toList()));
            case "client/getCmmentList": {
                List<Grade> all = new ArrayList<>(grades.getOrDefault(num(String.valueOf(p.get("appid")), -1), new LinkedHashMap<>()).values());
                all.sort(Comparator.comparing((Grade g) -> g.time).reversed());
                return list(OK, "ok", page(all, num(p.get("page"), 0), num(p.get("totle"), 20)).stream()
                        .map(g -> obj("grade", g.grade, "head", g.head, "specific_comment", g.text, "time", g.time,
                                "totle", all.size(), "user_name", g.userName)).collect(Collectors.toList()));
            }
            case "client/grade": {
                int id = num(String.valueOf(p.get("appid")), -1), score = num(String.valueOf(p.get("score")), -1);
                if (!cat.apps.containsKey(id) || score < 0 || score > 10) return reply(ILLEGAL, "非法请求");
                Catalogue.User u = users.get(userKey);
                Grade g = new Grade();
                g.userKey = userKey;
                g.userName = u == null ? "游客" : u.phone;
                g.head = iconUrl(u == null ? 0 : u.iconId);
                g.grade = score;
                g.text = p.getOrDefault("commentContet", "");
                g.time = now();
                LinkedHashMap<String, Grade> m = grades.computeIfAbsent(id, k -> new LinkedHashMap<>());
                m.remove(userKey);
                m.put(userKey, g);
                return reply(OK, "ok");
            }
            case "client/appwall": return appWall(p);
            case "client/appSearch": return search(p);
            case "client/getCompanyInfo":
                return reply(OK, "ok", obj("description", cat.d.company.description, "email", cat.d.company.email,
                        "phoneNumber", cat.d.company.phoneNumber, "httpIcoUrl", cat.img("company"), "httpQRcodeUrl", cat.img("qrcode")));
            case "client/getAppRemoteApp": {
                Catalogue.App r = cat.d.remoteApp;
                return r.packageName.equals(p.get("apkPackageName"))
                        ? reply(OK, "ok", obj("appDownUrl", Catalogue.FILES + r.apkFileName)) : list(OK, "ok", List.of());
            }
            case "client/getAdvert": {
                Catalogue.Advert ad = cat.d.advert;
                if (ad.offlineTime.compareTo(now()) <= 0) return list(OK, "ok", List.of());
                return reply(OK, "ok", obj("advertKey", ad.key, "httpDownUrlNow", cat.img("advert"), "fileType", ad.fileType,
                        "offlineTime", ad.offlineTime));
            }
            case "client/installor":
                if (p.get("packageName") == null) return reply(ILLEGAL, "非法请求");
                installor.add(obj("time", now(), "user", userKey, "mac", p.get("mac"), "packageName", p.get("packageName"), "type", p.get("type")));
                return reply(OK, "ok");
            case "client/collectDate": {
                Object data;
                try { data = new JsonParser().parse(p.get("appstore_data")); } catch (Exception e) { return reply(ILLEGAL, "非法请求"); }
                collectDate.add(obj("time", now(), "appstore_data", data));
                return reply(OK, "ok");
            }
            default: return null;
        }
    }

    /** Test controls: uploads, sms (the SMS outbox; ?expire=phone ages its pending code), config (?disabled=0|1&storeUpdate=0|1&storeForced=0|1&apkPace=ms&touchPage=<page id>: its updateDate becomes now). */
    synchronized Map<String, Object> control(String what, Map<String, String> q) {
        switch (what) {
            case "uploads":
                return obj("uploadData", new ArrayList<>(uploadData), "installor", new ArrayList<>(installor),
                        "collectDate", new ArrayList<>(collectDate));
            case "sms": {
                Code c = codes.get(String.valueOf(q.get("expire")));
                if (c != null) c.until = System.currentTimeMillis() - 1;
                return obj("sms", sms);
            }
            case "config":
                if (q.containsKey("disabled")) cat.d.flags.disabled = "1".equals(q.get("disabled")) || "true".equals(q.get("disabled"));
                if (q.containsKey("storeUpdate")) cat.d.flags.storeUpdate = "1".equals(q.get("storeUpdate")) || "true".equals(q.get("storeUpdate"));
                if (q.containsKey("storeForced")) cat.d.storeApp.forcedUpdates = "1".equals(q.get("storeForced")) ? 1 : 0;
                if (q.containsKey("apkPace")) cat.d.flags.apkPace = Math.max(0, num(q.get("apkPace"), 0));
                if (q.containsKey("touchPage")) cat.d.pages.stream().filter(pg -> pg.id == num(q.get("touchPage"), -1)).forEach(pg -> pg.updateDate = now());
                if (!q.isEmpty()) StoreServer.log("  config now " + StoreServer.GSON.toJson(cat.d.flags) + " storeForced " + cat.d.storeApp.forcedUpdates);
                return obj("disabled", cat.d.flags.disabled, "storeUpdate", cat.d.flags.storeUpdate,
                        "storeForced", cat.d.storeApp.forcedUpdates == 1, "apkPace", cat.d.flags.apkPace);
            default: return obj("error", "unknown: " + what);
        }
    }

    /** The APK behind appDownLoadUrl; counts adds one to its downloadCount. */
    synchronized Catalogue.App download(String appid, boolean counts) {
        Catalogue.App a = cat.apps.get(num(String.valueOf(appid), -1));
        if (a != null && counts) downloads.merge(a.id, 1, Integer::sum);
        return a;
    }

    String webPage(String name) {
        for (Catalogue.Web w : cat.d.webPages) {
            if (!w.name.equals(name)) continue;
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(w.title)
                    .append("</title></head><body style=\"background:#123;color:#fff;font-size:28px\"><h1>").append(w.title)
                    .append("</h1><p>").append(w.text).append("</p>\n");
            for (int id : w.columns) {
                Catalogue.Column c = column(id);
                sb.append("<p><button onclick=\"window.activity.lancher('com.quatetor.appstore.activity.AppWallActivity','")
                        .append(c.id).append("&amp;#&amp;1&amp;#&amp;").append(c.name).append("')\">").append(c.name).append("</button></p>\n");
            }
            for (int id : w.apps) {
                Catalogue.App a = cat.apps.get(id);
                sb.append("<p><button onclick=\"window.activity.lancher('com.quatetor.appstore.activity.DetailActivity','")
                        .append(a.id).append("')\"><img src=\"").append(cat.img("app_" + a.id)).append("\" width=\"64\"> ")
                        .append(a.name).append("</button></p>\n");
            }
            return sb.append("</body></html>\n").toString();
        }
        return null;
    }

    // ---- user centre ----

    private Map<String, Object> sendCode(String phone, String purpose) {
        if (phone == null || !phone.matches("\\d{11}")) return code(ILLEGAL);
        if (purpose.equals("register") && users.containsKey(phone)) return code(20020001);
        if (purpose.equals("reset") && !users.containsKey(phone)) return code(20020006);
        Code c = new Code();
        c.purpose = purpose;
        c.code = 100000 + random.nextInt(900000);
        c.until = System.currentTimeMillis() + CODE_LIFE;
        codes.put(phone, c);
        sms.add(obj("time", now(), "phone", phone, "purpose", purpose, "code", c.code));
        StoreServer.log("SMS to " + phone + ": verification code " + c.code + " (" + purpose + ")");
        return code(UC_OK);
    }

    private Map<String, Object> verify(String phone, String vcode) {
        Code c = codes.get(String.valueOf(phone));
        if (c == null || num(String.valueOf(vcode), -1) != c.code) return code(20020002);
        codes.remove(phone);
        if (c.until < System.currentTimeMillis()) return code(20020003);
        c.until = System.currentTimeMillis() + VERIFIED_LIFE;
        verified.put(phone, c);
        return code(UC_OK);
    }

    private boolean takeVerified(String phone, String purpose) {
        Code c = verified.get(String.valueOf(phone));
        if (c == null || !c.purpose.equals(purpose) || c.until < System.currentTimeMillis()) return false;
        verified.remove(phone);
        return true;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("userName"), pw = p.get("password");
        if (phone == null || pw == null || pw.isEmpty()) return code(ILLEGAL);
        if (users.containsKey(phone)) return code(20020001);
        if (!takeVerified(phone, "register")) return code(20020004);
        Catalogue.User u = new Catalogue.User();
        u.phone = phone;
        u.password = pw;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        u.gender = "1";
        u.iconId = cat.d.userIcons.get(0);
        users.put(phone, u);
        return code(UC_OK);
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        Catalogue.User u = users.get(String.valueOf(p.get("userName")));
        String pw = p.get("password");
        if (u == null || pw == null || pw.isEmpty()) return code(ILLEGAL);
        if (!takeVerified(u.phone, "reset")) return code(20020004);
        u.password = pw;
        return code(UC_OK);
    }

    private Map<String, Object> updateUser(Map<String, String> p) {
        Catalogue.User u = users.get(String.valueOf(p.get("userName")));
        if (u == null) return code(20020006);
        if (p.get("nickName") != null && !p.get("nickName").isEmpty()) u.nickName = p.get("nickName");
        if ("0".equals(p.get("gender")) || "1".equals(p.get("gender"))) u.gender = p.get("gender");
        int icon = num(String.valueOf(p.get("iconId")), -1);
        if (cat.d.userIcons.contains(icon)) u.iconId = icon;
        return code(UC_OK);
    }

    private Map<String, Object> login(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), itv = p.getOrDefault("itvAccount", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> r;
        if (phone.isEmpty()) {
            tokens.put(token, "");
            r = reply(OK, token, obj("userName", "00000000000", "nickName", "游客", "httpIconUrl", iconUrl(0),
                    "icoId", 0, "gender", "1", "itvAccount", itv));
        } else {
            Catalogue.User u = users.get(phone);
            if (u == null || !u.password.equals(p.get("password"))) return reply(20014001, "用户名或密码错误");
            tokens.put(token, phone);
            r = reply(OK, token, user(u, itv));
        }
        StoreServer.log("  login " + (phone.isEmpty() ? "guest" : phone) + " token " + token);
        return r;
    }

    // ---- catalogue ----

    private Map<String, Object> colInfo(Map<String, String> q) {
        int id = num(String.valueOf(q.get("id")), -1);
        if ("2".equals(q.get("idType"))) {
            Catalogue.Fun f = fun(id);
            return f == null ? list(OK, "ok", List.of()) : reply(OK, "ok", fun(f));
        }
        Catalogue.Column c = column(id);
        return c == null ? list(OK, "ok", List.of()) : reply(OK, "ok", column(c));
    }

    private Map<String, Object> appWall(Map<String, String> p) {
        int id = num(String.valueOf(p.get("id")), -1), first = num(String.valueOf(p.get("first")), 0);
        List<Catalogue.App> apps;
        if ("1".equals(p.get("idType"))) {
            Catalogue.Column c = column(id);
            if (c == null) return list(OK, "ok", List.of());
            apps = c.apps.stream().map(cat.apps::get).collect(Collectors.toList());
        } else if ("2".equals(p.get("idType"))) {
            if (fun(id) == null) return list(OK, "ok", List.of());
            apps = new ArrayList<>(cat.apps.values());
        } else {
            return reply(ILLEGAL, "非法请求");
        }
        for (String k : new String[]{"first", "second", "third"}) {
            int c = num(String.valueOf(p.get(k)), 0);
            if (c != 0) apps = apps.stream().filter(a -> a.category == c || topCategory(a) == c).collect(Collectors.toList());
        }
        sort(apps, p.get("funCondition"));
        int size = Math.max(1, num(String.valueOf(p.get("count")), 20)), pg = num(String.valueOf(p.get("page")), 0);
        List<Catalogue.App> shown = page(apps, pg, size);
        return reply(OK, "ok", obj("appList", shown.stream().map(this::app).collect(Collectors.toList()),
                "categorys", "2".equals(p.get("fromPage")) ? List.of() : categories(first),
                "totle", apps.size(), "hasNextPage", (pg + 1L) * size < apps.size()));
    }

    private Map<String, Object> search(Map<String, String> p) {
        String key = String.valueOf(p.getOrDefault("keyWord", "")).trim();
        List<Catalogue.App> hits = cat.apps.values().stream().filter(a -> key.isEmpty()
                || a.initials.toUpperCase().contains(key.toUpperCase()) || a.name.toLowerCase().contains(key.toLowerCase()))
                .sorted(Comparator.comparingInt(this::downloadCount).reversed()).collect(Collectors.toList());
        List<Object> counts = new ArrayList<>();
        for (Catalogue.Cat top : cat.d.categories) {
            long n = hits.stream().filter(a -> topCategory(a) == top.id).count();
            if (n > 0) counts.add(obj("name", top.name, "totle", String.valueOf(n), "type", String.valueOf(top.id)));
        }
        String type = p.getOrDefault("type", "all");
        if (!type.equals("all")) hits = hits.stream().filter(a -> String.valueOf(topCategory(a)).equals(type)).collect(Collectors.toList());
        int size = Math.max(1, num(String.valueOf(p.get("totle")), 60)), pg = num(String.valueOf(p.get("page")), 0);
        return reply(OK, "ok", obj("name", "搜索结果", "hasNextPage", (pg + 1L) * size < hits.size(),
                "appList", page(hits, pg, size).stream().map(this::app).collect(Collectors.toList()),
                "resultCount", "true".equals(p.get("flage")) ? counts : null));
    }

    private void sort(List<Catalogue.App> apps, String how) {
        if ("1".equals(how)) apps.sort(Comparator.comparingInt(this::downloadCount).reversed());
        else if ("2".equals(how)) apps.sort(Comparator.comparing((Catalogue.App a) -> a.createDate).reversed());
        else if ("4".equals(how)) apps.sort(Comparator.comparingInt(this::score).reversed());
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (int) Math.min(all.size(), Math.max(0, page) * (long) size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Map<String, Object> page(Catalogue.Page pg) {
        List<Object> tiles = new ArrayList<>();
        for (Catalogue.Tile t : pg.tiles) {
            Object content = t.type == 1 ? column(column(t.ref)) : t.type == 2 ? fun(fun(t.ref)) : t.type == 3 ? app(cat.apps.get(t.ref)) : obj();
            String link = t.type == 5 ? Catalogue.C + "web/" + t.web + ".html" : t.type == 3 ? cat.apps.get(t.ref).packageName : "";
            tiles.add(obj("number", t.number, "contentType", t.type, "httpImageUrl", cat.img("tile_" + pg.id + "_" + t.number),
                    "webOrPackage", link, "content", content));
        }
        return obj("id", pg.id, "name", pg.name, "serialSumber", pg.id, "httpImageUrl", cat.img("page_" + pg.id),
                "pageDesc", pg.desc, "pageNO", pg.pageNO, "recommendLocationCount", tiles.size(), "updateDate", pg.updateDate,
                "recPoss", tiles);
    }

    private Catalogue.Column column(int id) { return cat.d.columns.stream().filter(c -> c.id == id).findFirst().orElse(null); }

    private Catalogue.Fun fun(int id) { return cat.d.funs.stream().filter(f -> f.id == id).findFirst().orElse(null); }

    private Map<String, Object> column(Catalogue.Column c) {
        return obj("id", c.id, "name", c.name, "subCount", c.apps.size(), "desp", c.desp, "columnsType", APP_TYPE,
                "columnsLevel", 1, "httpImgUrl", cat.img("column_" + c.id), "createDate", c.createDate,
                "httpBgImgUrl", cat.img("columnbg_" + c.id));
    }

    private Map<String, Object> fun(Catalogue.Fun f) {
        return obj("id", f.id, "name", f.name, "funType", APP_TYPE, "firstCategoryId", f.firstCategoryId,
                "secondCategoryId", f.secondCategoryId, "funFilterCondition", obj("uniqueId", f.sort));
    }

    /** Top level with children when first is 0, else [that category with its children]. */
    private List<Object> categories(int first) {
        return cat.d.categories.stream().filter(c -> first == 0 || c.id == first).map(c -> obj("id", c.id, "parentId", 0, "name", c.name,
                "childCategory", c.children.stream().map(s -> obj("id", s.id, "parentId", c.id, "name", s.name, "childCategory", List.of()))
                        .collect(Collectors.toList()))).collect(Collectors.toList());
    }

    private int topCategory(Catalogue.App a) {
        Catalogue.Cat c = cat.cats.get(a.category);
        return c == null ? 0 : c.parent == 0 ? c.id : c.parent;
    }

    private int downloadCount(Catalogue.App a) { return a.downloads + downloads.getOrDefault(a.id, 0); }

    /** Rounded mean of the grades given, or the catalogue score when there are none. */
    private int score(Catalogue.App a) {
        Map<String, Grade> g = grades.get(a.id);
        if (g == null || g.isEmpty()) return a.score;
        return (int) Math.round(g.values().stream().mapToInt(x -> x.grade).average().orElse(a.score));
    }

    Map<String, Object> app(Catalogue.App a) {
        return obj("id", a.id, "name", a.name, "packageName", a.packageName, "version", a.version, "versionCode", a.versionCode,
                "forcedUpdates", a.forcedUpdates, "apkFileName", a.apkFileName, "apkSize", (int) ((a.apk.length() + 1023) / 1024),
                "appDownLoadUrl", Catalogue.C + "download?appid=" + a.id, "httpDownUrlNow", Catalogue.FILES + a.apkFileName,
                "httpIco", cat.img("app_" + a.id), "appStatistics", obj("downloadCount", downloadCount(a)), "aveccore", score(a),
                "createDate", a.createDate, "desp", a.description, "developer", a.developer, "language", a.language,
                "images", List.of(obj("httpUrl", cat.img("shot_" + a.id + "_1")), obj("httpUrl", cat.img("shot_" + a.id + "_2"))),
                "operationType", a.operationType.stream().map(t -> obj("opType", t)).collect(Collectors.toList()),
                "terminalType", a.terminalType);
    }

    private Map<String, Object> user(Catalogue.User u, String itv) {
        return obj("userName", u.phone, "nickName", u.nickName, "httpIconUrl", iconUrl(u.iconId), "icoId", u.iconId,
                "gender", u.gender, "itvAccount", itv);
    }

    private String iconUrl(int id) { return cat.img("head_" + id); }

    /** The phone of the token's user, or "guest" for a guest or an unknown token. */
    private String userKey(String token) {
        String phone = tokens.get(String.valueOf(token));
        return phone == null || phone.isEmpty() ? "guest" : phone;
    }

    private Set<Integer> favourites(String userKey) { return favourites.computeIfAbsent(userKey, k -> new LinkedHashSet<>()); }
}
