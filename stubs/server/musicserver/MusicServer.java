// Stand-in for the app's music server (stubs/): no registry serves it. A small HTTP server on the
// loopback that reads stubs/server/musicserver/data.json (relative to the working directory) and
// answers HttpHelper's endpoints from that data and each request. Verification codes go to the
// console in place of an SMS. Accounts and playlists changed by requests live in memory only.
package musicserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MusicServer {
    static class Artist { long id; String name; }
    static class AlbumData { long id; String name; long artistId; List<String> songs; }
    static class Column { long id; String name; List<Long> albums; }
    static class PlayListData { long id; String name; List<Long> songs = new ArrayList<>(); }
    static class Account { String phone, password, accountNo; List<PlayListData> playlists = new ArrayList<>(); }
    static class Data { List<Artist> artists; List<AlbumData> albums; List<Column> columns, groups; List<Account> accounts; }
    static class Song { long id; String name; int duration; AlbumData album; }

    private static final int RATE = 8000; // audio: 8 kHz, 8-bit mono PCM
    private static final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> last code
    private static final Random random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Long, Artist> artists = new LinkedHashMap<>();
    private final Map<Long, AlbumData> albums = new LinkedHashMap<>();
    private final Map<Long, Song> songs = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by phone, locked on itself
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    public MusicServer(int port) {
        try {
            data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/musicserver/data.json")), UTF_8), Data.class);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Artist a : data.artists) artists.put(a.id, a);
        for (AlbumData a : data.albums) {
            albums.put(a.id, a);
            for (int i = 0; i < a.songs.size(); i++) { // "name|m:ss"; song id = album id * 100 + position
                String s = a.songs.get(i);
                int bar = s.lastIndexOf('|'), colon = s.lastIndexOf(':');
                Song song = new Song();
                song.id = a.id * 100 + i + 1;
                song.name = s.substring(0, bar);
                song.duration = Integer.parseInt(s.substring(bar + 1, colon)) * 60 + Integer.parseInt(s.substring(colon + 1));
                song.album = a;
                songs.put(song.id, song);
            }
        }
        for (Account a : data.accounts) accounts.put(a.phone, a);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            if (path.startsWith("audio/") && songs.containsKey(Long.parseLong(path.substring(6)))) {
                audio(ex, songs.get(Long.parseLong(path.substring(6))));
            } else if (path.startsWith("cover/") && albums.containsKey(Long.parseLong(path.substring(6)))) {
                cover(ex, Long.parseLong(path.substring(6)));
            } else {
                Object out = route(path, q, base);
                if (out == null) send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
            }
        } catch (RuntimeException e) { // bad numbers and the like
            send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer for a path, or null (404). */
    private Object route(String path, Map<String, String> q, String base) {
        String phone = q.getOrDefault("phoneNumber", "").trim();
        switch (path) {
            case "mobile/login":
                synchronized (accounts) {
                    Account a = accounts.get(phone);
                    if (a == null) return map("result", -1);
                    return a.password.equals(q.get("password")) ? map("result", 0, "accountNo", a.accountNo) : map("result", 1);
                }
            case "mobile/code": {
                if (phone.isEmpty()) return map("result", 1);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": verification code " + code);
                return map("result", 0);
            }
            case "mobile/register":
                synchronized (accounts) {
                    if (accounts.containsKey(phone)) return map("result", 1);
                    if (!codeMatches(phone, q)) return map("result", 2);
                    Account a = new Account();
                    a.phone = phone;
                    a.password = q.getOrDefault("password", "");
                    a.accountNo = String.valueOf(10001 + accounts.size());
                    accounts.put(phone, a);
                    return map("result", 0);
                }
            case "mobile/reset":
                synchronized (accounts) {
                    Account a = accounts.get(phone);
                    if (a == null) return map("result", 1);
                    if (!codeMatches(phone, q)) return map("result", 2);
                    a.password = q.getOrDefault("newPwd", "");
                    return map("result", 0);
                }
            case "groups": {
                List<Object> items = new ArrayList<>();
                for (Column c : data.columns) items.add(map("id", c.id, "type", 1, "name", c.name));
                for (Column c : data.groups) items.add(map("id", c.id, "type", 10, "name", c.name));
                return items;
            }
            case "artist": {
                Artist a = artists.get(num(q, "id"));
                return a == null ? null : artist(a, base);
            }
            case "albums": { // type 1: a boutique column, 3: an artist
                long type = num(q, "type"), id = num(q, "id");
                List<AlbumData> all;
                if (type == 3) all = albums.values().stream().filter(a -> a.artistId == id).collect(Collectors.toList());
                else if (type == 1 && column(data.columns, id) != null) all = albumsOf(column(data.columns, id));
                else return null;
                return map("album", page(all, q).stream().map(a -> album(a, base)).collect(Collectors.toList()), "total", String.valueOf(all.size()));
            }
            case "albumgroup": {
                Column g = column(data.groups, num(q, "id"));
                return g == null ? null : map("list", page(albumsOf(g), q).stream().map(a -> album(a, base)).collect(Collectors.toList()));
            }
            case "album": {
                AlbumData a = albums.get(num(q, "id"));
                if (a == null) return null;
                List<Object> list = songs.values().stream().filter(s -> s.album == a).map(s -> music(s, base)).collect(Collectors.toList());
                return map("id", a.id, "name", a.name, "artist", artists.get(a.artistId).name, "albumImage", base + "cover/" + a.id, "songs", list);
            }
            case "search": {
                String key = q.getOrDefault("keyword", "").toLowerCase();
                switch (q.getOrDefault("type", "")) {
                    case "music": return found(songs.values(), s -> s.name.toLowerCase().contains(key), s -> music(s, base), q);
                    case "album": return found(albums.values(), a -> a.name.toLowerCase().contains(key), a -> album(a, base), q);
                    case "artist": return found(artists.values(), a -> a.name.toLowerCase().contains(key), a -> artist(a, base), q);
                    default: return null;
                }
            }
            case "playlists":
                synchronized (accounts) {
                    Account a = account(q.get("accountNo"));
                    List<Object> lists = new ArrayList<>();
                    if (a != null) for (PlayListData p : a.playlists) {
                        List<Object> tracks = new ArrayList<>();
                        for (long id : p.songs) {
                            Song s = songs.get(id);
                            tracks.add(map("playListId", p.id, "musicId", id, "name", s.name, "smallImg", base + "cover/" + s.album.id));
                        }
                        lists.add(map("playListId", p.id, "name", p.name, "playListTrack", tracks));
                    }
                    return lists;
                }
            case "playlist/add":
                synchronized (accounts) {
                    Account a = account(q.get("accountNo"));
                    long listId = num(q, "playListId"), musicId = num(q, "musicId");
                    PlayListData p = a == null ? null : a.playlists.stream().filter(l -> l.id == listId).findFirst().orElse(null);
                    boolean ok = p != null && songs.containsKey(musicId) && !p.songs.contains(musicId);
                    if (ok) p.songs.add(musicId);
                    return map("result", ok);
                }
            default:
                return null;
        }
    }

    private static boolean codeMatches(String phone, Map<String, String> q) {
        return codes.containsKey(phone) && codes.get(phone).equals(q.get("code"));
    }

    private Account account(String accountNo) {
        return accounts.values().stream().filter(a -> a.accountNo.equals(accountNo)).findFirst().orElse(null);
    }

    private static Column column(List<Column> list, long id) {
        return list.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private List<AlbumData> albumsOf(Column c) {
        return c.albums.stream().map(albums::get).collect(Collectors.toList());
    }

    /** SearchResult: total = all matches, list = the requested page of them. */
    private static <T> Object found(java.util.Collection<T> all, Predicate<T> match, java.util.function.Function<T, Object> json, Map<String, String> q) {
        List<T> hits = all.stream().filter(match).collect(Collectors.toList());
        return map("total", hits.size(), "list", page(hits, q).stream().map(json).collect(Collectors.toList()));
    }

    /** The items from "start" (default 0), at most "size" (default all). */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int start = (int) Math.min(Math.max(0, q.containsKey("start") ? num(q, "start") : 0), all.size());
        long size = q.containsKey("size") ? Math.max(0, num(q, "size")) : all.size();
        return all.subList(start, (int) Math.min(all.size(), start + size));
    }

    private Map<String, Object> album(AlbumData a, String base) {
        return map("id", a.id, "name", a.name, "artist", artists.get(a.artistId).name, "artistId", a.artistId, "albumImage", base + "cover/" + a.id);
    }

    private Map<String, Object> music(Song s, String base) {
        AlbumData a = s.album;
        return map("id", s.id, "name", s.name, "artist", artists.get(a.artistId).name, "artistId", a.artistId, "albumId", a.id,
                "albumName", a.name, "albumImage", base + "cover/" + a.id, "url", base + "audio/" + s.id, "duration", s.duration);
    }

    private Map<String, Object> artist(Artist a, String base) { // avatar: the cover of the artist's first album
        AlbumData first = albums.values().stream().filter(x -> x.artistId == a.id).findFirst().orElse(null);
        return map("id", a.id, "artistName", a.name, "avatar", first == null ? null : base + "cover/" + first.id);
    }

    /** A WAV of the song's duration: a tone whose pitch comes from the song id. Honours "Range: bytes=N-". */
    private void audio(HttpExchange ex, Song s) throws IOException {
        int n = s.duration * RATE;
        byte[] wav = new byte[44 + n];
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes(UTF_8)).putInt(n);
        double hz = 220 + s.id % 12 * 30;
        for (int i = 0; i < n; i++) wav[44 + i] = (byte) (128 + 48 * Math.sin(2 * Math.PI * hz * i / RATE));
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from < wav.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (wav.length - 1) + "/" + wav.length);
            send(ex, 206, "audio/wav", Arrays.copyOfRange(wav, from, wav.length));
        } else {
            send(ex, 200, "audio/wav", wav);
        }
    }

    /** A 120x120 PNG: a disc on a background whose colour comes from the album id. */
    private static void cover(HttpExchange ex, long albumId) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int bg = Color.HSBtoRGB(albumId * 0.618f % 1, 0.6f, 0.8f), disc = Color.HSBtoRGB(albumId * 0.618f % 1, 0.2f, 1f);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 120; x++) img.setRGB(x, y, (x - 60) * (x - 60) + (y - 60) * (y - 60) < 900 ? disc : bg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Decodes a UTF-8 x-www-form-urlencoded string (query or body). */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return m;
    }

    private static long num(Map<String, String> q, String key) {
        return Long.parseLong(q.getOrDefault(key, "").trim());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static void main(String[] args) {
        MusicServer s = new MusicServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("Music server on http://127.0.0.1:" + s.getPort() + "/ (Ctrl-C stops it)");
    }
}
