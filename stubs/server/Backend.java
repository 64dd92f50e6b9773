/*
 * Stand-in for the app's backend server, which can't be had: the endpoints themselves. Each call
 * is answered from the seed data (data.json) and from what earlier calls changed, all in memory.
 * Replies are one JSON object with "code" ("200" on success); error replies carry the message as
 * "msg", "info" and "data" alike, since each screen reads a different one of them. A missing or
 * unknown token answers code "401" with "请先登录".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the app's API calls from JSON seed data read once from a file, keeping every later change
 * in memory only. call sends each path to one handler, which reads string parameters through p (an
 * absent key reads as empty) and answers through ok, okText, err or notLoggedIn; an unknown path
 * gives null. Logged-in calls look up the token in tokens, which issueToken fills and logout or
 * logoutEverywhere clears. sendSms stores one code per phone, and checkCode removes it on a match.
 * Both call and image are synchronized, so one lock guards all of this state.
 */
final class Backend {
    static final class Image {
        final String type;
        final byte[] bytes;

        Image(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_KEY = Pattern.compile("data\\[\\d+]\\[id]");
    private static final Map<String, String> ORDER_STATES = new HashMap<>();

    static {
        ORDER_STATES.put("1", "待支付");
        ORDER_STATES.put("5", "已支付");
        ORDER_STATES.put("6", "退款审核中");
        ORDER_STATES.put("7", "已退款");
    }

    private final JsonObject db;
    private final List<JsonObject> areas, users, schools, insts, comments, articles, orders, messages;
    private final List<JsonObject> history = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> user id
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final Set<String> likes = new HashSet<>();            // "user id/comment id"
    private final Set<String> phoneChecked = new HashSet<>();     // users past udmobile
    private final Map<String, String> unbound = new HashMap<>();  // openid -> user since bound to another WeChat
    private final Map<String, byte[]> uploads = new HashMap<>();  // path -> image bytes
    private final Set<String> imagePaths = new HashSet<>();
    private final byte[] placeholder = placeholderPng();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    Backend(File file) {
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + file.getAbsolutePath(), e);
        }
        areas = list("areas");
        users = list("users");
        schools = list("schools");
        insts = list("institutions");
        comments = list("comments");
        articles = list("articles");
        orders = list("orders");
        messages = list("messages");
        collectImages(db);
    }

    // ---- routing -------------------------------------------------------------------------

    /** The reply to an API path (without its leading slash), or null when the path is no API. */
    synchronized JsonObject call(String path, Map<String, String> p) {
        switch (path) {
            case "index/api/baner": return ok(db.get("banners"));
            case "index/api/newhot": return newHot();
            case "index/api/schoolcate": return schoolCates();
            case "index/api/art-list": return articleList(p);
            case "index/api/art-detail": return articleDetail(p);
            case "index/api/commentajax": return commentList(p);
            case "index/api/search": return search(p);
            case "index/api/pplan": return ok(db.get("pplan"));
            case "index/api/a-cate": return ok(obj("list", db.get("videos")));
            case "index/api/a-list": return ok(obj("qas", db.get("qas")));
            case "index/api/admit-form": return admitForm(p);
            case "index/api/about": return ok(db.get("about"));
            case "index/api/comment": return ok(db.get("contact"));
            case "message_board/api/create": return feedback(p);
            case "school/api/list": return placeList(schools, p, "1");
            case "culture/api/list": return placeList(insts, p, "4");
            case "school/api/detail": return detail(schools, p, "1");
            case "culture/api/detail": return detail(insts, p, "4");
            case "school/api/remark": return remarks(p, "1");
            case "culture/api/remark": return remarks(p, "4");
            case "school/api/maps": return maps(p);
            case "comment/api/update": return updateComment(p);
            case "comment/api/support": return support(p);
            case "web_user/api/sendmobilesmscode": return sendSms(p);
            case "web_user/api/register": return register(p);
            case "web_user/api/login": return login(p);
            case "web_user/api/wxlogin": return wxLogin(p);
            case "web_user/api/wxbind": return wxBind(p);
            case "web_user/api/logout": return logout(p);
            case "web_user/api/forget": return forget(p);
            case "web_user/api/uppwd": return changePassword(p);
            case "web_user/api/udmobile": return checkOldPhone(p);
            case "web_user/api/udmobilereg": return setNewPhone(p);
            case "web_user/api/byuser": return profile(p);
            case "web_user/api/latest": return saveProfile(p);
            case "web_user/api/uploadimg": return upload(p);
            case "web_user/api/history": return historyList(p);
            case "web_user/api/dhistory": return deleteHistory(p);
            case "web_user/api/mymessage": return myMessages(p);
            case "web_user/api/deletecomment": return deleteComments(p);
            case "web_user/api/pay": return pay(p);
            case "web_user/api/mycourse": return myCourses(p);
            case "web_user/api/refund": return refund(p);
            default: return null;
        }
    }

