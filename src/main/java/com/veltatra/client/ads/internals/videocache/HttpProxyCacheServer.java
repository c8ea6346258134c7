package com.veltatra.client.ads.internals.videocache;

import android.net.Uri;

import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Local proxy between the player and a video's origin. A video that the cache holds plays from its
 * file; any other goes through a loopback server that streams the origin to the player and keeps
 * the file under the cache root.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final FileNameGenerator nameGenerator;
    private ServerSocket serverSocket;

    public HttpProxyCacheServer(File cacheRoot, FileNameGenerator nameGenerator) {
        this.cacheRoot = cacheRoot;
        this.nameGenerator = nameGenerator;
    }

    public String getProxyUrl(String url) {
        // A cached video plays straight from its file; the server is started only for a video that
        // isn't cached.
        File file = new File(cacheRoot, nameGenerator.generate(url));
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        try {
            // The whole URL is percent-encoded, slashes too, so it travels as the single path
            // segment that serve decodes. If the server can't start, the player gets the origin
            // URL directly.
            return "http://127.0.0.1:" + start() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            LogUtil.warn("video proxy not started: " + e.getMessage());
            return url;
        }
    }

    /**
     * Synchronized so that racing callers start only one server. Port 0 lets the system pick a
     * free port, and the socket is bound to loopback only.
     */
    private synchronized int start() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(this::acceptLoop, "video-proxy");
            thread.setDaemon(true);
            thread.start();
        }
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (true) {
                // Each connection gets its own daemon thread, so one slow download doesn't hold up
                // the others. A failed accept ends the loop.
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "video-proxy-client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            LogUtil.warn("video proxy stopped: " + e.getMessage());
        }
    }

    /**
     * Answers one player request: the origin's body goes to the player and into a part file, which
     * becomes the cache file once the whole body has passed.
     */
    private void serve(Socket socket) {
        File part = null;
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            // Only the request line's path is used. The headers are read up to the blank line and
            // ignored, so every request gets the whole body from the start. A connection that
            // sends nothing throws here, and the failure is only logged.
            String path = reader.readLine().split(" ")[1];
            String line;
            do {
                line = reader.readLine();
            } while (line != null && !line.isEmpty());
            String url = URLDecoder.decode(path.substring(1), "UTF-8");

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            OutputStream out = s.getOutputStream();
            // A non-200 origin answer passes its code on with an empty body, and nothing is
            // cached.
            if (code != 200) {
                out.write(("HTTP/1.1 " + code + " Origin Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                return;
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\nConnection: close\r\n");
            if (conn.getContentType() != null) {
                head.append("Content-Type: ").append(conn.getContentType()).append("\r\n");
            }
            if (conn.getContentLength() >= 0) {
                head.append("Content-Length: ").append(conn.getContentLength()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));

            File file = new File(cacheRoot, nameGenerator.generate(url));
            // The part file is made only after the header has gone out. It sits in cacheRoot so
            // the rename stays on one file system. createTempFile needs a name of at least three
            // characters.
            part = File.createTempFile(file.getName(), ".part", cacheRoot);
            try (InputStream in = conn.getInputStream(); OutputStream cache = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The player is written first, then the cache. A player that hangs up makes
                    // the write throw, and the finally removes the part file.
                    out.write(buffer, 0, n);
                    cache.write(buffer, 0, n);
                }
            }
            out.flush();
            // Only a body read to its end becomes the cache file. A failed rename leaves the part
            // file for the finally to delete.
            if (part.renameTo(file)) {
                part = null;
            }
        } catch (Exception e) {
            LogUtil.warn("video proxy request failed: " + e.getMessage());
        } finally {
            if (part != null) {
                part.delete();
            }
        }
    }
}
