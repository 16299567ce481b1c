// Stand-in for the three servers the app talks to, in one program on loopback only:
// HTTP on 127.0.0.1:18080 (the app's backend under /index.php/..., Facebook's Graph API under /graph/...,
// pictures under /images/..., the tutorial video under /videos/...) and the socket.io chat server on 127.0.0.1:18081.
// Usage: java -cp <class path> standin.server.StandInServer [--http N] [--chat N] [--data DIR] [--watch-stdin]
// (DIR holds seed.json, images/ and videos/, default stubs/server; --watch-stdin exits when standard input closes,
// so a test's child process ends with its parent). Prints "StandInServer ready" once listening.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        int http = 18080, chat = 18081;
        String data = "stubs/server";
        boolean watchStdin = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--http")) http = Integer.parseInt(args[++i]);
            else if (args[i].equals("--chat")) chat = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data")) data = args[++i];
            else if (args[i].equals("--watch-stdin")) watchStdin = true;
        }
        final Store store = new Store(new File(data), "http://127.0.0.1:" + http);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", http), 0);
        server.createContext("/index.php/", new Backend(store));
        server.createContext("/graph/", new Graph(store));
        server.createContext("/images/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/images/".length());
            byte[] upload;
            synchronized (store) {
                upload = name.startsWith("up/") ? store.uploads.get(name.substring(3)) : null;
            }
            sendFile(ex, upload, store.imageDir, name, name.endsWith(".png") ? "image/png" : "image/jpeg");
        });
        final File videoDir = new File(data, "videos");
        server.createContext("/videos/", ex ->
                sendFile(ex, null, videoDir, ex.getRequestURI().getPath().substring("/videos/".length()), "video/mp4"));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        new ChatServer(store, chat).start();
        System.out.println("StandInServer ready: http://127.0.0.1:" + http + " chat http://127.0.0.1:" + chat);
        System.out.flush();
        if (watchStdin) {
            while (System.in.read() >= 0) ;
            System.exit(0);
        }
    }

    /** Sends body, or else the file of that name in dir; 404 when there is neither. */
    private static void sendFile(HttpExchange ex, byte[] body, File dir, String name, String type) throws IOException {
        File file = new File(dir, name);
        if (body == null && !name.contains("..") && file.isFile()) body = Files.readAllBytes(file.toPath());
        if (body == null) Web.send(ex, 404, "text/plain", "Not found".getBytes());
        else Web.send(ex, 200, type, body);
    }
}