    /** An uploaded image, or the placeholder PNG for an image path the data names, or null. */
    synchronized Image image(String path) {
        byte[] upload = uploads.get(path);
        if (upload != null) {
            return new Image("image/jpeg", upload);
        }
        return imagePaths.contains(path) ? new Image("image/png", placeholder) : null;
    }

    // ---- home, lists, details ------------------------------------------------------------

    private JsonObject newHot() {
        // The most liked institution reviews; a row opens the institution's review tab.
        JsonArray rows = new JsonArray();
        comments.stream().filter(c -> s(c, "type").equals("4"))
                .sorted(Comparator.comparingDouble((JsonObject c) -> num(s(c, "support"))).reversed()
                        .thenComparing(Comparator.comparing((JsonObject c) -> s(c, "created_time")).reversed()))
                .limit(10).forEach(c -> {
                    JsonObject inst = find(insts, s(c, "target_id"));
                    if (inst == null) {
                        return;
                    }
                    JsonObject r = obj("id", s(inst, "id"), "title", s(inst, "title"), "city", areaName(inst),
                            "image", s(inst, "image"), "comments", count(inst, "4"), "content", s(c, "content"),
                            "avatar", s(c, "user_avatar"), "user", s(c, "user_name"),
                            "created_time", s(c, "created_time"), "supp", s(c, "support"));
                    album(r, c);
                    rows.add(r);
                });
        return ok(rows);
    }

    private JsonObject schoolCates() {
        JsonArray rows = new JsonArray();
        String[][] cates = {{"1", "小学"}, {"2", "初中"}, {"3", "高中"}};
        for (String[] c : cates) {
            rows.add(obj("cate", c[0], "name", c[1], "count",
                    String.valueOf(schools.stream().filter(x -> s(x, "cate").equals(c[0])).count())));
        }
        return ok(rows);
    }

    private JsonObject placeList(List<JsonObject> all, Map<String, String> p, String reviewType) {
        List<JsonObject> found = all.stream().filter(o -> matches(o, p, "cate") && matches(o, p, "type")
                && matches(o, p, "area") && (p(p, "subject").isEmpty()
                || p(p, "subject").equals(s(o, "subject")) || p(p, "subject").equals(s(o, "subject_cate"))))
                .collect(Collectors.toList());
        String order = p(p, "order");
        Comparator<JsonObject> by = order.equals("is_hot")
                ? Comparator.comparingDouble((JsonObject o) -> num(s(o, "is_hot"))).thenComparingDouble(o -> num(s(o, "score")))
                : order.equals("comments") ? Comparator.comparingDouble((JsonObject o) -> num(count(o, reviewType)))
                : order.isEmpty() ? Comparator.comparingDouble((JsonObject o) -> 0)
                : Comparator.comparingDouble((JsonObject o) -> num(s(o, order)));
        if (!p(p, "order_type").equalsIgnoreCase("ASC")) {
            by = by.reversed();
        }
        found.sort(by.thenComparingDouble(o -> num(s(o, "id"))));
        JsonArray rows = new JsonArray();
        for (JsonObject o : page(found, (int) num(p(p, "page")), size(p, 20))) {
            JsonObject r = obj("id", s(o, "id"), "title", s(o, "title"), "address", s(o, "address"),
                    "comments", count(o, reviewType), "score", s(o, "score"), "image", s(o, "image"),
                    "is_hot", s(o, "is_hot"), "area_name", areaName(o), "lat", s(o, "lat"), "lng", s(o, "lng"));
            rows.add(r);
        }
        JsonObject data = obj("schools", rows);
        if (reviewType.equals("1")) {
            data.add("area", areaArray()); // the map's district menu asks this path with no body
        }
        return ok(data);
    }

