// Stand-in for the portal's site server (and, through ChatRelay, its IM server), used by the tests and by the README's start command.
// Every answer is computed from site-data.json (classpath "/site-data.json", kept in memory) and the request.
package cn.calsaza.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SiteServer {

    /** Computes the response body of one endpoint from the request's query (GET) and url-encoded form (POST). */
    public interface Route {
        JsonElement answer(Map<String, String> query, Map<String, String> form);
    }

    /** Thrown by a route to refuse a request; answered as {"state":101,"info":reason}. */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Refusal(String reason) {
            super(reason);
        }
    }

    /** All site data; routes read it and later state-changing routes mutate it, always under its lock. */
    private final JsonObject data;
    /** Keyed by "METHOD path", path without the leading slash, e.g. "GET homeB/datingInfo". */
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;
    private ExecutorService executor;
    private ChatRelay relay;

    private SiteServer(JsonObject data) {
        this.data = data;
        registerHomeB();
        registerResold();
        registerHouse();
        registerNews();
        registerPost();
        registerChat();
        registerNewsHome();
        registerDating();
        // the app's settings, as AppConfigModel holds them
        get("app/config", (q, f) -> data.getAsJsonObject("appConfig"));
    }

    public static SiteServer start(int port) {
        SiteServer site = new SiteServer(loadData());
        try {
            site.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        site.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "site-server");
            t.setDaemon(true);
            return t;
        });
        site.server.setExecutor(site.executor);
        site.server.createContext("/", site::handle);
        site.server.start();
        site.relay = ChatRelay.start(site.data, "http://127.0.0.1:" + site.port() + "/");
        return site;
    }

    public void stop() {
        try {
            relay.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful when started on port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        SiteServer site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("Stand-in site server listening on http://127.0.0.1:" + site.port() + "/, IM relay on " + site.relay.address());
    }

    private static JsonObject loadData() {
        InputStream in = SiteServer.class.getResourceAsStream("/site-data.json");
        if (in == null) {
            throw new IllegalStateException("site-data.json is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read site-data.json", e);
        }
    }

    // ------------------------------------------------------------ routes: one register method per area

    private void registerHomeB() {
        JsonObject homeB = data.getAsJsonObject("homeB");
        for (String section : new String[]{"topFourImgCellAds", "topThreeImgCellAds", "flashSalesAds", "jobRecruitAds",
                "middleCellAds", "datingInfo", "cityActivities", "jobApplyHunting"}) {
            get("homeB/" + section, cityList(homeB, section));
        }
        get("homeB/shopSingleBanner", cityBanner(homeB, "shopSingleBanner"));
        get("homeB/decorationSingleBanner", cityBanner(homeB, "decorationSingleBanner"));
        // No envelope: the body itself is the round. "now" (epoch seconds) is optional, for tests.
        routes.put("GET homeB/flashSaleTime", (q, f) -> flashSaleRound(homeB.getAsJsonArray("flashSaleRounds"),
                (long) number(q, "now", System.currentTimeMillis() / 1000)));
    }

    private void registerResold() {
        JsonObject resold = data.getAsJsonObject("resold");
        for (String section : new String[]{"topBannerList", "topNewsList", "twoCellAds", "threeCellAds"}) {
            get("resold/" + section, cityList(resold, section));
        }
        get("resold/funcNavList", (q, f) -> resold.getAsJsonArray("funcNavList"));
        get("resold/singleBanner", cityBanner(resold, "singleBanner"));
        get("resold/newestSettleStoreList", (q, f) -> list(slice(sorted(ofCity(resold.getAsJsonArray("stores"), q),
                Comparator.comparingDouble(s -> -field(s, "settleTime"))), 0, 6)));
        get("resold/recommendStoreList", (q, f) -> {
            JsonArray recommended = new JsonArray();
            for (JsonElement store : ofCity(resold.getAsJsonArray("stores"), q)) {
                JsonElement flag = store.getAsJsonObject().get("recommend");
                if (flag != null && flag.getAsBoolean()) {
                    recommended.add(store);
                }
            }
            return page(recommended, (int) number(q, "page", 1), 4);
        });
        get("resold/recommendInfoList", (q, f) -> {
            double lat = number(q, "lat", null), lng = number(q, "lng", null);
            return page(sorted(ofCity(resold.getAsJsonArray("listings"), q), Comparator.comparingDouble(
                    s -> Math.hypot(field(s, "lat") - lat, field(s, "lng") - lng))), (int) number(q, "page", 1), 4);
        });
    }

    private void registerHouse() {
        JsonObject house = data.getAsJsonObject("house");
        // Each kind of category of the city, and the link of its full list for the city.
        get("house/categories", (q, f) -> {
            JsonObject info = new JsonObject();
            for (String kind : new String[]{"area", "price", "roomType"}) {
                info.add(kind, ofCity(house.getAsJsonArray(kind), q));
                info.addProperty(kind + "More", house.getAsJsonObject("categoryMore").get(kind).getAsString() + "?cityId=" + city(q));
            }
            return info;
        });
        get("house/menu", cityList(house, "menu"));
        get("house/rentList", (q, f) -> list(sorted(ofCity(house.getAsJsonArray("rents"), q),
                Comparator.comparingDouble(r -> -field(r, "publishTime")))));
    }

    private void registerNews() {
        JsonObject news = data.getAsJsonObject("news");
        JsonArray articles = news.getAsJsonArray("articles");
        JsonArray shortVideos = news.getAsJsonArray("shortVideos");
        JsonArray media = news.getAsJsonArray("media");
        get("news/categoryNewsList", (q, f) -> {
            String category = String.valueOf(q.get("categoryId"));
            if (where(news.getAsJsonArray("categories"), "id", category).size() == 0) {
                throw new Refusal("unknown category");
            }
            return page(where(ofCity(articles, q), "categoryId", category), (int) number(q, "page", 1), 4);
        });
        get("news/videoList", (q, f) -> {
            JsonArray videos = new JsonArray();
            for (JsonElement article : ofCity(articles, q)) {
                if (article.getAsJsonObject().has("videoUrl")) {
                    videos.add(article);
                }
            }
            return page(videos, (int) number(q, "page", 1), 4);
        });
        get("news/atlasList", (q, f) -> page(ofCity(news.getAsJsonArray("atlases"), q), (int) number(q, "page", 1), 4));
        // upNum and zan (liked by the asking user) from each video's "likedBy"
        get("news/shortVideoList", (q, f) -> {
            JsonArray videos = new JsonArray();
            for (JsonElement video : ofCity(shortVideos, q)) {
                JsonObject copy = video.getAsJsonObject().deepCopy();
                JsonArray likedBy = copy.getAsJsonArray("likedBy");
                copy.addProperty("upNum", likedBy.size());
                copy.addProperty("zan", likedBy.contains(new JsonPrimitive(String.valueOf(q.get("userId")))));
                videos.add(copy);
            }
            return page(videos, (int) number(q, "page", 1), 4);
        });
        post("news/upShortVideo", (q, f) -> new JsonPrimitive(toggle(
                one(shortVideos, f.get("id"), "no such short video").getAsJsonArray("likedBy"), signedIn(f)) ? "liked" : "unliked"));
        // media of one category ("0": all), followType 1 when the asking user follows it, else 0
        get("news/classifiedMediaList", (q, f) -> {
            String category = q.getOrDefault("mediaCategoryId", "0");
            JsonArray list = new JsonArray();
            for (JsonElement item : ofCity(media, q)) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                if ("0".equals(category) || category.equals(copy.get("mediaCategoryId").getAsString())) {
                    copy.addProperty("followType", copy.getAsJsonArray("followers")
                            .contains(new JsonPrimitive(String.valueOf(q.get("userId")))) ? 1 : 0);
                    list.add(copy);
                }
            }
            return page(list, (int) number(q, "page", 1), 4);
        });
        post("news/concernMedia", (q, f) -> new JsonPrimitive(toggle(
                one(media, f.get("mediaId"), "no such media").getAsJsonArray("followers"), signedIn(f)) ? "followed" : "unfollowed"));
    }

    /** The news home: site modules, the headline tab (banner, top, recommended news, topics, media, ads) and the topic tab. */
    private void registerNewsHome() {
        JsonObject news = data.getAsJsonObject("news");
        JsonArray articles = news.getAsJsonArray("articles");
        JsonArray topics = news.getAsJsonArray("topics");
        get("func/allList", (q, f) -> list(data.getAsJsonArray("modules")));
        get("house/moreModuleList", (q, f) -> list(data.getAsJsonArray("modules")));
        // the categories that have news in the city
        get("news/moreCategoryList", (q, f) -> {
            JsonArray cityNews = ofCity(articles, q), out = new JsonArray();
            for (JsonElement category : news.getAsJsonArray("categories")) {
                if (where(cityNews, "categoryId", category.getAsJsonObject().get("id").getAsString()).size() > 0) {
                    out.add(category);
                }
            }
            return list(out);
        });
        get("news/topBanner", cityList(news, "topBanners"));
        get("news/specificBanner", cityList(news, "specificBanners"));
        get("news/topList", (q, f) -> list(flagged(ofCity(articles, q), "top")));
        get("news/recommendList", (q, f) -> page(sorted(ofCity(articles, q), Comparator.comparingDouble(a -> -field(a, "viewNum"))),
                (int) number(q, "page", 1), 4));
        get("news/randomAd", (q, f) -> {
            JsonArray ads = ofCity(news.getAsJsonArray("ads"), q);
            if (ads.size() == 0) {
                throw new Refusal("no ad");
            }
            return ads.get(new Random().nextInt(ads.size()));
        });
        // the city's media the asking user doesn't follow yet
        get("news/recommendMediaList", (q, f) -> {
            JsonArray out = new JsonArray();
            for (JsonElement item : ofCity(news.getAsJsonArray("media"), q)) {
                if (!item.getAsJsonObject().getAsJsonArray("followers").contains(new JsonPrimitive(String.valueOf(q.get("userId"))))) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    copy.addProperty("followType", 0);
                    out.add(copy);
                }
            }
            return list(out);
        });
        get("news/recommendSpecificList", (q, f) -> page(withArticles(flagged(ofCity(topics, q), "recommend"), articles), 1, 2));
        get("news/specificList", (q, f) -> page(withArticles(ofCity(topics, q), articles), (int) number(q, "page", 1), 2));
    }

    /** The items whose boolean field key is true. */
    static JsonArray flagged(JsonArray items, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonElement flag = item.getAsJsonObject().get(key);
            if (flag != null && flag.getAsBoolean()) {
                out.add(item);
            }
        }
        return out;
    }

    /** Copies of the topics, each with "articles": {"list":[{title,source,image,url}]} of its articleIds. */
    static JsonArray withArticles(JsonArray topics, JsonArray articles) {
        JsonArray out = new JsonArray();
        for (JsonElement topic : topics) {
            JsonObject copy = topic.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement id : copy.getAsJsonArray("articleIds")) {
                JsonObject article = one(articles, id.getAsString(), "no such article"), item = new JsonObject();
                item.add("title", article.get("title"));
                item.add("source", article.get("source"));
                item.add("image", article.get("singleImageUrl"));
                item.add("url", article.get("url"));
                list.add(item);
            }
            copy.add("articles", list(list));
            out.add(copy);
        }
        return out;
    }

    /** The signed-in user a state change is for; "0" (no user) is refused. */
    static String signedIn(Map<String, String> params) {
        String user = params.get("userId");
        if (user == null || user.isEmpty() || "0".equals(user)) {
            throw new Refusal("not signed in");
        }
        return user;
    }

    /** The items whose string field key equals value, in data order. */
    static JsonArray where(JsonArray items, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
                out.add(item);
            }
        }
        return out;
    }

    /** Post categories: {"categoryId","typeName","parentId"}, parentId 0 for the first level. */
    private void registerPost() {
        JsonArray categories = data.getAsJsonObject("post").getAsJsonArray("categories");
        get("post/firstCategoryList", (q, f) -> list(childrenOf(categories, 0)));
        get("post/secondCategoryList", (q, f) -> {
            int parent = (int) number(q, "categoryId", null);
            JsonArray firstLevel = childrenOf(categories, 0);
            for (JsonElement category : firstLevel) {
                if (field(category, "categoryId") == parent) {
                    return list(childrenOf(categories, parent));
                }
            }
            throw new Refusal("no such category");
        });
    }

    static JsonArray childrenOf(JsonArray categories, int parent) {
        JsonArray out = new JsonArray();
        for (JsonElement category : categories) {
            if (field(category, "parentId") == parent) {
                out.add(category);
            }
        }
        return out;
    }

    /** The item with the given "id"; refuses with reason when there is none. */
    static JsonObject one(JsonArray items, String id, String reason) {
        JsonArray found = where(items, "id", String.valueOf(id));
        if (found.size() == 0) {
            throw new Refusal(reason);
        }
        return found.get(0).getAsJsonObject();
    }

    /** Adds the user to the set, or removes them if present; true when added. */
    static boolean toggle(JsonArray users, String user) {
        JsonPrimitive entry = new JsonPrimitive(user);
        if (users.remove(entry)) {
            return false;
        }
        users.add(entry);
        return true;
    }

    /** IM chat: tokens for the relay, users, friendship, history kept by the relay, uploads. */
    private void registerChat() {
        JsonObject chat = data.getAsJsonObject("chat");
        get("chat/kumanToken", (q, f) -> {
            String userId = chatUser(chat, q.get("userId")).get("userId").getAsString();
            String token = UUID.randomUUID().toString();
            chat.getAsJsonObject("tokens").addProperty(token, userId);
            JsonObject info = new JsonObject();
            info.addProperty("token", token);
            info.addProperty("server", relay.address());
            info.add("accessKeyId", chat.get("accessKeyId"));
            return info;
        });
        get("chat/userInfo", (q, f) -> chatUser(chat, q.get("userId")));
        get("chat/chatInfo", (q, f) -> {
            JsonObject info = new JsonObject();
            info.add("send", chatUserInfo(chatUser(chat, q.get("sendId"))));
            info.add("target", chatUserInfo(chatUser(chat, q.get("targetId"))));
            for (String key : new String[]{"isSendFile", "msgToMaxHint", "sendFileHint"}) {
                info.add(key, chat.get(key));
            }
            return info;
        });
        get("chat/verifyFriendship", (q, f) -> new JsonPrimitive(friends(chat, q.get("userId"), q.get("friendId"))));
        post("chat/addFriend", (q, f) -> {
            String userId = chatUser(chat, f.get("userId")).get("userId").getAsString();
            String friendId = chatUser(chat, f.get("friendId")).get("userId").getAsString();
            if (friends(chat, userId, friendId)) {
                throw new Refusal("already friends");
            }
            JsonArray pair = new JsonArray();
            pair.add(userId);
            pair.add(friendId);
            chat.getAsJsonArray("friends").add(pair);
            relay.deliver("apply", userId, friendId, new JsonPrimitive(chat.get("friendAddedText").getAsString()));
            return new JsonPrimitive(true);
        });
        get("chat/friendList", (q, f) -> {
            JsonArray friends = new JsonArray();
            for (JsonElement user : chat.getAsJsonArray("users")) {
                String id = user.getAsJsonObject().get("userId").getAsString();
                if (friends(chat, q.get("userId"), id)) {
                    JsonObject card = chatUserInfo(user.getAsJsonObject());
                    card.addProperty("avatar", card.remove("avatarUrl").getAsString());
                    friends.add(card);
                }
            }
            return list(friends);
        });
        get("chat/privateMsgList", (q, f) -> {
            JsonElement user = chat.getAsJsonObject("tokens").get(String.valueOf(q.get("userToken")));
            JsonElement friend = chat.getAsJsonObject("tokens").get(String.valueOf(q.get("friendToken")));
            if (user == null || friend == null || !user.getAsString().equals(q.get("userId"))) {
                throw new Refusal("bad token");
            }
            JsonArray newestFirst = new JsonArray();
            JsonArray kept = chat.getAsJsonArray("messages");
            for (int i = kept.size() - 1; i >= 0; i--) {
                JsonObject msg = kept.get(i).getAsJsonObject();
                String from = msg.get("sendId").getAsString(), to = msg.get("targetId").getAsString();
                if ((from.equals(user.getAsString()) && to.equals(friend.getAsString()))
                        || (from.equals(friend.getAsString()) && to.equals(user.getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.add("msgType", msg.get("msgType"));
                    item.add("content", msg.get("content"));
                    newestFirst.add(item);
                }
            }
            return page(newestFirst, (int) number(q, "page", 1), 10);
        });
        post("chat/datingRecord", (q, f) -> {
            JsonObject user = chatUser(chat, f.get("userId"));
            String url = relay.store(Base64.getDecoder().decode(String.valueOf(f.get("voice"))), "wav");
            user.addProperty("voiceIntro", url);
            return new JsonPrimitive(url);
        });
    }

    /** Dating chat (RongCloud): chat tokens of chat users, and the history the app uploads message by message. */
    private void registerDating() {
        JsonObject chat = data.getAsJsonObject("chat");
        JsonArray messages = data.getAsJsonObject("dating").getAsJsonArray("messages");
        get("dating/rcToken", (q, f) -> new JsonPrimitive(q.get("type") + "-"
                + chatUser(chat, q.get("userId")).get("userId").getAsString() + "-" + UUID.randomUUID()));
        get("dating/historyMsgList", (q, f) -> {
            String sendId = q.get("sendId"), replyId = q.get("replyId");
            JsonArray newestFirst = new JsonArray();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject msg = messages.get(i).getAsJsonObject();
                String from = msg.get("sendId").getAsString(), to = msg.get("replyId").getAsString();
                if ((from.equals(sendId) && to.equals(replyId)) || (from.equals(replyId) && to.equals(sendId))) {
                    newestFirst.add(msg);
                }
            }
            newestFirst = sorted(newestFirst, Comparator.comparingDouble(msg -> -field(msg, "timeMillis")));
            return page(newestFirst, (int) number(q, "page", 1), (int) number(q, "pageSize", 16));
        });
        for (String kind : new String[]{"text", "image", "voice"}) {
            post("dating/upload" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Msg", (q, f) -> {
                JsonObject content = new JsonObject();
                if ("text".equals(kind)) {
                    content.addProperty("content", String.valueOf(f.get("content")));
                } else {
                    byte[] file = Base64.getDecoder().decode(String.valueOf(f.get(kind)));
                    content.addProperty(kind + "Url", relay.store(file, "image".equals(kind) ? "jpg" : "mp3"));
                }
                if ("voice".equals(kind)) {
                    content.addProperty("voiceDuration", (int) number(f, "duration", null));
                }
                JsonObject msg = new JsonObject();
                msg.add("sendId", chatUser(chat, f.get("sendId")).get("userId"));
                msg.add("replyId", chatUser(chat, f.get("replyId")).get("userId"));
                msg.addProperty("timeMillis", String.valueOf((long) number(f, "timeMillis", null)));
                msg.add("content", content);
                messages.add(msg);
                return msg;
            });
        }
    }

    static JsonObject chatUser(JsonObject chat, String userId) {
        for (JsonElement user : chat.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        throw new Refusal("unknown user");
    }

    /** {"userId","name" (nickname, else username),"avatarUrl","leftMsgSentCount"}. */
    static JsonObject chatUserInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("userId", user.get("userId"));
        String nickname = user.get("nickname").getAsString();
        info.addProperty("name", nickname.isEmpty() ? user.get("username").getAsString() : nickname);
        info.add("avatarUrl", user.get("photo"));
        info.add("leftMsgSentCount", user.get("leftMsgSentCount"));
        return info;
    }

    static boolean friends(JsonObject chat, String userId, String friendId) {
        for (JsonElement pair : chat.getAsJsonArray("friends")) {
            String a = pair.getAsJsonArray().get(0).getAsString(), b = pair.getAsJsonArray().get(1).getAsString();
            if ((a.equals(userId) && b.equals(friendId)) || (a.equals(friendId) && b.equals(userId))) {
                return true;
            }
        }
        return false;
    }

    /** Registers a GET endpoint; its route answers the "info" of the success envelope. */
    private void get(String path, Route info) {
        routes.put("GET " + path, (q, f) -> envelope(100, info.answer(q, f)));
    }

    /** Registers a POST endpoint (url-encoded form body); its route answers the "info" of the success envelope. */
    private void post(String path, Route info) {
        routes.put("POST " + path, (q, f) -> envelope(100, info.answer(q, f)));
    }

    // ------------------------------------------------------------ shared helpers

    static JsonObject envelope(int state, JsonElement info) {
        JsonObject body = new JsonObject();
        body.addProperty("state", state);
        body.add("info", info);
        return body;
    }

    /** Answers {"list":[items of area[section] of the request's city]}. */
    static Route cityList(JsonObject area, String section) {
        return (q, f) -> list(ofCity(area.getAsJsonArray(section), q));
    }

    /** Answers the banner object area[section][cityId]; refuses "no banner" if the city has none. */
    static Route cityBanner(JsonObject area, String section) {
        return (q, f) -> {
            JsonElement banner = area.getAsJsonObject(section).get(city(q));
            if (banner == null || banner.isJsonNull()) {
                throw new Refusal("no banner");
            }
            return banner;
        };
    }

    static String city(Map<String, String> query) {
        String city = query.get("cityId");
        if (city == null) {
            throw new Refusal("missing cityId");
        }
        return city.trim();
    }

    /** The items whose "cityId" is the request's city, in data order. */
    static JsonArray ofCity(JsonArray items, Map<String, String> query) {
        String city = city(query);
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            if (city.equals(item.getAsJsonObject().get("cityId").getAsString())) {
                out.add(item);
            }
        }
        return out;
    }

    static JsonObject list(JsonArray items) {
        JsonObject info = new JsonObject();
        info.add("list", items);
        return info;
    }

    /** {"pageInfo":{"currentPage":p,"totalPage":n},"list":[page p of items]}; pages count from 1. */
    static JsonObject page(JsonArray items, int page, int pageSize) {
        int current = Math.max(1, page);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currentPage", current);
        pageInfo.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        JsonObject info = list(slice(items, (current - 1) * pageSize, current * pageSize));
        info.add("pageInfo", pageInfo);
        return info;
    }

    static JsonArray slice(JsonArray items, int from, int to) {
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(to, items.size()); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** A sorted copy; the sort is stable, so data order breaks ties. */
    static JsonArray sorted(JsonArray items, Comparator<JsonElement> order) {
        List<JsonElement> copy = new ArrayList<JsonElement>();
        for (JsonElement item : items) {
            copy.add(item);
        }
        Collections.sort(copy, order);
        JsonArray out = new JsonArray();
        for (JsonElement item : copy) {
            out.add(item);
        }
        return out;
    }

    /** The round on now, else the next one starting today or tomorrow (local time), as {"title","startTime","endTime"}. */
    static JsonObject flashSaleRound(JsonArray rounds, long now) {
        JsonArray byStart = sorted(rounds, Comparator.comparingDouble(r -> field(r, "startHour")));
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate();
        for (int day = 0; day <= 1; day++) {
            long midnight = today.plusDays(day).atStartOfDay(zone).toEpochSecond();
            for (JsonElement round : byStart) {
                long end = midnight + (long) field(round, "endHour") * 3600;
                if (end > now) {
                    JsonObject body = new JsonObject();
                    body.add("title", round.getAsJsonObject().get("title"));
                    body.addProperty("startTime", midnight + (long) field(round, "startHour") * 3600);
                    body.addProperty("endTime", end);
                    return body;
                }
            }
        }
        throw new Refusal("no flash sale round");
    }

    static double field(JsonElement item, String key) {
        return item.getAsJsonObject().get(key).getAsDouble();
    }

    /** A numeric request parameter; absent means fallback, or a refusal when there is none. */
    static double number(Map<String, String> params, String name, Number fallback) {
        String value = params.get(name);
        if (value == null && fallback != null) {
            return fallback.doubleValue();
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refusal("bad " + name);
        }
    }

    // ------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(method + " " + path);
            if ("GET".equals(method) && path.startsWith("img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path));
            } else if ("GET".equals(method) && (path.isEmpty() || path.endsWith(".html") || isUserPage(path))) {
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>/"
                        + path + "</title></head><body><p>/" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("chat/file/") && relay.file(path) != null) {
                send(exchange, 200, "application/octet-stream", relay.file(path));
            } else if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                Map<String, String> form = parseForm("POST".equals(method) ? readAll(exchange.getRequestBody()) : null);
                String body;
                synchronized (data) {
                    body = answer(route, query, form).toString();
                }
                send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(Route route, Map<String, String> query, Map<String, String> form) {
        try {
            for (Map<String, String> params : Arrays.asList(query, form)) {
                if (params.containsKey("cityId") && !isCity(city(params))) {
                    throw new Refusal("unknown city");
                }
            }
            return route.answer(query, form);
        } catch (Refusal refusal) {
            return envelope(101, new JsonPrimitive(refusal.getMessage()));
        }
    }

    /** The config's user index, a page of the site. */
    private boolean isUserPage(String path) {
        return path.equals(data.getAsJsonObject("appConfig").get("userIndex").getAsString().replaceFirst("^\\w+://[^/]+/", ""));
    }

    private boolean isCity(String city) {
        for (JsonElement known : data.getAsJsonArray("cities")) {
            if (known.getAsString().equals(city)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> parseForm(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    /** A 1x1 PNG whose colour is derived from the name, so different images differ. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String readAll(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
