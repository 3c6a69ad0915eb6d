// Part of the backend stand-in: a plain HTTP server on loopback standing in for the app's game
// server (every URL of the nav asset), the IM relay behind the IM stand-in and the GIF service.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;
import stubs.backend.State.Fail;

public final class ReadyBackend {

    /** One endpoint: returns the dataInfo of the BaseResponse, or a ready Response. */
    interface Handler {
        Object handle(Req r) throws Fail;
    }

    private static ReadyBackend running;
    final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    private final NanoHTTPD server;

    private ReadyBackend(int port) {
        server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return ReadyBackend.this.serve(session);
            }
        };
        new AccountApi(this).register(routes);
        PoolApi pools = new PoolApi(this);
        pools.register(routes);
        GameApi games = new GameApi(this, pools);
        games.register(routes);
        WalletApi wallet = new WalletApi(this);
        wallet.register(routes);
        new Media(this).register(routes);
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in-clock");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(() -> {
            synchronized (state) {
                games.tick();
                pools.tick();
                wallet.tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** Starts the stand-in once per JVM (port: system property ready.backend.port, default 18480). */
    public static synchronized ReadyBackend start() {
        if (running == null) {
            ReadyBackend b = new ReadyBackend(Integer.getInteger("ready.backend.port", 18480));
            try {
                b.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on " + url(), e);
            }
            running = b;
        }
        return running;
    }

    public static String url() {
        return "http://127.0.0.1:" + Integer.getInteger("ready.backend.port", 18480);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on " + url());
        Thread.currentThread().join();
    }

    private Response serve(IHTTPSession session) {
        Response response;
        try {
            Req r = new Req(session);
            if (session.getMethod() == Method.OPTIONS) {
                response = newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
            } else {
                Handler h = routes.get(r.key);
                if (h == null) {
                    response = newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such path " + r.key);
                } else {
                    Object data;
                    synchronized (state) {
                        r.user = state.byToken.get(r.header("x-token"));
                        if (r.user != null) r.user.lastSeen = System.currentTimeMillis();
                        try {
                            data = h.handle(r);
                        } catch (Fail f) {
                            data = f;
                        }
                    }
                    response = data instanceof Response ? (Response) data : json(envelope(data));
                }
            }
        } catch (IOException | ResponseException e) {
            response = newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "backend stand-in error: " + e);
        }
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Headers", "*");
        return response;
    }

    static JSONObject envelope(Object data) {
        JSONObject j = State.o("code", 0, "timestamp", System.currentTimeMillis());
        if (data instanceof Fail) j.putAll(State.o("code", ((Fail) data).code, "message", ((Fail) data).getMessage()));
        else j.putAll(State.o("message", "success", "dataInfo", data));
        return j;
    }

    static Response json(Object body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json;charset=utf-8", State.text(body));
    }

    static Response bytes(String mime, byte[] data) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    static Response page(String title, String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/html;charset=utf-8", "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One parsed request: path key and segments, query/form/JSON parameters, uploaded files, headers. */
    static final class Req {
        final String key;
        final String[] seg;
        final Map<String, String> p = new HashMap<>(), files = new HashMap<>(), headers;
        JSONObject json = new JSONObject();
        State.User user;

        Req(IHTTPSession s) throws IOException, ResponseException {
            headers = s.getHeaders();
            String[] parts = s.getUri().replaceAll("^/+", "").split("/");
            key = parts[0];
            seg = Arrays.copyOfRange(parts, 1, parts.length);
            if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) s.parseBody(files);
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet())
                if (!e.getValue().isEmpty()) p.put(e.getKey(), e.getValue().get(0));
            String body = files.remove("postData");
            if (body != null && body.trim().startsWith("{")) {
                json = JSON.parseObject(body);
                json.forEach((k, v) -> p.putIfAbsent(k, v == null ? null : String.valueOf(v)));
            }
        }

        String header(String name) {
            return headers.get(name);
        }

        String str(String name) {
            return p.get(name);
        }

        String need(String name) throws Fail {
            String v = p.get(name);
            if (v == null || v.isEmpty()) throw new Fail(10, "missing parameter " + name);
            return v;
        }

        long num(String name, long def) throws Fail {
            String v = p.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(10, "bad number " + name);
            }
        }

        long segNum(int i) throws Fail {
            try {
                return Long.parseLong(seg[i]);
            } catch (RuntimeException e) {
                throw new Fail(10, "bad path segment " + i);
            }
        }

        byte[] file(String name) throws Fail {
            try {
                return files.containsKey(name) ? Files.readAllBytes(Paths.get(files.get(name))) : null;
            } catch (IOException e) {
                throw new Fail(10, "upload unreadable");
            }
        }

        State.User me() throws Fail {
            if (user == null) throw new Fail(99, "login expired");
            return user;
        }

        String lang() {
            String l = header("x-client-language");
            return l == null || l.isEmpty() ? (user != null ? user.language : "en") : l;
        }
    }
}
