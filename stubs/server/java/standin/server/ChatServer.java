// Stand-in for the app's socket.io chat server (netty-socketio): one event, "message", whose payload carries
// an int "Type": 1 sign-on, 2 send (echoed to the sender, delivered to the other user as 6), 4 history,
// 9 unread reset; 3 tells a client whose user is not (or no longer) an app user to stop. Messages live in the Store.
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import standin.server.Store.AppUser;
import standin.server.Store.Match;
import standin.server.Store.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.Web.obj;

class ChatServer {

    private final Store store;
    private final SocketIOServer server;
    private final Map<UUID, String> users = new ConcurrentHashMap<>();   // client session -> app user id

    ChatServer(Store store, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        server.addEventListener("message", Map.class, (client, data, ack) -> {
            try {
                synchronized (store) {
                    onMessage(client, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.addDisconnectListener(client -> users.remove(client.getSessionId()));
    }

    void start() {
        server.start();
    }

    /** Numbers and strings from the client's JSON alike, as a string ("" when absent). */
    private static String field(Map<?, ?> data, String key) {
        Object v = data.get(key);
        if (v instanceof Number) return String.valueOf(((Number) v).longValue());
        return v == null ? "" : v.toString();
    }

    private void onMessage(SocketIOClient client, Map<?, ?> data) {
        int type = Integer.parseInt(field(data, "Type"));
        AppUser me = store.appUsers.get(field(data, "userid"));
        if (me == null) {
            client.sendEvent("message", type == 1 ? obj("Type", 1, "Code", "0", "msg", "Unknown user.") : obj("Type", 3, "msg", "Unknown user."));
            return;
        }
        if (type == 1) {
            users.put(client.getSessionId(), me.userid);
            client.sendEvent("message", obj("Type", 1, "Code", "1", "badgecount", store.badge(me.userid)));
            return;
        }
        Match m = store.matches.get(field(data, "matchid"));
        boolean open = m != null && !m.removed && m.users.contains(me.userid);
        if (type == 2) {
            if (!open) {
                client.sendEvent("message", obj("Type", 2, "Code", 0, "matchid", field(data, "matchid"), "msg", "This user is no longer in your chat list."));
                return;
            }
            String other = m.users.get(0).equals(me.userid) ? m.users.get(1) : m.users.get(0);
            String msgType = "1".equals(field(data, "message_type")) ? "1" : "0";
            Msg msg = store.addMsg(m, me.userid, field(data, "message"), msgType, System.currentTimeMillis());
            m.unread.put(other, m.unread.getOrDefault(other, 0) + 1);
            client.sendEvent("message", obj("Type", 2, "Code", 1, "matchid", m.id, "recieverid", other, "message_type", msgType,
                    "message", msg.message, "messageid", String.valueOf(msg.id), "time", Store.chatTime(msg.time)));
            Map<String, Object> out = obj("Type", 6, "matchid", m.id, "senderid", me.userid, "name", me.name, "age", Store.age(me.birthday),
                    "senderimg", store.profileUrl(me), "matchname", m.call_name, "message_type", msgType, "message", msg.message,
                    "messageid", String.valueOf(msg.id), "time", Store.chatTime(msg.time), "unreadCount", String.valueOf(m.unread.get(other)),
                    "timediffer", "0", "servertime", String.valueOf(msg.time), "badgecount", store.badge(other));
            for (SocketIOClient c : server.getAllClients())
                if (other.equals(users.get(c.getSessionId()))) c.sendEvent("message", out);
        } else if (type == 4) {
            List<Object> page = new ArrayList<>();
            int count = 0;
            if (open) {
                List<Msg> all = new ArrayList<>();
                for (Msg msg : store.msgs) if (msg.matchid.equals(m.id)) all.add(0, msg);   // newest first
                int cursor = Math.max(0, Integer.parseInt("0" + field(data, "cursor").replaceAll("\\D", "")));
                int limit = field(data, "limit").isEmpty() ? 20 : Integer.parseInt(field(data, "limit"));
                count = Math.max(0, all.size() - cursor);
                for (Msg msg : all.subList(Math.min(cursor, all.size()), Math.min(cursor + limit, all.size())))
                    page.add(obj("messageid", msg.id, "userid", Integer.parseInt(msg.userid), "message", msg.message,
                            "message_type", Integer.parseInt(msg.type), "time", Store.chatTime(msg.time)));
            }
            client.sendEvent("message", obj("Type", 4, "Code", open ? 1 : 0, "matchid", field(data, "matchid"), "data", page, "count", count));
        } else if (type == 9) {
            if (open) m.unread.put(me.userid, 0);
            client.sendEvent("message", obj("Type", 9, "Code", open ? 1 : 0, "matchid", field(data, "matchid"), "badgecount", store.badge(me.userid)));
        }
    }
}