    private JsonObject detail(List<JsonObject> all, Map<String, String> p, String reviewType) {
        JsonObject o = find(all, p(p, "id"));
        if (o == null) {
            return err("学校不存在");
        }
        JsonObject d = o.deepCopy();
        d.addProperty("area_name", areaName(o));
        d.addProperty("comments", count(o, reviewType));
        d.remove("fraction");
        if (!d.has("course")) {
            d.add("course", new JsonArray());
        }
        for (JsonElement course : d.getAsJsonArray("course")) {
            course.getAsJsonObject().addProperty("school_title", s(o, "title"));
        }
        JsonObject user = user(p);
        if (user != null) { // a logged-in view goes into the viewing history
            String type = reviewType.equals("1") ? "1" : "2";
            JsonObject h = history.stream().filter(x -> s(x, "user_id").equals(s(user, "id"))
                    && s(x, "type").equals(type) && s(x, "school_id").equals(s(o, "id"))).findFirst().orElse(null);
            if (h == null) {
                h = obj("id", newId(), "user_id", s(user, "id"), "type", type, "school_id", s(o, "id"), "clicks", "0");
                history.add(h);
            }
            h.addProperty("clicks", String.valueOf((int) num(s(h, "clicks")) + 1));
            h.addProperty("updated_time", now());
        }
        return ok(d);
    }

