// Stand-in for Facebook's Graph API, as the app's Facebook SDK stand-in calls it (GET or POST
// {server_graph_url}/{graphPath} with access_token): sign-in tokens, the user, permissions, event and group
// search, a user's events, groups with their events, RSVPs (read and set), albums and photos.
// Errors are HTTP 400/404 with {"error":{...}} as Graph gives them.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.server.Store.Album;
import standin.server.Store.Event;
import standin.server.Store.FbUser;
import standin.server.Store.Group;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static standin.server.Web.obj;

class Graph implements HttpHandler {

    private static final List<String> EDGES = Arrays.asList("attending", "maybe", "declined");
    private static final List<String> STATUS = Arrays.asList("attending", "unsure", "declined");
    private final Store store;

    Graph(Store store) {
        this.store = store;
    }

    private static class GraphError extends RuntimeException {
        final int http, code;

        GraphError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/graph/+", "").replaceFirst("^v\\d+\\.\\d+/", "").replaceAll("/+$", "");
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            Map<String, String> p = Web.params(ex);
            Object reply;
            synchronized (store) {
                reply = call(path.split("/"), post, p);
            }
            Web.json(ex, 200, reply);
        } catch (GraphError e) {
            Web.json(ex, e.http, obj("error", obj("message", e.getMessage(), "type", e.code == 190 ? "OAuthException" : "GraphMethodException", "code", e.code)));
        } catch (Exception e) {
            e.printStackTrace();
            Web.json(ex, 500, obj("error", obj("message", "Server error: " + e, "type", "GraphMethodException", "code", 1)));
        }
    }

    private Object call(String[] s, boolean post, Map<String, String> p) {
        // This stub signs a user in from user_id alone and returns user_id and permissions with
        // the token, unlike Graph's oauth/access_token endpoint, which takes app credentials and
        // an authorization code or grant type rather than a user id.
        if (s.length == 2 && s[0].equals("oauth") && s[1].equals("access_token")) return signIn(p.get("user_id"));
        String viewer = store.tokens.get(p.get("access_token"));
        if (viewer == null) throw new GraphError(400, 190, "Invalid OAuth access token.");
        for (int i = 0; i < s.length; i++) if (s[i].equals("me")) s[i] = viewer;
        String id = s[0];
        if (s.length == 1 && id.equals("search")) return search(viewer, p);
        FbUser user = store.fbUsers.get(id);
        Event event = store.events.get(id);
        Group group = store.groups.get(id);
        Album album = store.albums.get(id);
        String edge = s.length > 1 ? s[1] : null;
        if (s.length == 1) {
            if (user != null) return user(user);
            if (event != null) return event(event, viewer);
            if (group != null) return group(group, viewer);
            if (album != null) return album(album);
        } else if (user != null && edge.equals("permissions") && s.length == 2) {
            List<Object> data = new ArrayList<>();
            // This stub reports every listed permission as granted, unlike Graph, which can also
            // report a permission as declined or expired.
            for (String perm : user.permissions) data.add(obj("permission", perm, "status", "granted"));
            return obj("data", data);
        } else if (user != null && edge.equals("events") && (s.length == 2 || s.length == 3 && s[2].equals("not_replied"))) {
            boolean notReplied = s.length == 3;
            Long since = time(p.get("since")), until = time(p.get("until"));
            List<Object> data = new ArrayList<>();
            for (Event e : store.events.values()) {
                String r = e.rsvp.get(user.id);
                boolean in = notReplied ? r == null && e.invited.contains(user.id) : "attending".equals(r) || "unsure".equals(r);
                if (in && within(e, since, until)) data.add(event(e, user.id));
            }
            // Paging is always an empty object and every match comes back in one response in this
            // stub, unlike Graph, which splits long results into pages and gives cursors and next
            // links.
            return obj("data", data, "paging", obj());
        } else if (user != null && edge.equals("albums") && s.length == 2) {
            List<Object> data = new ArrayList<>();
            for (Album a : store.albums.values()) if (a.owner.equals(user.id)) data.add(album(a));
            return obj("data", data, "paging", obj());
        } else if (album != null && edge.equals("photos") && s.length == 2) {
            List<Object> data = new ArrayList<>();
            for (int i = 0; i < album.photos.size(); i++) {
                String url = store.image(album.photos.get(i));
                // Each photo gets a single 96 by 96 image whose source is also its picture in this
                // stub, unlike Graph, which lists several renditions at the photo's real sizes.
                data.add(obj("id", album.id + "_" + (i + 1), "images", Arrays.asList(obj("source", url, "width", 96, "height", 96)), "picture", url));
            }
            return obj("data", data, "paging", obj());
        } else if (group != null && edge.equals("events") && s.length == 2) {
            return group(group, viewer).get("events");
        } else if (event != null && EDGES.contains(edge) && s.length <= 3) {
            String status = STATUS.get(EDGES.indexOf(edge));
            if (post && s.length == 2) {
                event.rsvp.put(viewer, status);
                return obj("success", true);
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, String> r : event.rsvp.entrySet())
                if (r.getValue().equals(status) && (s.length == 2 || r.getKey().equals(s[2])))
                    data.add(obj("id", r.getKey(), "name", store.fbUsers.get(r.getKey()).name, "rsvp_status", status));
            return obj("data", data, "paging", obj());
        }
        throw new GraphError(404, 100, "Unsupported request: /" + String.join("/", s));
    }

    private Object signIn(String userId) {
        FbUser u = store.fbUsers.get(userId);
        if (u == null) throw new GraphError(400, 100, "Unknown user " + userId + ".");
        String token = "EAAG" + UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, u.id);
        return obj("access_token", token, "user_id", u.id, "permissions", u.permissions);
    }

    private Map<String, Object> user(FbUser u) {
        return obj("id", u.id, "name", u.name, "first_name", u.first_name, "last_name", u.last_name, "email", u.email,
                "gender", u.gender, "birthday", u.birthday, "picture", obj("data", obj("url", store.image(u.picture), "is_silhouette", false)));
    }

    private Object search(String viewer, Map<String, String> p) {
        String type = p.getOrDefault("type", ""), q = p.getOrDefault("q", "");
        List<Object> data = new ArrayList<>();
        if (type.equals("event")) {
            Long since = time(p.get("since")), until = time(p.get("until"));
            for (Event e : store.events.values())
                if ("public".equals(e.type) && matches(q, e.name, e.description, e.place.name, e.place.city) && within(e, since, until))
                    data.add(event(e, viewer));
        } else if (type.equals("group")) {
            for (Group g : store.groups.values())
                if (!"SECRET".equals(g.privacy) && matches(q, g.name, g.description)) data.add(group(g, viewer));
        } else {
            throw new GraphError(400, 100, "Unsupported search type: " + type);
        }
        return obj("data", data, "paging", obj());
    }

    /** Any word of q (split at spaces and commas) found in any of the texts; an empty q finds everything. */
    private static boolean matches(String q, String... texts) {
        String all = String.join(" ", texts).toLowerCase(Locale.ROOT);
        boolean none = true;
        for (String w : q.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (w.isEmpty()) continue;
            none = false;
            if (all.contains(w)) return true;
        }
        return none;
    }

    private static boolean within(Event e, Long since, Long until) {
        return (since == null || Math.max(e.start, e.end) >= since) && (until == null || e.start <= until);
    }

    /** Graph's since/until: a Unix time or a date in one of the usual forms; null when absent or unreadable. */
    static Long time(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s) * (s.length() > 11 ? 1 : 1000);
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MMM-yyyy"}) {
            for (Locale l : new Locale[]{Locale.ENGLISH, Locale.getDefault()}) {
                SimpleDateFormat fmt = new SimpleDateFormat(f, l);
                fmt.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date d = fmt.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) return d.getTime();
            }
        }
        return null;
    }

    private Map<String, Object> event(Event e, String viewer) {
        Map<String, Object> o = obj("id", e.id, "name", e.name, "type", e.type, "description", e.description,
                "start_time", Store.graphTime(e.start), "end_time", Store.graphTime(e.end),
                "owner", obj("id", e.owner.id, "name", e.owner.name),
                "place", obj("name", e.place.name, "location", obj("street", e.place.street, "city", e.place.city)),
                "is_viewer_admin", e.owner.id.equals(viewer), "cover", obj("id", e.id + "_cover", "source", store.image(e.cover)),
                "is_canceled", e.is_canceled);
        String r = e.rsvp.get(viewer);
        if (r != null) o.put("rsvp_status", r);
        else if (e.invited.contains(viewer)) o.put("rsvp_status", "not_replied");
        return o;
    }

    private Map<String, Object> group(Group g, String viewer) {
        List<Object> events = new ArrayList<>();
        for (Event e : store.events.values()) if (g.id.equals(e.group)) events.add(event(e, viewer));
        FbUser owner = store.fbUsers.get(g.owner);
        return obj("id", g.id, "name", g.name, "description", g.description, "privacy", g.privacy, "email", g.email,
                "icon", store.image(g.icon), "cover", obj("id", g.id + "_cover", "source", store.image(g.cover)),
                "owner", obj("id", owner.id, "name", owner.name), "events", obj("data", events, "paging", obj()));
    }

    private Map<String, Object> album(Album a) {
        Map<String, Object> o = obj("id", a.id, "name", a.name);
        if (!a.photos.isEmpty()) o.put("count", a.photos.size());
        o.put("picture", obj("data", obj("url", a.photos.isEmpty() ? store.image("cover_city.png") : store.image(a.photos.get(0)), "is_silhouette", false)));
        return o;
    }
}
