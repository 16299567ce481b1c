// Stand-in for the app's own backend (the PHP server behind /index.php/...): sign-in, profiles, settings,
// groups and events the user added, the people at an event or in a group, likes and matches, chat
// pictures, unmatch, reports and the policy pages. Form parameters in, JSON out, as the app's code reads it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.server.Store.AppUser;
import standin.server.Store.Event;
import standin.server.Store.Group;
import standin.server.Store.Like;
import standin.server.Store.Match;
import standin.server.Store.Msg;
import standin.server.Store.Photo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static standin.server.Web.obj;

class Backend implements HttpHandler {

    private static final int PAGE = 2;                 // small, so that the seed's decks come in more than one page
    private final Store store;
    private final ExecutorService imageWorker = Executors.newSingleThreadExecutor();

    Backend(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/index\\.php/", "").replaceAll("/+$", "");
            if (path.equals("privacypolicy") || path.equals("terms")) {
                page(ex, path.equals("terms"));
                return;
            }
            if (path.startsWith("app/convoimage/")) {
                byte[] img;
                synchronized (store) {
                    img = store.uploads.get("convo_" + path.substring("app/convoimage/".length()));
                }
                if (img == null) Web.send(ex, 200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
                else Web.send(ex, 200, "image/jpeg", img);
                return;
            }
            Map<String, String> p = Web.params(ex);
            Object reply;
            synchronized (store) {
                reply = call(path, p);
            }
            if (reply == null) Web.json(ex, 404, obj("status", "0", "msg", "Unknown call " + path));
            else Web.json(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            Web.json(ex, 500, obj("status", "0", "msg", "Server error: " + e));
        }
    }

    private Object call(String path, Map<String, String> p) {
        AppUser me = store.appUsers.get(p.get("userid"));
        switch (path) {
            case "login/login": return login(p);
            case "app/getConvoImage": return convoImage(p.get("messageid"));
            case "app/unmatch": return unmatch(p.get("matchid"));
            case "app/reportuser": return report(p.get("reporter"), p.get("reported"));
        }
        if (!path.startsWith("login/") && !path.startsWith("app/")) return null;
        if (me == null) return obj("status", "0", "msg", "Unknown user.");
        switch (path) {
            case "login/logout":
                me.device_token = "";
                return obj("status", "1", "msg", "Logged out.");
            case "app/getUserProfile_v2": return profile(me);
            case "app/update_profile": return updateProfile(me, p);
            case "app/update_settings": return updateSettings(me, p);
            case "app/getUserGroups": return userGroups(me);
            case "app/isUserInGroup":
                return me.groups.contains(p.get("groupid")) ? obj("status", "1", "msg", "In the group.") : obj("status", "0", "msg", "Not in the group.");
            case "app/UserInGroup": return userInGroup(me, p.get("groupid"), p.get("action"));
            case "app/UserInEvent": return userInEvent(me, p.get("eventid"), p.get("action"));
            case "app/getAppEventUsers": return eventUsers(me, p);
            case "app/getAppGroupUsers": return groupUsers(me, p);
            case "app/like_dislike_v2": return likeDislike(me, p);
            case "app/getMatchList_v2": return matchList(me);
            case "app/uploadConvoImage": return uploadConvoImage(me, p);
        }
        return null;
    }

    private Object login(Map<String, String> p) {
        String fbId = p.get("fb_id");
        if (fbId == null || fbId.isEmpty() || !store.fbUsers.containsKey(fbId)) return obj("status", "0", "msg", "Unknown Facebook user.");
        AppUser u = store.byFb(fbId);
        boolean created = u == null;
        if (created) {
            u = new AppUser();
            u.userid = String.valueOf(store.nextUserId++);
            u.fb_id = fbId;
            u.name = p.getOrDefault("name", store.fbUsers.get(fbId).name);
            u.gender = p.getOrDefault("gender", store.fbUsers.get(fbId).gender);
            u.birthday = p.getOrDefault("birthday", store.fbUsers.get(fbId).birthday);
            store.addPhoto(u, store.image(store.fbUsers.get(fbId).picture), "1");
            store.appUsers.put(u.userid, u);
            store.resolvePendingLikes();
        }
        u.device_token = p.getOrDefault("device_token", "");
        return obj("status", "1", "msg", created ? "Welcome to GangUp." : "Welcome back.",
                "data", obj("userid", u.userid, "url", store.profileUrl(u)));
    }

    private Object profile(AppUser u) {
        List<Object> photos = new ArrayList<>();
        for (Photo ph : u.pics)
            photos.add(obj("url", ph.url, "isprofilepic", ph.isprofilepic, "iscropped", ph.iscropped, "photoid", ph.photoid, "isdata", "0", "userid", u.userid));
        return obj("status", "1", "msg", "", "data", obj("status", "1", "userid", u.userid, "fb_id", u.fb_id, "name", u.name,
                "age", Store.age(u.birthday), "gender", u.gender, "description", u.description,
                "discoverypref", u.discoverypref, "genderpref", u.genderpref, "agepreffrom", u.agepreffrom, "ageprefto", u.ageprefto,
                "match_noti", u.match_noti, "msg_noti", u.msg_noti, "photos", photos));
    }

    /** photos: the app's JSON array of up to four {url, isprofilepic, iscropped, photoid, isdata, delete}, in slot order. */
    private Object updateProfile(AppUser u, Map<String, String> p) {
        if (p.containsKey("description")) u.description = p.get("description");
        if (p.containsKey("photos")) {
            JsonArray arr = new JsonParser().parse(p.get("photos")).getAsJsonArray();
            List<Photo> kept = new ArrayList<>();
            Set<String> mentioned = new LinkedHashSet<>();
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                String id = str(o, "photoid"), url = str(o, "url");
                Photo old = null;
                for (Photo ph : u.pics) if (ph.photoid.equals(id)) old = ph;
                if (old != null) mentioned.add(id);
                if ("1".equals(str(o, "delete")) || url.isEmpty()) continue;
                Photo ph = old != null ? old : new Photo();
                if (old == null) ph.photoid = String.valueOf(store.nextPhotoId++);
                if ("1".equals(str(o, "isdata"))) ph.url = store.storeUpload("u" + u.userid, url);
                else if (old == null) continue;        // neither a known photo nor new data
                ph.isprofilepic = "1".equals(str(o, "isprofilepic")) ? "1" : "0";
                ph.iscropped = "1".equals(str(o, "iscropped")) ? "1" : "0";
                kept.add(ph);
            }
            for (Photo ph : u.pics) if (!mentioned.contains(ph.photoid)) kept.add(ph);
            boolean hasProfile = false;
            for (Photo ph : kept) {
                if (hasProfile) ph.isprofilepic = "0";
                hasProfile |= "1".equals(ph.isprofilepic);
            }
            if (!hasProfile && !kept.isEmpty()) kept.get(0).isprofilepic = "1";
            u.pics = kept;
        }
        return obj("status", "1", "msg", "Profile updated.");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private Object updateSettings(AppUser u, Map<String, String> p) {
        u.discoverypref = p.getOrDefault("discoverypref", u.discoverypref);
        u.genderpref = p.getOrDefault("genderpref", u.genderpref);
        u.agepreffrom = p.getOrDefault("agepreffrom", u.agepreffrom);
        u.ageprefto = p.getOrDefault("ageprefto", u.ageprefto);
        u.match_noti = p.getOrDefault("match_noti", u.match_noti);
        u.msg_noti = p.getOrDefault("msg_noti", u.msg_noti);
        u.device_token = p.getOrDefault("device_token", u.device_token);
        return obj("status", "1", "msg", "Settings updated.");
    }

    private Object userGroups(AppUser u) {
        List<Object> data = new ArrayList<>();
        for (String g : u.groups)
            data.add(obj("call_id", g, "call_name", store.groups.containsKey(g) ? Store.b64(store.groups.get(g).name) : ""));
        return data.isEmpty() ? obj("status", "0", "msg", "No groups added yet.", "data", data) : obj("status", "1", "msg", "", "data", data);
    }

    private Object userInGroup(AppUser u, String groupId, String action) {
        if (!store.groups.containsKey(groupId)) return obj("status", "0", "msg", "Unknown group.");
        if ("1".equals(action)) u.groups.add(groupId);
        else u.groups.remove(groupId);
        return obj("status", "1", "msg", "1".equals(action) ? "Added to your groups." : "Removed from your groups.", "action", "1".equals(action) ? "1" : "2");
    }

    private Object userInEvent(AppUser u, String eventId, String action) {
        Event e = store.events.get(eventId);
        if (e == null) return obj("status", "0", "msg", "Unknown event.");
        if ("1".equals(action)) e.appUsers.add(u.userid);
        else e.appUsers.remove(u.userid);
        return obj("status", "1", "msg", "Saved.", "action", "1".equals(action) ? "1" : "2");
    }

    private Object eventUsers(AppUser me, Map<String, String> p) {
        Event e = store.events.get(p.get("eventid"));
        if (e == null) return obj("status", 0, "msg", "Unknown event.");
        List<AppUser> attending = new ArrayList<>(), noreply = new ArrayList<>(), maybe = new ArrayList<>();
        for (AppUser u : store.appUsers.values()) {
            String r = e.rsvp.get(u.fb_id);
            if ("attending".equals(r) || (r == null && e.appUsers.contains(u.userid))) attending.add(u);
            else if ("unsure".equals(r)) maybe.add(u);
            else if (r == null && e.invited.contains(u.fb_id)) noreply.add(u);
        }
        return people(me, p, new String[]{"next_attending", "next_noreply", "next_maybe"}, attending, noreply, maybe);
    }

    private Object groupUsers(AppUser me, Map<String, String> p) {
        Group g = store.groups.get(p.get("groupid"));
        if (g == null) return obj("status", 0, "msg", "Unknown group.");
        List<AppUser> members = new ArrayList<>(), mine = new ArrayList<>();
        for (AppUser u : store.appUsers.values()) {
            if (g.members.contains(u.fb_id)) members.add(u);
            else if (u.groups.contains(g.id)) mine.add(u);
        }
        return people(me, p, new String[]{"next_members", "next_mygroup_members"}, members, mine);
    }

    /** One page of a swipe deck: up to PAGE people the user may see from each list, from the cursors sent (all lists from 0 when none is sent). */
    @SafeVarargs
    private final Object people(AppUser me, Map<String, String> p, String[] cursors, List<AppUser>... lists) {
        boolean first = true, anyone = false;
        for (String c : cursors) first &= !p.containsKey(c);
        List<Object> data = new ArrayList<>();
        Map<String, Object> paging = obj();
        for (int i = 0; i < lists.length; i++) {
            for (AppUser u : lists[i]) anyone |= u != me;
            String next = "";
            if (first || p.containsKey(cursors[i])) {
                int at = first ? 0 : Integer.parseInt(p.get(cursors[i])), found = 0;
                for (; at < lists[i].size() && found < PAGE; at++) {
                    AppUser u = lists[i].get(at);
                    if (!store.canSee(me, u)) continue;
                    found++;
                    data.add(obj("userid", u.userid, "name", u.name, "age", Store.age(u.birthday), "url", store.profileUrl(u)));
                }
                if (at < lists[i].size()) next = String.valueOf(at);
            }
            paging.put(cursors[i], next);
        }
        if (!anyone) return obj("status", 2, "msg", "No GangUp users here yet.", "data", data, "paging", paging);
        if (data.isEmpty()) return obj("status", 3, "msg", "You have seen everyone here for now.", "data", data, "paging", paging);
        return obj("status", 1, "msg", "", "data", data, "paging", paging);
    }

    private Object likeDislike(AppUser me, Map<String, String> p) {
        AppUser other = store.appUsers.get(p.get("appuserid"));
        if (other == null || other == me) return obj("status", 0, "msg", "Unknown user.");
        Like l = store.like(me.userid, other.userid);
        if (l == null) {
            l = new Like();
            l.from = me.userid;
            l.to = other.userid;
            store.likes.add(l);
        }
        l.flag = "1".equals(p.get("like_dislike_flag")) ? "1" : "2";
        l.call_id = p.getOrDefault("call_id", "");
        l.call_name = p.getOrDefault("call_name", "");
        l.call_type = p.getOrDefault("call_type", "");
        Like back = store.like(other.userid, me.userid);
        if ("1".equals(l.flag) && back != null && "1".equals(back.flag) && store.matchOf(me.userid, other.userid) == null) {
            Match m = new Match();
            m.id = String.valueOf(store.nextMatchId++);
            m.users.add(other.userid);
            m.users.add(me.userid);
            m.call_id = l.call_id;
            m.call_name = l.call_name;
            m.created = System.currentTimeMillis();
            m.messages = null;
            store.matches.put(m.id, m);
            return obj("status", 1, "msg", "It's a match!", "ismatch", "1", "matchid", m.id);
        }
        return obj("status", 1, "msg", "1".equals(l.flag) ? "Liked." : "Disliked.", "ismatch", "0");
    }

    private Object matchList(AppUser me) {
        long now = System.currentTimeMillis();
        List<Object[]> rows = new ArrayList<>();
        for (Match m : store.matches.values()) {
            if (m.removed || !m.users.contains(me.userid)) continue;
            AppUser other = store.appUsers.get(m.users.get(0).equals(me.userid) ? m.users.get(1) : m.users.get(0));
            Msg last = store.lastMsg(m.id);
            long time = last == null ? m.created : last.time;
            rows.add(new Object[]{time, obj("id", m.id, "userid", other.userid, "name", other.name, "age", Store.age(other.birthday),
                    "call_id", m.call_id, "call_name", m.call_name, "url", store.profileUrl(other),
                    "message", last == null ? "" : last.message, "message_type", last == null ? "0" : last.type,
                    "messageid", last == null ? "0" : String.valueOf(last.id), "unreadCount", String.valueOf(m.unread.getOrDefault(me.userid, 0)),
                    "time", String.valueOf(time), "timeDiffer", String.valueOf((now - time) / 1000))});
        }
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> data = new ArrayList<>();
        for (Object[] r : rows) data.add(r[1]);
        return data.isEmpty() ? obj("status", 0, "msg", "No matches yet.", "data", data) : obj("status", 1, "msg", "", "data", data);
    }

    /** Keeps the original of a picture sent in the chat; it is decoded in the background, so its URL answers "0" until then. */
    private Object uploadConvoImage(AppUser me, Map<String, String> p) {
        final Msg msg;
        try {
            msg = store.msg(Integer.parseInt(p.get("messageid")));
        } catch (NumberFormatException e) {
            return obj("status", "0", "msg", "Unknown message.");
        }
        if (msg == null || !msg.userid.equals(me.userid) || !"1".equals(msg.type) || !msg.matchid.equals(p.get("matchid")))
            return obj("status", "0", "msg", "Unknown picture message.");
        final String data = p.getOrDefault("data", "");
        imageWorker.submit(() -> {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            synchronized (store) {
                store.uploads.put("convo_" + msg.id, bytes);
            }
        });
        return obj("status", "1", "msg", "Uploaded.", "url", store.base + "/index.php/app/convoimage/" + msg.id);
    }

    private Object convoImage(String messageid) {
        byte[] img = store.uploads.get("convo_" + messageid);
        if (img == null) return obj("status", "0", "msg", "The picture is not uploaded yet.");
        return obj("status", "1", "msg", "", "data", obj("messageid", messageid, "data", Base64.getEncoder().encodeToString(img)));
    }

    private Object unmatch(String matchid) {
        Match m = store.matches.get(matchid);
        if (m == null || m.removed) return obj("status", "0", "msg", "No such match.");
        m.removed = true;
        return obj("status", "1", "msg", "Unmatched.");
    }

    private Object report(String reporter, String reported) {
        if (!store.appUsers.containsKey(reporter) || !store.appUsers.containsKey(reported)) return obj("status", "0", "msg", "Unknown user.");
        store.reports.add(new String[]{reporter, reported});
        return obj("status", "1", "msg", "Thanks, we will look into it.");
    }

    private void page(HttpExchange ex, boolean terms) throws IOException {
        String title = terms ? "Terms &amp; Conditions" : "Privacy Policy";
        String body = terms
                ? "<p>GangUp is for people aged 16 and over. Be kind; reported users may be removed.</p><p>Events and groups come from Facebook and belong to their owners.</p>"
                : "<p>GangUp keeps your Facebook id, name, age, gender, photos and settings to show you to other users at the same events and groups.</p><p>Messages are kept until you unmatch.</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        Web.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
