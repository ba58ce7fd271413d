/*
 * Stand-in for the game server, which cannot be had here: a plain line server on port 9339 in the
 * same process as the shop backend stand-in, speaking the app's SmartFoxClient protocol (one JSON
 * object a line, UTF-8). A client logs in, gets the room list, joins room ddle-<price>[-<eprice>]
 * and asks "getlogo": that opens a round (if none is open) with a prize from the backend's goods of
 * that hall, answered with "load" and "djs". The first "cj" of a round wins: "zj" goes to every
 * client in the room and the win is recorded in the backend. A round with no "cj" ends in "hasdone".
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public static final int PORT = 9339;
    /** Seconds of the "djs" countdown before clicking opens. */
    public int djsSeconds = 3;
    /** Seconds a round stays open after its countdown before it ends in "hasdone". */
    public int clickSeconds = 10;

    private final ShopBackend backend;
    private final Map<String, Round> rounds = new HashMap<String, Round>();
    private final List<Client> clients = new ArrayList<Client>();
    private final Timer timer = new Timer("game-rounds", true);
    private ServerSocket server;
    private int roundCount = 0;

    private class Round {
        ShopBackend.Goods goods;
        boolean done;
        long clickOpensAt;
    }

    private class Client {
        Socket socket;
        OutputStream out;
        String room;

        void send(String event, Object... kv) {
            Map<String, Object> m = ShopBackend.map("e", event);
            m.putAll(ShopBackend.map(kv));
            try {
                synchronized (this) {
                    out.write((ShopBackend.json(m) + "\n").getBytes("UTF-8"));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public GameServer(ShopBackend backend) {
        this.backend = backend;
    }

    public GameServer start() throws IOException {
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("game-accept") {
            public void run() {
                try {
                    while (true) {
                        final Client c = new Client();
                        c.socket = server.accept();
                        c.out = c.socket.getOutputStream();
                        synchronized (GameServer.this) {
                            clients.add(c);
                        }
                        new Thread("game-client") {
                            public void run() {
                                serve(c);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
        for (Client c : clients)
            c.close();
        clients.clear();
        timer.cancel();
    }

    private void serve(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null;)
                command(c, new JSONObject(line));
        } catch (IOException | JSONException e) {
            // the client went away or sent something unreadable
        }
        synchronized (this) {
            clients.remove(c);
        }
        c.close();
    }

    private synchronized void command(Client c, JSONObject cmd) throws JSONException {
        String name = cmd.getString("c");
        if (name.equals("login")) {
            c.send("onLogin", "success", true);
            c.send("onRoomListUpdate");
        } else if (name.equals("joinRoom")) {
            c.room = cmd.getString("room");
            c.send("onJoinRoom", "room", c.room);
        } else if (name.equals("logout")) {
            c.close();
        } else if (name.equals("xt") && c.room != null) {
            String ext = cmd.getString("cmd");
            if (ext.equals("getlogo"))
                getlogo(c);
            else if (ext.equals("cj"))
                cj(c.room, cmd.getJSONObject("params"));
        }
    }

    /** Opens a round in the client's room when none is open, and tells the client its prize and countdown. */
    private void getlogo(Client c) {
        Round r = rounds.get(c.room);
        if (r == null || r.done) {
            ShopBackend.Goods g = prize(c.room);
            if (g == null)
                return;
            r = new Round();
            r.goods = g;
            r.clickOpensAt = System.currentTimeMillis() + djsSeconds * 1000L;
            rounds.put(c.room, r);
            final Round round = r;
            final String room = c.room;
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (GameServer.this) {
                        if (!round.done) {
                            round.done = true;
                            toRoom(room, "msgtype", "hasdone");
                        }
                    }
                }
            }, (djsSeconds + clickSeconds) * 1000L);
        }
        ShopBackend.Hall h = backend.halls.get(r.goods.hall);
        c.send("onExtensionResponse", "dataObj", ShopBackend.map("msgtype", "load", "plogo", r.goods.logo, "pid", r.goods.id,
                "pname", r.goods.name, "price", h.price, "hf", h.hf, "hfs", h.hfs));
        long left = Math.max(0, r.clickOpensAt - System.currentTimeMillis());
        c.send("onExtensionResponse", "dataObj", ShopBackend.map("msgtype", "djs", "cnt", (left + 999) / 1000));
    }

    /** The first click of an open round wins it. */
    private void cj(String room, JSONObject params) {
        Round r = rounds.get(room);
        ShopBackend.User u = backend.user(params.optInt("cjuid"));
        if (r == null || r.done || u == null)
            return;
        r.done = true;
        backend.addWin(u.uid, r.goods);
        toRoom(room, "msgtype", "zj", "zjuname", u.username, "zjuid", u.uid, "pname", r.goods.name);
    }

    private void toRoom(String room, Object... kv) {
        for (Client c : new ArrayList<Client>(clients))
            if (room.equals(c.room))
                c.send("onExtensionResponse", "dataObj", ShopBackend.map(kv));
    }

    /** The room's hall, from ddle-<price>[-<eprice>], gives the goods; each round takes the next one. */
    private ShopBackend.Goods prize(String room) {
        String[] parts = room.split("-");
        List<ShopBackend.Goods> list = new ArrayList<ShopBackend.Goods>();
        for (ShopBackend.Goods g : backend.goods) {
            ShopBackend.Hall h = backend.halls.get(g.hall);
            if (parts.length > 1 && parts[1].equals(h.price + "") && (parts.length > 2 ? parts[2] : "0").equals(h.eprice + ""))
                list.add(g);
        }
        return list.isEmpty() ? null : list.get(roundCount++ % list.size());
    }
}
