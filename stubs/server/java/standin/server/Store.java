// Stand-in for the data behind the app's three servers (its own backend, Facebook's Graph API and the
// socket.io chat server): one in-memory store shared by Backend, Graph and ChatServer, seeded from
// stubs/server/seed.json. Callers lock on the store (synchronized (store)) around every use.
package standin.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class FbUser {
        String id, name, first_name, last_name, email, gender, birthday, picture;
        List<String> permissions = new ArrayList<>();
    }

    static class Photo {
        String photoid, url, isprofilepic = "0", iscropped = "0";
    }

    static class AppUser {
        String userid, fb_id, name, gender, birthday, about, description = "";
        String discoverypref = "1", genderpref = "0", agepreffrom = "18", ageprefto = "55", match_noti = "1", msg_noti = "1";
        String device_token = "";
        List<String> photos = new ArrayList<>();          // seed: picture files
        List<Photo> pics = new ArrayList<>();
        Set<String> groups = new LinkedHashSet<>();       // groups added in the app (UserInGroup)
    }

    static class Owner {
        String id, name;
    }

    static class Place {
        String name, street, city;
    }

    static class Event {
        String id, name, description, type, anchor, cover, group;
        double start_h, end_h;
        boolean is_canceled;
        Owner owner;
        Place place;
        Map<String, String> rsvp = new LinkedHashMap<>();  // Facebook user id -> attending | unsure | declined
        Set<String> invited = new LinkedHashSet<>();       // Facebook user ids invited, reply or not
        Set<String> appUsers = new LinkedHashSet<>();      // app user ids reported going (UserInEvent)
        long start, end;
    }

    static class Group {
        String id, name, description, privacy, email, owner, cover, icon;
        List<String> members = new ArrayList<>();        // Facebook user ids
    }

    static class Album {
        String id, owner, name;
        List<String> photos = new ArrayList<>();
    }

    static class Like {
        String from, to, flag, call_id, call_name, call_type;
    }

    static class Msg {
        int id;
        String matchid, userid, message, type;
        long time;
    }

    static class SeedMsg {
        String from, text;
        int minutes_ago;
    }

    static class Match {
        String id, call_id, call_name;
        List<String> users = new ArrayList<>();
        double hours_ago;
        List<SeedMsg> messages = new ArrayList<>();
        long created;
        boolean removed;
        Map<String, Integer> unread = new HashMap<>();
    }

    static class Seed {
        List<FbUser> fb_users;
        List<AppUser> app_users;
        List<Like> likes;
        List<Match> matches;
        List<Group> groups;
        List<Event> events;
        List<Album> albums;
    }

    final String base;                                    // http://127.0.0.1:<port>
    final File imageDir;
    final Map<String, FbUser> fbUsers = new LinkedHashMap<>();
    final Map<String, AppUser> appUsers = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final List<Like> pendingLikes = new ArrayList<>();   // by Facebook id, until both are app users
    final List<Like> likes = new ArrayList<>();          // by app user id
    final Map<String, Match> matches = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>(); // served under /images/up/<name>
    final Map<Integer, String> convoImages = new HashMap<>(); // message id -> Base64 of the original picture
    final Map<String, String> tokens = new HashMap<>();  // access token -> Facebook user id
    int nextUserId = 1, nextPhotoId = 1, nextMatchId = 1, nextMsgId = 1;

    Store(File dataDir, String base) throws Exception {
        this.base = base;
        this.imageDir = new File(dataDir, "images");
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (FbUser u : seed.fb_users) fbUsers.put(u.id, u);
        for (AppUser u : seed.app_users) {
            FbUser fb = fbUsers.get(u.fb_id);
            u.name = fb.name;
            u.gender = fb.gender;
            u.birthday = fb.birthday;
            u.description = u.about == null || u.about.isEmpty() ? "" : b64(u.about);
            for (int i = 0; i < u.photos.size(); i++) addPhoto(u, image(u.photos.get(i)), i == 0 ? "1" : "0");
            appUsers.put(u.userid, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.userid) + 1);
        }
        for (Group g : seed.groups) groups.put(g.id, g);
        for (Album a : seed.albums) albums.put(a.id, a);
        for (Event e : seed.events) {
            long anchor = anchor(e.anchor, now);
            e.start = anchor + (long) (e.start_h * 3600000L);
            e.end = anchor + (long) (e.end_h * 3600000L);
            events.put(e.id, e);
        }
        for (Like l : seed.likes) {
            l.call_name = b64(l.call_name);
            pendingLikes.add(l);
        }
        resolvePendingLikes();
        for (Match m : seed.matches) {
            m.created = now - (long) (m.hours_ago * 3600000L);
            m.call_name = b64(m.call_name);
            matches.put(m.id, m);
            nextMatchId = Math.max(nextMatchId, Integer.parseInt(m.id) + 1);
            for (SeedMsg sm : m.messages) {
                addMsg(m, sm.from, b64(sm.text), "0", now - sm.minutes_ago * 60000L);
                for (String u : m.users) if (!u.equals(sm.from)) m.unread.put(u, m.unread.getOrDefault(u, 0) + 1);
            }
            m.messages = null;
        }
    }

    /** Instants the seed's event times count from; weeks run Monday to Sunday, as the app's EventSorting has them. */
    static long anchor(String name, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        if ("now".equals(name)) return now;
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        do c.add(Calendar.DATE, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        if ("next_week".equals(name)) return c.getTimeInMillis();
        c.add(Calendar.DATE, 7);                         // the day after next week ends
        if ("after_next_week".equals(name)) return c.getTimeInMillis();
        c.add(Calendar.DATE, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);                        // 1st of the month after the one next week ends in
        return c.getTimeInMillis();
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    String image(String file) {
        return base + "/images/" + file;
    }

    Photo addPhoto(AppUser u, String url, String isprofilepic) {
        Photo p = new Photo();
        p.photoid = String.valueOf(nextPhotoId++);
        p.url = url;
        p.isprofilepic = isprofilepic;
        u.pics.add(p);
        return p;
    }

    /** Keeps a picture sent as Base64 and gives the URL it is served at. */
    String storeUpload(String prefix, String base64) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = prefix + "_" + uploads.size() + (bytes.length > 3 && bytes[1] == 'P' ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return base + "/images/up/" + name;
    }

    AppUser byFb(String fbId) {
        for (AppUser u : appUsers.values()) if (u.fb_id.equals(fbId)) return u;
        return null;
    }

    static String age(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
            return String.valueOf(age);
        } catch (Exception e) {
            return "";
        }
    }

    String profileUrl(AppUser u) {
        for (Photo p : u.pics) if ("1".equals(p.isprofilepic)) return p.url;
        return u.pics.isEmpty() ? "" : u.pics.get(0).url;
    }

    /** Turns likes seeded by Facebook id into likes between app users once both have signed up. */
    void resolvePendingLikes() {
        for (Like l : new ArrayList<>(pendingLikes)) {
            AppUser from = byFb(l.from), to = byFb(l.to);
            if (from == null || to == null) continue;
            pendingLikes.remove(l);
            l.from = from.userid;
            l.to = to.userid;
            likes.add(l);
        }
    }

    Like like(String from, String to) {
        for (Like l : likes) if (l.from.equals(from) && l.to.equals(to)) return l;
        return null;
    }

    Match matchOf(String a, String b) {
        for (Match m : matches.values()) if (m.users.contains(a) && m.users.contains(b)) return m;
        return null;
    }

    Msg addMsg(Match m, String from, String message, String type, long time) {
        Msg msg = new Msg();
        msg.id = nextMsgId++;
        msg.matchid = m.id;
        msg.userid = from;
        msg.message = message;
        msg.type = type;
        msg.time = time;
        msgs.add(msg);
        return msg;
    }

    Msg msg(int id) {
        for (Msg m : msgs) if (m.id == id) return m;
        return null;
    }

    Msg lastMsg(String matchid) {
        Msg last = null;
        for (Msg m : msgs) if (m.matchid.equals(matchid)) last = m;
        return last;
    }

    /** Chat threads of a user that have unread messages (the app's badge). */
    int badge(String userid) {
        int n = 0;
        for (Match m : matches.values())
            if (!m.removed && m.users.contains(userid) && m.unread.getOrDefault(userid, 0) > 0) n++;
        return n;
    }

    /** Whether viewer may be shown other in a swipe deck: discoverable, not seen yet, within viewer's preferences. */
    boolean canSee(AppUser viewer, AppUser other) {
        if (viewer == null || other == viewer || !"1".equals(other.discoverypref)) return false;
        if (like(viewer.userid, other.userid) != null || matchOf(viewer.userid, other.userid) != null) return false;
        for (String[] r : reports) if (r[0].equals(viewer.userid) && r[1].equals(other.userid)) return false;
        if ("1".equals(viewer.genderpref) && !"male".equals(other.gender)) return false;
        if ("2".equals(viewer.genderpref) && !"female".equals(other.gender)) return false;
        try {
            int age = Integer.parseInt(age(other.birthday));
            int to = Integer.parseInt(viewer.ageprefto);
            return age >= Integer.parseInt(viewer.agepreffrom) && (to >= 55 || age <= to);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    static String graphTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(t));
    }

    static String chatTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
