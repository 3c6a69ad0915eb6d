// Part of the backend stand-in (stands in for the app's game server, its resource host and the
// GIF search service): tiny generated images, the stand-in H5 game zips, the web pages the app
// opens, and the GIF service's anonid/search/trending answers.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.backend.ReadyBackend.Handler;
import stubs.backend.ReadyBackend.Req;
import stubs.backend.State.Fail;
import stubs.backend.State.User;

import static stubs.backend.ReadyBackend.esc;
import static stubs.backend.ReadyBackend.page;
import static stubs.backend.State.o;

final class Media {

    static final String[] GIFS = {"happy dance", "laugh", "wow", "thumbs up", "hello wave", "sad", "cat", "party"};
    static final String[][] TEXT_PAGES = {
            {"privacy_clause", "Privacy Policy", "Ready keeps your profile, games and messages only to run the service."},
            {"service_terms", "Terms of Service", "Play fair, be kind to other players and do not cheat in games."},
            {"purse_description", "My Wallet", "Coins are won in games, tasks and sign-in; diamonds come from recharges and prizes."},
            {"reflect_help", "Withdrawal Help", "Withdrawals are paid in dollars at 100 diamonds per dollar."},
            {"activitie_Info", "Withdrawal Letter", "Your withdrawal request is reviewed within three working days."},
            {"game_pool_info", "Jackpot Rules", "Buy a ticket, play during the jackpot time; the three best scores share the prize."}};

    private final State s;
    private final Map<Integer, byte[]> zips = new HashMap<>();

    Media(ReadyBackend b) {
        s = b.state;
    }

    void register(Map<String, Handler> r) {
        r.put("res", q -> {
            String path = String.join("/", q.seg);
            byte[] upload = s.uploads.get(path);
            return upload != null ? ReadyBackend.bytes("image/jpeg", upload) : ReadyBackend.bytes("image/png", png(color(path)));
        });
        r.put("gif", q -> ReadyBackend.bytes("image/gif", gif(color(q.seg.length > 0 ? q.seg[0] : ""))));
        r.put("v1", this::gifService);
        r.put("game_zip", q -> ReadyBackend.bytes("application/zip", zip(GameApi.game((int) q.segNum(0)))));
        for (String[] p : TEXT_PAGES) r.put(p[0], q -> page(p[1], "<p>" + esc(p[2]) + "</p>"));
        r.put("gole_lists", q -> ledgerPage(q, 0, "Gold Details"));
        r.put("zuan_lists", q -> ledgerPage(q, 1, "Diamond Details"));
        r.put("shop_h5", q -> {
            User u = s.users.get(q.num("uid", 0));
            StringBuilder b = new StringBuilder(u == null ? "" : "<p>Coins " + u.coins + " · Diamonds " + u.diamonds + "</p>");
            for (String h : new String[]{"recharge", "task", "share", "close"})
                b.append("<p><a href=\"pie://").append(enc(o("handler", h).toJSONString())).append("\">").append(h).append("</a></p>");
            return page("Shop", b.toString());
        });
        r.put("invite_friend", q -> {
            String code = q.str("code") == null ? "" : q.str("code");
            long invited = s.users.values().stream().filter(u -> String.valueOf(u.invitedBy).equals(code.replaceAll("^0+", ""))).count();
            return page("Invite friends", "<p>Your invite code: <b>READY:" + esc(code) + "</b></p><p>Friends invited: " + invited
                    + "</p><p><a href=\"ready://" + enc(o("handler", "share").toJSONString()) + "\">Share</a></p>");
        });
        Handler landing = q -> {
            String code = q.str("code") != null ? q.str("code") : q.seg.length > 0 ? q.seg[0] : "";
            return page("Join me on Ready", "<p>Install Ready and register with the invite code <b>READY:" + esc(code) + "</b></p>");
        };
        r.put("invite_friend_share", landing);
        r.put("share_twitter_invite", landing);
        r.put("share_facebook_invite", landing);
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private Object ledgerPage(Req r, int vpType, String title) {
        User u = s.byToken.get(r.str("token"));
        if (u == null) return page(title, "<p>Please sign in again.</p>");
        StringBuilder b = new StringBuilder("<p>Balance " + s.balance(u, vpType) + "</p><table>");
        SimpleDateFormat f = new SimpleDateFormat("dd/MM HH:mm");
        for (int i = s.ledger.size() - 1; i >= 0; i--) {
            JSONObject e = s.ledger.get(i);
            if (e.getLongValue("userId") == u.id && e.getIntValue("vpType") == vpType)
                b.append("<tr><td>").append(f.format(new Date(e.getLongValue("time")))).append("</td><td>").append(esc(e.get("reason")))
                        .append("</td><td>").append(e.get("changeVpAmount")).append("</td></tr>");
        }
        return page(title, b.append("</table>").toString());
    }

    // ---- GIF service (anonid, search, trending) ----

    private Object gifService(Req r) throws Fail {
        String op = r.seg.length > 0 ? r.seg[0] : "";
        if (op.equals("anonid")) return ReadyBackend.json(o("anon_id", s.newToken("a")));
        if (!op.equals("search") && !op.equals("trending")) throw new Fail(10, "unknown GIF operation " + op);
        String term = op.equals("search") ? r.need("q").toLowerCase(Locale.ROOT) : "";
        JSONArray results = new JSONArray();
        for (int i = 0; i < GIFS.length && results.size() < r.num("limit", 20); i++) {
            if (!GIFS[i].contains(term)) continue;
            String url = ReadyBackend.url() + "/gif/" + (i + 1) + ".gif";
            JSONObject format = o("url", url, "preview", url, "size", gif(0).length, "dims", List.of(1, 1));
            results.add(o("id", String.valueOf(i + 1), "title", GIFS[i], "url", url, "itemurl", url, "created", 1.5e9 + i,
                    "hasaudio", false, "shares", 0, "media", List.of(o("gif", format, "tinygif", format, "nanogif", format,
                            "mediumgif", format))));
        }
        return ReadyBackend.json(o("results", results, "next", String.valueOf(results.size()), "weburl", ReadyBackend.url() + "/gif"));
    }

    // ---- generated images ----

    static int color(String key) {
        return 0x808080 | (key.hashCode() & 0x7F7F7F);
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) raw.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A 1x1 GIF of one colour. */
    static byte[] gif(int rgb) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb,
                0, 0, 0, 0x21, (byte) 0xF9, 4, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    }