    private JsonObject remarks(Map<String, String> p, String type) {
        JsonArray rows = new JsonArray();
        comments.stream().filter(c -> s(c, "type").equals(type) && s(c, "target_id").equals(p(p, "id")))
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "created_time")).reversed())
                .forEach(c -> rows.add(commentRow(c)));
        return ok(rows);
    }

    private JsonObject maps(Map<String, String> p) {
        boolean all = p(p, "first").equals("true");
        JsonObject bySchool = new JsonObject();
        for (JsonObject a : areas) {
            JsonArray marks = new JsonArray();
            schools.stream().filter(o -> s(o, "area").equals(s(a, "id"))
                    && (all || matches(o, p, "cate") && matches(o, p, "type") && matches(o, p, "area")))
                    .forEach(o -> marks.add(obj("id", s(o, "id"), "title", s(o, "title"), "lat", s(o, "lat"), "lng", s(o, "lng"))));
            bySchool.add(s(a, "name"), marks);
        }
        JsonObject data = obj("area", areaArray());
        data.add("school", bySchool);
        return ok(data);
    }

    private JsonObject search(Map<String, String> p) {
        String q = p(p, "search").trim();
        if (q.isEmpty()) {
            return err("请输入学校名称");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : schools) {
            if (s(o, "title").contains(q)) {
                JsonObject r = obj("id", s(o, "id"), "title", s(o, "title"), "address", s(o, "address"),
                        "score", s(o, "score"), "image", s(o, "image"));
                r.add("area", obj("lat", s(o, "lat"), "lng", s(o, "lng")));
                rows.add(r);
            }
        }
        return ok(obj("data", obj("list", rows)));
    }

    private JsonObject admitForm(Map<String, String> p) {
        if (user(p) == null) {
            return notLoggedIn();
        }
        double score;
        try {
            score = Double.parseDouble(p(p, "snum").trim());
        } catch (NumberFormatException e) {
            return err("请输入正确的分数");
        }
        String name = p(p, "schools").trim();
        JsonObject school = schools.stream().filter(o -> s(o, "title").equals(name)).findFirst()
                .orElse(name.isEmpty() ? null : schools.stream().filter(o -> s(o, "title").contains(name)).findFirst().orElse(null));
        if (school == null) {
            return err("没有找到该学校");
        }
        if (s(school, "fraction").isEmpty()) {
            return err("该学校暂无录取分数线");
        }
        // Chance of admission: a logistic curve around the school's admission line.
        double line = num(s(school, "fraction"));
        long pct = Math.max(1, Math.min(99, Math.round(100 / (1 + Math.exp((line - score) / 12)))));
        JsonObject sub = obj("user", p(p, "name"), "snum", p(p, "snum"), "name", s(school, "title"), "subs", String.valueOf(pct));
        JsonArray recommends = new JsonArray();
        schools.stream().filter(o -> o != school && !s(o, "fraction").isEmpty() && num(s(o, "fraction")) <= score)
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(s(o, "fraction"))).reversed()).limit(5)
                .forEach(o -> recommends.add(obj("id", s(o, "id"), "image", s(o, "image"), "title", s(o, "title"),
                        "address", s(o, "address"), "fraction", s(o, "fraction"))));
        JsonObject data = obj("sub", sub);
        data.add("recommends", obj("list", recommends));
        return ok(data);
    }

    // ---- articles, comments --------------------------------------------------------------

    private JsonObject articleList(Map<String, String> p) {
        List<JsonObject> found = articles.stream().filter(a -> matches(a, p, "cate"))
                .sorted(Comparator.comparing((JsonObject a) -> s(a, "created_time")).reversed()).collect(Collectors.toList());
        JsonArray rows = new JsonArray();
        for (JsonObject a : page(found, Math.max(1, (int) num(p(p, "page"))) - 1, size(p, 10))) {
            JsonObject r = obj("id", s(a, "id"), "title", s(a, "title"), "created_time", s(a, "created_time"),
                    "view_count", s(a, "view_count"));
            r.add("image", a.get("image"));
            rows.add(r);
        }
        return ok(obj("list", rows));
    }

    private JsonObject articleDetail(Map<String, String> p) {
        JsonObject a = find(articles, p(p, "id"));
        if (a == null) {
            return err("文章不存在");
        }
        a.addProperty("view_count", String.valueOf((int) num(s(a, "view_count")) + 1));
        JsonObject d = a.deepCopy();
        JsonArray rows = new JsonArray();
        comments.stream().filter(c -> s(c, "type").equals("2") && s(c, "target_id").equals(s(a, "id")))
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "created_time")).reversed())
                .forEach(c -> rows.add(commentRow(c)));
        d.add("comment", obj("list", rows));
        return ok(d);
    }

    private JsonObject commentList(Map<String, String> p) {
        // order: "" likes high to low, "1" likes low to high, "2" newest first, "3" oldest first
        String order = p(p, "order");
        Comparator<JsonObject> by = order.equals("2") || order.equals("3")
                ? Comparator.comparing((JsonObject c) -> s(c, "created_time"))
                : Comparator.comparingDouble((JsonObject c) -> num(s(c, "support")));
        if (!order.equals("1") && !order.equals("3")) {
            by = by.reversed();
        }
        List<JsonObject> found = comments.stream().filter(c -> !s(c, "type").equals("2")).sorted(by).collect(Collectors.toList());
        JsonArray rows = new JsonArray();
        for (JsonObject c : page(found, (int) num(p(p, "page")), size(p, 20))) {
            JsonObject place = target(c);
            JsonObject r = obj("id", s(c, "id"), "supp", s(c, "support"), "title", s(place, "title"),
                    "avatar", s(c, "user_avatar"), "content", s(c, "content"), "created_time", s(c, "created_time"),
                    "user", s(c, "user_name"), "score", s(place, "score"));
            album(r, c);
            rows.add(r);
        }
        return ok(rows);
    }

    private JsonObject updateComment(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        String content = p(p, "content").trim();
        if (content.isEmpty()) {
            return err("内容不能为空");
        }
        JsonArray album = new JsonArray();
        for (String id : p(p, "album").split(",")) {
            if (uploads.containsKey(uploadPath(id.trim()))) {
                album.add(uploadPath(id.trim()));
            }
        }
        if (!p(p, "id").isEmpty()) { // editing one's own comment
            JsonObject c = find(comments, p(p, "id"));
            if (c == null || !s(c, "user_id").equals(s(user, "id"))) {
                return err("评论不存在");
            }
            c.addProperty("content", content);
            if (p.containsKey("album")) {
                c.add("album", album);
            }
            return okText("修改成功");
        }
        String type = p(p, "type");
        String target = type.equals("2") ? p(p, "article_id") : p(p, "school_id");
        List<JsonObject> places = type.equals("1") ? schools : type.equals("4") ? insts : type.equals("2") ? articles : null;
        if (places == null || find(places, target) == null) {
            return err(type.equals("2") ? "文章不存在" : "学校不存在");
        }
        JsonObject c = obj("id", newId(), "type", type, "target_id", target, "user_id", s(user, "id"),
                "user_name", s(user, "user"), "user_avatar", s(user, "avatar"), "content", content,
                "support", "0", "created_time", now());
        c.add("album", album);
        comments.add(c);
        return okText("发布成功");
    }

    private JsonObject support(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject c = find(comments, p(p, "id"));
        if (c == null) {
            return err("评论不存在");
        }
        if (!likes.add(s(user, "id") + "/" + s(c, "id"))) {
            return err("您已经点过赞了");
        }
        c.addProperty("support", String.valueOf((int) num(s(c, "support")) + 1));
        return okText("点赞成功");
    }

    private JsonObject myMessages(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        // "list": the user's own comments, with the fields of both comment message adapters;
        // "system": the system messages for this user.
        JsonArray mine = new JsonArray();
        comments.stream().filter(c -> s(c, "user_id").equals(s(user, "id")))
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "created_time")).reversed()).forEach(c -> {
                    String place = s(target(c), "title");
                    JsonObject r = obj("id", s(c, "id"), "type", s(c, "type"), "content", s(c, "content"),
                            "avatar", s(c, "user_avatar"), "c_name", s(c, "user_name"), "s_name", place, "p_name", place,
                            "create_time", s(c, "created_time"), "created_time", s(c, "created_time"), "support", s(c, "support"));
                    album(r, c);
                    mine.add(r);
                });
        JsonArray system = new JsonArray();
        messages.stream().filter(m -> s(m, "user_id").isEmpty() || s(m, "user_id").equals(s(user, "id")))
                .forEach(m -> system.add(obj("id", s(m, "id"), "type", s(m, "type"), "content", s(m, "content"),
                        "create_time", s(m, "create_time"))));
        JsonObject data = obj("list", mine);
        data.add("system", system);
        return ok(data);
    }

    private JsonObject deleteComments(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        Set<String> ids = ids(p);
        comments.removeIf(c -> ids.contains(s(c, "id")) && s(c, "user_id").equals(s(user, "id")));
        return okText("删除成功");
    }

    private JsonObject feedback(Map<String, String> p) {
        if (p(p, "mmobile").trim().isEmpty() || p(p, "mcontent").trim().isEmpty()) {
            return err("请填写手机号和内容");
        }
        feedback.add(obj("mobile", p(p, "mmobile"), "content", p(p, "mcontent"), "created_time", now()));
        System.out.println("stub server: feedback from " + p(p, "mmobile") + ": " + p(p, "mcontent"));
        return okText("提交成功");
    }

    // ---- users ---------------------------------------------------------------------------

    private JsonObject sendSms(Map<String, String> p) {
        String mobile = p(p, "mobile").trim();
        if (!PHONE.matcher(mobile).matches()) {
            return err("请输入正确的手机号");
        }
        JsonObject owner = byPhone(mobile);
        switch (p(p, "sendType")) {
            case "verifyRegister":
                if (owner != null) {
                    return err("该手机号已注册");
                }
                break;
            case "verifyForget":
                if (owner == null) {
                    return err("该手机号未注册");
                }
                break;
            case "verifyUppwd":
            case "verifyUdmobile":
                JsonObject user = user(p);
                if (user == null) {
                    return notLoggedIn();
                }
                if (!s(user, "mobile").equals(mobile)) {
                    return err("手机号与当前账号不符");
                }
                break;
            case "verifyUdmobilereg":
                if (user(p) == null) {
                    return notLoggedIn();
                }
                if (owner != null) {
                    return err("该手机号已注册");
                }
                break;
            default:
                return err("验证码类型错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.setProperty("stub.sms." + mobile, code); // readable from any class loader of the JVM
        System.out.println("SMS code for " + mobile + ": " + code);
        return okText("验证码已发送");
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = p(p, "mobile").trim(), openid = p(p, "openid");
        if (!PHONE.matcher(mobile).matches()) {
            return err("请输入正确的手机号");
        }
        if (byPhone(mobile) != null) {
            return err("该手机号已注册");
        }
        JsonObject bad = checkPassword(p);
        if (bad == null) {
            bad = checkCode(mobile, p);
        }
        if (bad != null) {
            return bad;
        }
        if (!openid.isEmpty() && byOpenid(openid) != null) {
            return err("该微信已绑定其他账号");
        }
        JsonObject user = obj("id", newId(), "mobile", mobile, "password", p(p, "password"),
                "type", p(p, "type").equals("2") ? "2" : "1", "user", "用户" + mobile.substring(7),
                "name", "", "sex", "1", "address", "", "avatar", "", "openid", openid);
        users.add(user);
        unbound.remove(openid);
        JsonObject data = obj("id", s(user, "id"));
        if (!openid.isEmpty()) {
            data.addProperty("token", issueToken(user));
        }
        return ok(data, "注册成功");
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = byPhone(p(p, "mobile").trim());
        if (user == null || !s(user, "password").equals(p(p, "password"))) {
            return err("账号或密码错误");
        }
        return ok(obj("token", issueToken(user)), "登录成功");
    }

    private JsonObject wxLogin(Map<String, String> p) {
        // The WeChat auth code stands for the WeChat account: its openid is "wx-" + code.
        String code = p(p, "code").trim();
        if (code.isEmpty()) {
            return err("微信授权失败");
        }
        String openid = "wx-" + code;
        JsonObject user = byOpenid(openid);
        if (user == null && unbound.containsKey(openid)) {
            // status 3: the account this WeChat was bound to has been bound to another WeChat since
            return ok(obj("status", "3", "openid", openid));
        }
        if (user == null) { // status 2: not bound yet, the app opens the binding screen
            return ok(obj("status", "2", "openid", openid));
        }
        return ok(obj("status", "1", "token", issueToken(user), "openid", openid), "登录成功");
    }

    private JsonObject wxBind(Map<String, String> p) {
        // status 1: bound now; 2: it was bound already; 3: no openid; 4: wrong phone or password
        String openid = p(p, "openid");
        if (openid.isEmpty()) {
            return ok(obj("status", "3"));
        }
        JsonObject user = byPhone(p(p, "mobile").trim());
        if (user == null || !s(user, "password").equals(p(p, "password"))) {
            return ok(obj("status", "4"));
        }
        String status = s(user, "openid").equals(openid) ? "2" : "1";
        for (JsonObject other : users) {
            if (s(other, "openid").equals(openid)) {
                other.addProperty("openid", "");
            }
        }
        if (!s(user, "openid").isEmpty() && !status.equals("2")) {
            unbound.put(s(user, "openid"), s(user, "id"));
        }
        unbound.remove(openid);
        user.addProperty("openid", openid);
        return ok(obj("status", status, "token", issueToken(user)), "绑定成功");
    }

    private JsonObject logout(Map<String, String> p) {
        tokens.remove(p(p, "token")); // an unknown token is logged out already
        return okText("退出成功");
    }

    private JsonObject forget(Map<String, String> p) {
        String mobile = p(p, "mobile").trim();
        JsonObject user = byPhone(mobile);
        if (user == null) {
            return err("该手机号未注册");
        }
        JsonObject bad = checkPassword(p);
        if (bad == null) {
            bad = checkCode(mobile, p);
        }
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", p(p, "password"));
        logoutEverywhere(user);
        return okText("密码已重置，请重新登录");
    }

    private JsonObject changePassword(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        if (!s(user, "mobile").equals(p(p, "mobile").trim())) {
            return err("手机号与当前账号不符");
        }
        JsonObject bad = checkPassword(p);
        if (bad == null) {
            bad = checkCode(s(user, "mobile"), p);
        }
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", p(p, "password"));
        logoutEverywhere(user);
        return okText("修改成功，请重新登录");
    }

    private JsonObject checkOldPhone(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        if (!s(user, "mobile").equals(p(p, "mobile").trim())) {
            return err("手机号与当前账号不符");
        }
        JsonObject bad = checkCode(s(user, "mobile"), p);
        if (bad != null) {
            return bad;
        }
        phoneChecked.add(s(user, "id"));
        return okText("验证成功");
    }

    private JsonObject setNewPhone(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        String mobile = p(p, "mobile").trim();
        if (!phoneChecked.contains(s(user, "id"))) {
            return err("请先验证原手机号");
        }
        if (!PHONE.matcher(mobile).matches()) {
            return err("请输入正确的手机号");
        }
        if (byPhone(mobile) != null) {
            return err("该手机号已注册");
        }
        JsonObject bad = checkCode(mobile, p);
        if (bad != null) {
            return bad;
        }
        user.addProperty("mobile", mobile);
        phoneChecked.remove(s(user, "id"));
        logoutEverywhere(user);
        return okText("手机号修改成功，请重新登录");
    }

    private JsonObject profile(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject d = user.deepCopy();
        d.remove("password");
        d.remove("openid");
        return ok(d);
    }

    private JsonObject saveProfile(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        if (!p(p, "avatar").isEmpty()) {
            String path = uploadPath(p(p, "avatar"));
            if (!uploads.containsKey(path)) {
                return err("头像图片不存在");
            }
            user.addProperty("avatar", path);
        }
        for (String key : Arrays.asList("name", "sex", "address", "user")) {
            if (p.containsKey(key)) {
                user.addProperty(key, p(p, key));
            }
        }
        return okText("保存成功");
    }

    private JsonObject upload(Map<String, String> p) {
        if (user(p) == null) {
            return notLoggedIn();
        }
        String text = p(p, "userimg");
        text = text.substring(text.indexOf("base64,") < 0 ? 0 : text.indexOf("base64,") + 7).replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return err("上传图片失败");
        }
        String id = newId();
        uploads.put(uploadPath(id), bytes);
        return ok(obj("data", obj("id", id, "url", uploadPath(id))));
    }

    // ---- history, orders -----------------------------------------------------------------

    private JsonObject historyList(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonArray rows = new JsonArray();
        history.stream().filter(h -> s(h, "user_id").equals(s(user, "id")))
                .sorted(Comparator.comparing((JsonObject h) -> s(h, "updated_time")).reversed()).forEach(h -> {
                    JsonObject place = find(s(h, "type").equals("1") ? schools : insts, s(h, "school_id"));
                    rows.add(obj("id", s(h, "id"), "type", s(h, "type"), "school_id", s(h, "school_id"),
                            "image", s(place, "image"), "school_name", s(place, "title"),
                            "school_address", s(place, "address"), "updated_time", s(h, "updated_time"),
                            "clicks", s(h, "clicks")));
                });
        return ok(obj("list", rows));
    }

    private JsonObject deleteHistory(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        Set<String> ids = ids(p);
        history.removeIf(h -> ids.contains(s(h, "id")) && s(h, "user_id").equals(s(user, "id")));
        return okText("删除成功");
    }

    private JsonObject pay(Map<String, String> p) {
        // Billing: the order is made unpaid; only WeChat's payment (not stood in for) would pay it.
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject owner = courseOwner(p(p, "id"));
        if (owner == null) {
            return err("课程不存在");
        }
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String orderNo = "SS" + stamp + (1000 + random.nextInt(9000));
        JsonObject course = course(owner, p(p, "id"));
        orders.add(obj("order_no", orderNo, "user_id", s(user, "id"), "course_id", s(course, "id"),
                "school_id", s(owner, "id"), "order_type", "1", "add_time", now()));
        JsonObject req = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109",
                "prepayid", "wx" + stamp + UUID.randomUUID().toString().replace("-", "").substring(0, 12),
                "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("sign", md5(req.toString()));
        req.addProperty("order_no", orderNo);
        req.addProperty("price", s(course, "price"));
        return ok(req, "下单成功");
    }

    private JsonObject myCourses(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonArray rows = new JsonArray();
        orders.stream().filter(o -> s(o, "user_id").equals(s(user, "id")))
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "add_time")).reversed()).forEach(o -> {
                    JsonObject owner = courseOwner(s(o, "course_id"));
                    JsonObject course = course(owner, s(o, "course_id"));
                    rows.add(obj("order_no", s(o, "order_no"), "order_type", s(o, "order_type"),
                            "order_type_msg", ORDER_STATES.get(s(o, "order_type")), "add_time", s(o, "add_time"),
                            "school_id", s(o, "school_id"), "school_name", s(owner, "title"), "image", s(course, "image"),
                            "name", s(course, "name"), "cycle", s(course, "cycle"), "price", s(course, "price")));
                });
        return ok(rows);
    }

    private JsonObject refund(Map<String, String> p) {
        // status 3: refund asked now; 1: asked already; 2: not paid; 4: refunded
        JsonObject user = user(p);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject o = orders.stream().filter(x -> s(x, "order_no").equals(p(p, "order_no"))
                && s(x, "user_id").equals(s(user, "id"))).findFirst().orElse(null);
        if (o == null) {
            return err("订单不存在");
        }
        switch (s(o, "order_type")) {
            case "5":
                o.addProperty("order_type", "6");
                return ok(obj("status", "3", "desc", "退款申请已提交，等待人工审核"));
            case "6": return ok(obj("status", "1", "desc", "退款审核中"));
            case "7": return ok(obj("status", "4", "desc", "已退款"));
            default: return ok(obj("status", "2", "desc", "订单未支付，无需退款"));
        }
    }

    // ---- helpers -------------------------------------------------------------------------

    private JsonObject user(Map<String, String> p) {
        String id = tokens.get(p(p, "token"));
        return id == null ? null : find(users, id);
    }

    private String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "id"));
        return token;
    }

    private void logoutEverywhere(JsonObject user) {
        tokens.values().removeIf(id -> id.equals(s(user, "id")));
    }

    private JsonObject byPhone(String mobile) {
        return users.stream().filter(u -> s(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    private JsonObject byOpenid(String openid) {
        return users.stream().filter(u -> s(u, "openid").equals(openid)).findFirst().orElse(null);
    }

    private JsonObject checkCode(String mobile, Map<String, String> p) {
        if (p(p, "code").isEmpty() || !p(p, "code").equals(smsCodes.get(mobile))) {
            return err("验证码错误");
        }
        smsCodes.remove(mobile);
        return null;
    }

    private static JsonObject checkPassword(Map<String, String> p) {
        if (p(p, "password").length() < 6) {
            return err("密码至少6位");
        }
        return p(p, "password").equals(p(p, "passwordreg")) ? null : err("两次输入的密码不一致");
    }

    private JsonObject courseOwner(String courseId) {
        Predicate<JsonObject> owns = o -> course(o, courseId) != null;
        return schools.stream().filter(owns).findFirst().orElse(insts.stream().filter(owns).findFirst().orElse(null));
    }

    private static JsonObject course(JsonObject owner, String id) {
        if (owner == null || !owner.has("course")) {
            return null;
        }
        for (JsonElement c : owner.getAsJsonArray("course")) {
            if (s(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The school, institution or article a comment is about. */
    private JsonObject target(JsonObject c) {
        String type = s(c, "type");
        return find(type.equals("1") ? schools : type.equals("4") ? insts : articles, s(c, "target_id"));
    }

    private static JsonObject commentRow(JsonObject c) {
        JsonObject r = obj("id", s(c, "id"), "user_avatar", s(c, "user_avatar"), "user_name", s(c, "user_name"),
                "created_time", s(c, "created_time"), "content", s(c, "content"), "support", s(c, "support"));
        album(r, c);
        return r;
    }

    /** Copies a comment's photos; without photos "album" is left out (no photo grid). */
    private static void album(JsonObject row, JsonObject c) {
        if (c.has("album") && c.get("album").isJsonArray() && c.getAsJsonArray("album").size() > 0) {
            row.add("album", c.get("album"));
        }
    }

    private String count(JsonObject place, String type) {
        return String.valueOf(comments.stream().filter(c -> s(c, "type").equals(type)
                && s(c, "target_id").equals(s(place, "id"))).count());
    }

    private String areaName(JsonObject place) {
        return s(find(areas, s(place, "area")), "name");
    }

    private JsonArray areaArray() {
        JsonArray rows = new JsonArray();
        for (JsonObject a : areas) {
            JsonObject r = obj("id", s(a, "id"), "name", s(a, "name"));
            r.add("lat", a.get("lat"));
            r.add("lng", a.get("lng"));
            rows.add(r);
        }
        return rows;
    }

    /** Ids sent as data[0][id], data[1][id], ... or as one comma-separated id. */
    private static Set<String> ids(Map<String, String> p) {
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(p(p, "id").split(",")));
        p.forEach((k, v) -> {
            if (ID_KEY.matcher(k).matches()) {
                ids.add(v);
            }
        });
        ids.remove("");
        return ids;
    }

    private static boolean matches(JsonObject o, Map<String, String> p, String key) {
        return p(p, key).isEmpty() || p(p, key).equals(s(o, key));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int size(Map<String, String> p, int otherwise) {
        int n = (int) num(p(p, "pagesize"));
        return n > 0 ? n : otherwise;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> all, String id) {
        return all.stream().filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> collectImages(x.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectImages);
        } else if (e.isJsonPrimitive()) {
            String v = e.getAsString();
            if (v.startsWith("/") && v.toLowerCase().matches(".*\\.(jpe?g|png|gif)")) {
                imagePaths.add(v);
            }
        }
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String uploadPath(String id) {
        return "/uploads/" + id + ".jpg";
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object from alternating keys and values; a value may be a String or a JsonElement. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    private static JsonObject ok(JsonElement data, String message) {
        return obj("code", "200", "msg", message, "info", message, "data", data);
    }

    private static JsonObject okText(String message) {
        return obj("code", "200", "msg", message, "info", message, "data", message);
    }

    private static JsonObject err(String message) {
        return obj("code", "400", "msg", message, "info", message, "data", message);
    }

    private static JsonObject notLoggedIn() {
        return obj("code", "401", "msg", "请先登录", "info", "请先登录", "data", "请先登录");
    }

    /** A small solid-colour PNG (16 x 16, light blue). */
    private static byte[] placeholderPng() {
        try {
            int w = 16, h = 16;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * (1 + w * 3) + 1 + x * 3;
                    raw[i] = (byte) 0x9c;
                    raw[i + 1] = (byte) 0xc8;
                    raw[i + 2] = (byte) 0xe8;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buf = new byte[1024];
            int n = deflater.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(data, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(data, "IDAT", Arrays.copyOf(buf, n));
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
