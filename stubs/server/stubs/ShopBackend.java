/*
 * Stand-in for the shop backend, which cannot be had here: one small HTTP server on the JDK's
 * HttpServer with its state in memory (users, verification codes, halls, goods, collections, wins,
 * redemptions). The app reaches it through the JVM's proxy setting, so requests arrive with absolute
 * URIs and are routed by path and query. Every answer is computed from the state and the request.
 * Each SMS it would send is printed and kept per mobile (lastSms) for a test to read.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ShopBackend {
    public static final String IMG = "http://img.shop.example/upload/";
    public static final String PAGE = "http://m.shop.example/app/show.php?";
    /** Length of a hall's round period in seconds; the system property ddle.round.seconds shortens it. */
    public int roundSeconds = Integer.getInteger("ddle.round.seconds", 600);
    /** How many of the newest goods the home screen's banners show. */
    public int banners = 4;
    /** The game server stand-in, started and stopped with this backend. */
    public GameServer game;

    public static class User {
        public int uid, credit;
        public String mobile, username, password;
    }

    public static class Goods {
        public int id, price, hall, catid;
        public String name, info, address, tel, logo;
        public double lat, lng;
    }

    public static class Hall {
        public String name;
        public int price, eprice, hf, hfs;
    }

    public static class Win {
        public int jlid, uid, goodsid, hf, zjtype;
        public boolean processed;
        public String content;
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Goods> goods = new ArrayList<Goods>();
    public final List<Hall> halls = new ArrayList<Hall>();
    public final List<Win> wins = new ArrayList<Win>();
    public final List<int[]> collections = new ArrayList<int[]>();
    public final String[][] categories = { { "美食", "吃喝玩乐" }, { "服饰", "潮流新品" }, { "数码", "手机电脑" },
            { "家居", "生活好物" }, { "美容", "护肤彩妆" }, { "母婴", "宝宝用品" } };
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sms = new HashMap<String, String>();
    private final Map<String, Integer> requests = new HashMap<String, Integer>();
    private final Random random = new Random();
    private HttpServer server;

    public ShopBackend() {
        hall("10元大厅", 10, 0, 1, 0);
        hall("50元大厅", 50, 0, 1, 0);
        hall("积分大厅", 100, 500, 2, 100);
        String[] names = { "双人火锅套餐", "纯棉T恤", "蓝牙耳机", "香薰蜡烛", "保湿面霜", "婴儿湿巾", "电影票两张", "充电宝" };
        for (int i = 0; i < names.length; i++) {
            Goods g = new Goods();
            g.id = i + 1;
            g.name = names[i];
            g.hall = i % halls.size();
            g.price = halls.get(g.hall).price;
            g.catid = i % categories.length + 1;
            g.info = names[i] + "，到店领取";
            g.address = "中山路" + (i + 1) + "号";
            g.tel = "0571-8800" + (1000 + i);
            g.logo = "goods" + g.id;
            g.lat = 30.25 + i * 0.01;
            g.lng = 120.16 + i * 0.01;
            goods.add(g);
        }
    }

    private void hall(String name, int price, int eprice, int hf, int hfs) {
        Hall h = new Hall();
        h.name = name;
        h.price = price;
        h.eprice = eprice;
        h.hf = hf;
        h.hfs = hfs;
        halls.add(h);
    }

    public static void main(String[] args) throws IOException {
        new ShopBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
    }

    public ShopBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        server.start();
        game = new GameServer(this).start();
        return this;
    }

    public void stop() {
        server.stop(0);
        game.stop();
    }

    public synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** How many requests the backend answered for an action (or a path's file name). */
    public synchronized int requests(String action) {
        Integer n = requests.get(action);
        return n == null ? 0 : n;
    }

    public synchronized User addUser(String mobile, String username, String password, int credit) {
        User u = new User();
        u.uid = 10001 + users.size();
        u.mobile = mobile;
        u.username = username;
        u.password = password;
        u.credit = credit;
        users.add(u);
        return u;
    }

    public synchronized Win addWin(int uid, Goods g) {
        Win w = new Win();
        w.jlid = 500 + wins.size() + 1;
        w.uid = uid;
        w.goodsid = g.id;
        w.hf = halls.get(g.hall).hf;
        wins.add(w);
        return w;
    }

    public synchronized User user(int uid) {
        for (User u : users)
            if (u.uid == uid)
                return u;
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        String charset = "utf-8";
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("charset="))
            charset = type.substring(type.indexOf("charset=") + 8).trim();
        Map<String, String> q = params(uri.getRawQuery(), "utf-8", true);
        q.putAll(params(new String(readAll(ex.getRequestBody()), charset), charset, true));
        if (file.endsWith(".png") || file.equals("getimage.php")) {
            byte[] png = png(file.endsWith(".png") ? file : q.get("img"));
            count(file.endsWith(".png") ? "image" : file);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            return;
        }
        String action = q.containsKey("action") ? q.get("action") : q.containsKey("act") ? q.get("act") : file;
        if ("index.php".equals(action) && q.containsKey("androidgoodinfo"))
            action = "goodsinfo";
        count(action);
        String body = answer(action, q);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] out = body.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private void count(String action) {
        requests.put(action, requests(action) + 1);
    }

    private String answer(String a, Map<String, String> q) {
        User u = user(num(q.get("uid")));
        if (a.equals("login")) {
            for (User x : users)
                if ((q.get("username").equals(x.mobile) || q.get("username").equals(x.username)) && x.password.equals(q.get("password")))
                    return ok(profile(x), null);
            return fail("用户名或密码错误");
        }
        if (a.equals("regGetCode")) {
            String mobile = q.get("mobile");
            if (byMobile(mobile) != null)
                return fail("该手机号已注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            sms.put(mobile, "【点点乐】您的注册验证码是" + code + "，请勿告诉他人。");
            System.out.println("SMS to " + mobile + ": " + sms.get(mobile));
            return ok(map("time", 60), null);
        }
        if (a.equals("checkRegCode"))
            return q.get("vcode").equals(codes.get(q.get("mobile"))) ? ok(map("mobile", q.get("mobile")), null) : fail("验证码错误");
        if (a.equals("reguser")) {
            if (!q.get("vcode").equals(codes.get(q.get("mobile"))))
                return fail("验证码错误");
            for (User x : users)
                if (x.username.equals(q.get("username")))
                    return fail("用户名已存在");
            codes.remove(q.get("mobile"));
            return ok(profile(addUser(q.get("mobile"), q.get("username"), q.get("password"), 0)), null);
        }
        if (a.equals("getuserinfoByuid"))
            return u == null || !ac(u).equals(q.get("sc")) ? fail("用户不存在") : ok(map("uid", u.uid, "credit", u.credit, "nikename", u.username), null);
        if (a.equals("getddledata"))
            return ok(ddledata(), null);
        if (a.equals("getlocgoodsnum")) {
            double lat = Double.parseDouble(q.get("ltitude")), lng = Double.parseDouble(q.get("longitude"));
            int n = 0;
            for (Goods g : goods)
                if (Math.abs(g.lat - lat) < 0.025 && Math.abs(g.lng - lng) < 0.025)
                    n++;
            return ok(map("num", n), null);
        }
        if (a.equals("getdatinglist")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            int userin = 0;
            for (int i = 0; i < halls.size(); i++) {
                Hall h = halls.get(i);
                list.add(map("name", h.name, "price", h.price, "eprice", h.eprice));
                if (u != null && (h.hf == 2 ? u.credit >= h.hfs : u.credit == h.price))
                    userin = i;
            }
            return ok(map("userin", userin), list);
        }
        if (a.equals("getdjinfo")) {
            Win w = authorized(u, q) ? openWin(u.uid) : null;
            return w == null ? fail("您没有待处理的奖品") : ok(map("goodsid", w.goodsid, "jlid", w.jlid, "hf", w.hf), null);
        }
        if (a.equals("gethottag")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < categories.length; i++)
                list.add(map("tag", categories[i][0], "catid", i + 1, "keyword", categories[i][0], "img", i % 2 == 0 ? IMG + "tag" + (i + 1) + ".png" : ""));
            return ok(map("num", list.size()), list);
        }
        if (a.equals("goodsinfo")) {
            Goods g = goods(num(q.get("id")));
            if (g == null)
                return fail("商品不存在");
            return ok(goodsinfo(g, authorized(u, q) && collected(u.uid, g.id)), kaipai(g));
        }
        if (a.equals("add_collect_goods")) {
            if (!authorized(u, q) || goods(num(q.get("id"))) == null)
                return fail("请先登录");
            if (!collected(u.uid, num(q.get("id"))))
                collections.add(new int[] { u.uid, num(q.get("id")) });
            return ok(map("id", q.get("id")), null);
        }
        if (a.equals("ddleduijiang")) {
            Win w = null;
            for (Win x : wins)
                if (x.jlid == num(q.get("zjid")) && u != null && ac(u).equals(q.get("sc")) && x.uid == u.uid && !x.processed)
                    w = x;
            if (w == null)
                return fail("没有找到该奖品");
            w.processed = true;
            w.zjtype = num(q.get("zjtype"));
            w.content = q.get("content");
            if (w.zjtype == 2)
                u.credit += goods(w.goodsid).price;
            return ok(map("jlid", w.jlid), null);
        }
        if (a.equals("state.php"))
            return u == null ? "4" : openWin(u.uid) != null ? "1" : "0";
        if (a.equals("getusercred.php"))
            return u == null ? "0" : "" + u.credit;
        if (a.equals("getkaipaitimeyq.php"))
            return "" + (roundSeconds - (int) (System.currentTimeMillis() / 1000 % roundSeconds));
        return null;
    }

    private Map<String, Object> ddledata() {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        int value = 0;
        for (Win w : wins)
            value += goods(w.goodsid).price;
        d.put("version", "v" + goods.size() + "-" + users.size() + "-" + wins.size() + "-" + banners);
        d.put("adlnum", banners);
        for (int i = 1; i <= banners; i++) {
            Goods g = goods.get(goods.size() - i);
            d.put("adl" + i, IMG + g.logo + ".png");
            d.put("adltitle" + i, g.name);
            d.put("adlurl" + i, PAGE + "mod=jiangpin&ac=info&id=" + g.id);
        }
        d.put("num_jrjp", goods.size());
        d.put("num_zxjp", Math.min(goods.size(), 4));
        d.put("shuju_jpzjz", value);
        d.put("shuju_zchy", users.size());
        d.put("shuju_zjrs", wins.size());
        d.put("tgddleurl", PAGE + "mod=tg");
        d.put("shopadversion", "s" + goods.size());
        d.put("fenleiversion", "f" + categories.length);
        for (int i = 0; i < 19; i++) {
            Goods g = goods.get(i % goods.size());
            d.put("shop" + i, IMG + "shop" + i + ".png");
            d.put("shop" + i + "_url", PAGE + "mod=store&id=" + g.id);
        }
        for (int i = 0; i < categories.length; i++) {
            d.put("fenlei" + i, IMG + "fenlei" + i + ".png");
            d.put("fenleitext" + i, categories[i][0]);
            d.put("fenleitexttip" + i, categories[i][1]);
            d.put("fenlei" + i + "_url", PAGE + "mod=cat&catid=" + (i + 1));
        }
        return d;
    }

    private Map<String, Object> goodsinfo(Goods g, boolean collected) {
        int total = 0, done = 0, up = 0;
        for (Win w : wins)
            if (w.goodsid == g.id) {
                total++;
                if (w.processed && w.zjtype == 1)
                    done++;
                if (w.processed && w.zjtype == 2)
                    up++;
            }
        int dj = total == 0 ? 0 : done * 100 / total, jj = total == 0 ? 0 : up * 100 / total;
        return map("id", g.id, "plogo", IMG + g.logo + ".png", "pname", g.name, "price", g.price, "pinfo", g.info,
                "totalnum", total, "dizhi", g.address, "store_tel", g.tel, "duijiangbaifenbi", dj, "jinjibaifenbi", jj,
                "weichulibaifenbi", total == 0 ? 0 : 100 - dj - jj, "usershoucang", collected ? 1 : 0,
                "fenxiangstr", "我在点点乐看到" + g.name + " " + PAGE + "mod=jiangpin&ac=info&id=" + g.id);
    }

    /** The goods' next three rounds in its hall, as [hall name, time]. */
    private List<Map<String, Object>> kaipai(Goods g) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        long next = (System.currentTimeMillis() / 1000 / roundSeconds + 1) * roundSeconds;
        for (int i = 0; i < 3; i++)
            list.add(map("0", halls.get(g.hall).name, "1", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date((next + i * roundSeconds) * 1000))));
        return list;
    }

    private boolean authorized(User u, Map<String, String> q) {
        return u != null && md5(u.password).equals(q.get("password"));
    }

    private boolean collected(int uid, int goodsid) {
        for (int[] c : collections)
            if (c[0] == uid && c[1] == goodsid)
                return true;
        return false;
    }

    public synchronized Win openWin(int uid) {
        for (Win w : wins)
            if (w.uid == uid && !w.processed)
                return w;
        return null;
    }

    public synchronized Goods goods(int id) {
        for (Goods g : goods)
            if (g.id == id)
                return g;
        return null;
    }

    private User byMobile(String mobile) {
        for (User x : users)
            if (x.mobile.equals(mobile))
                return x;
        return null;
    }

    private Map<String, Object> profile(User u) {
        return map("uid", u.uid, "moblie", u.mobile, "username", u.username, "ddb", 0, "credit", u.credit,
                "passwordmd5", md5(u.password), "password", u.password, "ac", ac(u));
    }

    /** The session code the app sends back as sc. */
    public static String ac(User u) {
        return md5(u.uid + ":" + u.password).substring(0, 16);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A query or form body into a map; empty pairs (the app writes "&&key=value") are skipped. */
    private static Map<String, String> params(String s, String charset, boolean decode) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null)
            return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(pair.substring(0, eq), decode ? URLDecoder.decode(pair.substring(eq + 1), charset) : pair.substring(eq + 1));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain image, its colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 32; y++)
                img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String ok(Map<String, Object> data, List<Map<String, Object>> list) {
        return "{\"restype\":1,\"data\":" + json(data) + (list == null ? "" : ",\"datalist\":" + json(list)) + "}";
    }

    private static String fail(String msg) {
        return "{\"restype\":0,\"data\":" + json(map("errormsg", msg)) + "}";
    }

    /** JSON text of maps, lists, numbers and strings. */
    public static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(":").append(json(e.getValue()));
            return sb.length() == 0 ? "{}" : sb.append("}").toString();
        }
        if (o instanceof List) {
            for (Object x : (List<?>) o)
                sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
            return sb.length() == 0 ? "[]" : sb.append("]").toString();
        }
        if (o instanceof Number || o instanceof Boolean)
            return o.toString();
        sb.append('"');
        for (char c : String.valueOf(o).toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }
}
