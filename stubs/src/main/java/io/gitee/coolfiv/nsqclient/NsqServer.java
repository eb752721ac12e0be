/*
 * Stand-in NSQ server (nsqd and nsqlookupd in one, JDK only) for tests and tries, serving what the
 * NSQ client sends. Start: java NsqServer.java, at ports 4150 and 4161.
 */
package io.gitee.coolfiv.nsqclient;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;

public class NsqServer {
    public final ServerSocket tcp;
    public final HttpServer http;
    private final Map<String, Map<String, Channel>> topics = new HashMap<>();
    private final Set<Conn> conns = new HashSet<>();
    private long lastId;

    public static void main(String[] args) throws IOException {
        new NsqServer(4150, 4161);
    }

    /** Starts serving at once; a port of 0 takes a free one. */
    public NsqServer(int tcpPort, int httpPort) throws IOException {
        tcp = new ServerSocket(tcpPort);
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        // Any lookup, whatever topic it asks for, names this server, unlike nsqlookupd, which
        // lists only the producers registered for that topic.
        http.createContext("/lookup", exchange -> {
            byte[] body = ("{\"producers\":[{\"broadcast_address\":\"localhost\",\"tcp_port\":"
                    + tcp.getLocalPort() + "}]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = tcp.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException e) {
                // the server socket is closed
            }
        }).start();
        // Heartbeats go out, but replies are never checked, unlike nsqd, which drops a client that
        // stays silent too long.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            synchronized (this) {
                conns.forEach(c -> c.frame(0, "_heartbeat_".getBytes()));
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    private void serve(Socket socket) {
        Conn c = new Conn();
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            c.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            in.readInt(); // the magic "  V2"
            synchronized (this) {
                conns.add(c);
            }
            // readLine is deprecated for text, but the commands are ASCII lines
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cmd = line.split(" ");
                byte[] body = new byte[cmd[0].equals("IDENTIFY") || cmd[0].equals("PUB") ? in.readInt() : 0];
                in.readFully(body);
                synchronized (this) {
                    switch (cmd[0]) {
                        case "IDENTIFY" -> c.frame(0, "{\"version\":\"1.0.0\"}".getBytes());
                        case "SUB" -> subscribe(c, cmd[1], cmd[2]);
                        case "RDY" -> c.rdy = Integer.parseInt(cmd[1]);
                        case "PUB" -> publish(cmd[1], body);
                        case "FIN" -> c.inFlight.remove(cmd[1]);
                        case "CLS" -> c.frame(0, "CLOSE_WAIT".getBytes());
                        // REQ and TOUCH land here and do nothing, so a requeued message stays in
                        // flight, unlike nsqd, which requeues it. nsqd also answers unknown
                        // commands with an error.
                        default -> { } // NOP: no reply
                    }
                    if (cmd[0].equals("SUB") || cmd[0].equals("PUB")) {
                        c.frame(0, "OK".getBytes());
                    }
                    dispatch(c.channel);
                }
            }
        } catch (IOException e) {
            // the connection is gone
        } finally {
            synchronized (this) {
                conns.remove(c);
                if (c.channel != null) {
                    c.channel.subs().remove(c);
                    c.channel.queue().addAll(c.inFlight.values());
                    dispatch(c.channel);
                }
            }
        }
    }

    private void subscribe(Conn c, String topic, String channel) {
        Map<String, Channel> channels = topics.computeIfAbsent(topic, t -> new HashMap<>());
        Channel held = channels.remove("");
        c.channel = channels.computeIfAbsent(channel, n -> held != null ? held : new Channel());
        c.channel.subs().add(c);
    }

    private void publish(String topic, byte[] body) {
        Map<String, Channel> channels = topics.computeIfAbsent(topic, t -> new HashMap<>());
        if (channels.isEmpty()) {
            // held under "" until the first SUB makes it the topic's first channel
            channels.put("", new Channel());
        }
        for (Channel channel : channels.values()) {
            channel.queue().add(new Msg(String.format("%016x", ++lastId), body, 0));
            dispatch(channel);
        }
    }

    /** Hands queued messages to the channel's subscribers, each up to its last RDY count. */
    private void dispatch(Channel channel) {
        for (Conn c : channel == null ? List.<Conn>of() : channel.subs()) {
            while (c.inFlight.size() < c.rdy && !channel.queue().isEmpty()) {
                Msg msg = channel.queue().poll();
                msg = new Msg(msg.id(), msg.body(), msg.attempts() + 1);
                // In-flight messages never time out here, unlike nsqd, which requeues them after
                // its message timeout; here they return to the queue only when the connection
                // ends.
                c.inFlight.put(msg.id(), msg);
                c.frame(2, ByteBuffer.allocate(26 + msg.body().length).putLong(System.currentTimeMillis() * 1_000_000)
                        .putShort((short) msg.attempts()).put(msg.id().getBytes()).put(msg.body()).array());
            }
        }
    }

    private record Msg(String id, byte[] body, int attempts) {
    }

    private record Channel(Deque<Msg> queue, List<Conn> subs) {
        Channel() {
            this(new ArrayDeque<>(), new ArrayList<>());
        }
    }

    private static final class Conn {
        DataOutputStream out;
        final Map<String, Msg> inFlight = new LinkedHashMap<>();
        Channel channel;
        int rdy;

        void frame(int type, byte[] data) {
            try {
                out.writeInt(data.length + 4);
                out.writeInt(type);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                // the reading side ends the connection
            }
        }
    }
}