    // ---- stand-in H5 games ----

    /** The game zip: index.html at the top (and in the game's folder) plus the folder's config_data.json. */
    private byte[] zip(GameApi.Game g) {
        return zips.computeIfAbsent(g.id, id -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            String html = gamePage(g);
            String config = new JSONArray(List.of(o("ws_url", ReadyBackend.url().replace("http:", "ws:") + "/game_ws", "game", g.code))).toJSONString();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String[] e : new String[][]{{"index.html", html}, {g.code + "/index.html", html},
                        {g.code + "/resource/assets/data/config_data.json", config}}) {
                    zip.putNextEntry(new ZipEntry(e[0]));
                    zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        });
    }

    /**
     * A ten-second tapping game speaking the app's bridge (window.Pie). Single games report
     * gameScore then showGameResult; PvP games get linkGame (or room/token in the URL), post the
     * score to the backend's game_result (the game server's part) and show the settled result.
     */
    private static String gamePage(GameApi.Game g) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(g.en) + "</title></head><body style=\"font-family:sans-serif;text-align:center\">"
                + "<h2>" + esc(g.en) + "</h2><p id=\"info\">Tap as fast as you can for 10 seconds</p>"
                + "<button id=\"tap\" style=\"font-size:40px;width:80%;height:200px\">TAP</button><script>\n"
                + "var MODE='" + (g.scene == 3 ? "single" : "pvp") + "', BACKEND='" + ReadyBackend.url() + "';\n"
                + "var q={};location.search.substring(1).split('&').forEach(function(p){var kv=p.split('=');if(kv[0])q[kv[0]]=decodeURIComponent(kv[1]||'');});\n"
                + "var score=0,running=false,link=null;\n"
                + "function call(n,a){var p=window.Pie;if(p&&p[n]){if(a===undefined)p[n]();else p[n](a);}}\n"
                + "function info(t){document.getElementById('info').innerText=t;}\n"
                + "function play(done,keep){if(!keep)score=0;running=true;call('myLoadProgress','100');call('gameStart');var left=10;\n"
                + " var t=setInterval(function(){left--;info(left+' s, score '+score);if(left<=0){clearInterval(t);running=false;done();}},1000);}\n"
                + "document.getElementById('tap').onclick=function(){if(running)score++;};\n"
                + "function report(){var x=new XMLHttpRequest();x.open('POST',BACKEND+'/game_result');\n"
                + " x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');\n"
                + " x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==1)setTimeout(report,1000);\n"
                + "  else if(r.code==0)call('showGameResult',JSON.stringify(r.dataInfo));else call('wsLinkError');};\n"
                + " x.onerror=function(){call('wsLinkError');};\n"
                + " x.send('room='+encodeURIComponent(link.room)+'&token='+encodeURIComponent(link.token)+'&score='+score);}\n"
                + "function finish(){call('gameScore',JSON.stringify({score:String(score)}));call('showGameResult',JSON.stringify({score:String(score)}));}\n"
                + "function linkGame(j){link=j;info('Opponent: '+(j.oname||'player'));play(report);}\n"
                + "function bestScoreByClient(j){info('Best score '+j.maxScore);}\n"
                + "function reliveGame(){play(finish,true);}\n"
                + "function gameAgain(){play(finish);}\n"
                + "function open_uiClose(){call('close_view');}\n"
                + "function close_ws(){} function playMusic(){} function pauseMusic(){}\n"
                + "if(MODE=='single'){call('bestScore');play(finish);}else if(q.room){linkGame({room:q.room,token:q.token});}else call('startMatch');\n"
                + "</script></body></html>";
    }
}
