package stubs.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a Daisy Box waiting on its own access point to be configured (a device, not the
 * real one): a plain TCP server on 127.0.0.1, which the app reaches through the setting daisy.box.
 * Asked "TEST_SCAN", it answers two header lines and the Wi-Fi networks it sees, one a line, the
 * name after the fifth ':' and three escape characters; a second later it asks for the data line,
 * so the app sends it plain. Given "SSID: .. |Pass: .. |Acco: <account> |Name: <name> |Code: <code> |.."
 * it goes online as the box does, reporting its firmware, and the cloud stand-in joins it to that
 * account if the cloud knows the code.
 * It keeps a log of what it did, one entry each time: the time "HH:mm:ss" and a two-digit code,
 * 11 networks listed, 13 data line received, 17 online. Asked "DIAGNOSTIC", it answers the log on
 * one line, entries oldest first and separated by ',', and then waits for the app's "TEST_END".
 */
public class Board {
    /** The firmware these boards run, which they report to the cloud. */
    public static final String FIRMWARE = "1.3.8.1";
    final CloudServer cloud;
    final String[] networks;
    final ServerSocket server;
    /** Its log, oldest first. */
    final List<String> log = new ArrayList<>();

    public static Board start(CloudServer cloud, String... networks) throws IOException {
        Board board = new Board(cloud, networks);
        Thread thread = new Thread(board::serve);
        thread.setDaemon(true);
        thread.start();
        return board;
    }

    Board(CloudServer cloud, String[] networks) throws IOException {
        this.cloud = cloud;
        this.networks = networks;
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                String message = read(in, socket, 10_000);
                if (message.equals("DIAGNOSTIC")) {
                    out.write((String.join(",", log) + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    read(in, socket, 10_000);
                }
                if (!message.equals("TEST_SCAN")) continue;
                StringBuilder list = new StringBuilder("SCAN\nNETWORKS\n");
                for (int i = 0; i < networks.length; i++) list.append("AP:").append(i).append(":-45:6:3:ID=").append(networks[i]).append('\n');
                out.write(list.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                log("11");
                Thread.sleep(1000);
                out.write("DATA\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Matcher data = Pattern.compile("Acco: (\\d+) \\|Name: (.*) \\|Code: (\\S+) \\|").matcher(read(in, socket, 120_000));
                if (!data.find()) continue;
                log("13");
                cloud.online(data.group(3), Integer.parseInt(data.group(1)), data.group(2), FIRMWARE);
                log("17");
            } catch (IOException | InterruptedException e) {
                // the app went, or the board stopped
            }
        }
    }

    void log(String code) {
        log.add(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + code);
    }

    /** What the app sends next, a message with no end of line: all that comes until it pauses. */
    static String read(InputStream in, Socket socket, int wait) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        socket.setSoTimeout(wait);
        try {
            for (int b; (b = in.read()) != -1; socket.setSoTimeout(300)) message.write(b);
        } catch (SocketTimeoutException e) {
            // the message ended
        }
        return message.toString(StandardCharsets.UTF_8);
    }
}
