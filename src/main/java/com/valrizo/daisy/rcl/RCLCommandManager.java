/*
 * Drives an RCL board through a single socket. startComunication either joins the board's own
 * access point or uses the router address saved for the installation's MAC, then authenticates and
 * publishes the socket to SocketManager. After that, the name, output-name and timer calls use
 * sm.getSocket(). Every call goes through request, which writes a one-byte command, a one-byte
 * length and the payload, then reads back a frame that must echo the command. The monitor on this
 * manager lets one request use the socket at a time, while the pending counter and the generation
 * number let callers see work in flight and drop work that still waits.
 */
package com.valrizo.daisy.rcl;

import android.content.Context;

import com.valrizo.daisy.directConnection.SocketManager;
import com.valrizo.daisy.directConnection.WifiConnectionManager;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.Install;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks to an RCL board (direct app only) over one socket. Each request is a frame
 * [command][length][payload] and the board answers with a frame of the same command. Requests
 * run one at a time, in order; clearMessageQueue drops the ones still waiting.
 */
public class RCLCommandManager {

    /**
     * Only ACCESS_POINT.ordinal() is compared with Utils.getConnectionType and any other value
     * takes the router path, so the order of these constants decides which boards are reached
     * through their access point.
     */
    public enum ConnectionType {
        ACCESS_POINT, ROUTER
    }

    /** The board in access point mode, host:port. */
    public static final String[] RCL_ADDRESS = System.getProperty("daisy.rcl", "192.168.4.1:3001").split(":");

    /**
     * One-byte command codes: request writes the code as the frame's first byte and accepts an
     * answer only when it begins with the same code.
     */
    private static final int AUTH = 1, GET_PIN = 2, GET_CONFIG = 3, SET_LAT_LONG = 4, BACK_ACCESS_POINT = 5,
            GET_SSID_LIST = 6, WIFI_CONFIGURATION = 7, GET_IP = 8, GET_NAME = 9, SET_NAME = 10,
            GET_OUT_NAMES = 11, SET_OUT_NAMES = 12, GET_TIMER = 13, SET_TIMER = 14, DELETE_TIMER = 15;
    /**
     * getAllTimers asks for indexes 1 through MAX_TIMERS, one request each.
     */
    private static final int MAX_TIMERS = 16;
    /**
     * getTimer treats shorter answers as no timer, and setTimer always sends exactly this many
     * bytes.
     */
    private static final int TIMER_RECORD_LENGTH = 31;

    private final WifiConnectionManager wcm;
    private final SocketManager sm;
    private final Context context;
    /**
     * Weak references keep the manager from holding a closed screen alive, which is why fail
     * checks that the referent is still there.
     */
    private WeakReference<ProgressDialogListener> progressDialogListenerWeakReference;
    private WeakReference<RclListener> rclListenerWeakReference;
    /**
     * Counts requests that have entered request, whether they are waiting for the lock or running.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Each request captures this before taking the lock and gives up if clearMessageQueue has
     * changed it meanwhile.
     */
    private volatile int queueGeneration = 0;
    /**
     * Set from the installation code by startComunication and empty until then; getOutputCount
     * passes it to Utils as it is.
     */
    private String mac = "";

    public RCLCommandManager(WifiConnectionManager wcm, SocketManager sm, Context context) {
        this.wcm = wcm;
        this.sm = sm;
        this.context = context;
    }

    public void setProgressDialogListenerWeakReference(ProgressDialogListener listener) {
        progressDialogListenerWeakReference = new WeakReference<>(listener);
    }

    public void setRclResponselistenerWeakReference(RclListener listener) {
        rclListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * Joins the board (its access point, or the router address saved at installation), checks it
     * and publishes the socket through SocketManager. Blocks; run it off the main thread.
     */
    public boolean startComunication(String instCode) {
        // Dropping queued requests and closing the previous socket first keeps a request that is
        // still waiting from writing to the old board.
        stopComunication();
        mac = Utils.fromCodeToMac(instCode);
        Socket socket;
        if (Utils.getConnectionType(mac, context) == ConnectionType.ACCESS_POINT.ordinal()) {
            socket = accessPointConnection(mac, false);
        } else {
            String ip = Utils.getIp(mac, context);
            // A missing saved address ends the attempt; otherwise only the port of RCL_ADDRESS is
            // used, with the same 500 passed to openSocket as on the access point path.
            socket = (ip == null) ? null : sm.openSocket(ip, Integer.parseInt(RCL_ADDRESS[1]), 500);
        }
        if (socket == null) return false;
        // A socket that fails authentication is closed here and never published, so sm keeps the
        // null that stopComunication set.
        if (!auth(socket, false)) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        // From here on, the name, output and timer calls reach this board through sm.getSocket().
        sm.setSocket(socket);
        return true;
    }

    public void stopComunication() {
        // Clearing the queue before closing makes waiting requests return null without touching
        // the socket.
        clearMessageQueue();
        sm.closeSocket();
        sm.setSocket(null);
    }

    public Socket accessPointConnection(String mac, boolean notify) {
        // The Wi-Fi password is the last eight characters of the MAC without colons:
        // AA:BB:CC:DD:EE:FF gives AABBCCDDEEFF and then CCDDEEFF, and fewer than eight characters
        // make substring throw.
        String code = mac.replace(":", "");
        if (!wcm.connect("TLCWIFI_" + mac, code.substring(code.length() - 8))) {
            fail(notify, "TLCWIFI_" + mac);
            return null;
        }
        // Once the phone is on the board's own network, the socket goes to the host and port of
        // RCL_ADDRESS.
        Socket socket = sm.openSocket(RCL_ADDRESS[0], Integer.parseInt(RCL_ADDRESS[1]), 500);
        if (socket == null) fail(notify, RCL_ADDRESS[0]);
        return socket;
    }

    public boolean auth(Socket socket, boolean notify) {
        byte[] answer = request(socket, AUTH, "RCL".getBytes(StandardCharsets.UTF_8));
        // Success needs a non-empty answer whose first byte is 1, so a null answer from a timeout,
        // a wrong echo or a dropped request counts as failure.
        boolean ok = answer != null && answer.length > 0 && answer[0] == 1;
        if (!ok) fail(notify, "AUTH");
        return ok;
    }

    public String getPin(Socket socket) {
        return text(request(socket, GET_PIN, new byte[0]));
    }

    /** The board's kit, e.g. one ending in "A60" for four outputs. */
    public String deviceConfiguration(Socket socket) {
        return text(request(socket, GET_CONFIG, new byte[0]));
    }

    public void setLatLong(Socket socket, double latitude, double longitude) {
        request(socket, SET_LAT_LONG, bytes(latitude + ";" + longitude));
    }

    public void backAccessPoint(Socket socket) {
        request(socket, BACK_ACCESS_POINT, new byte[0]);
    }

    public List<String> getSSIDList(Socket socket) {
        String list = text(request(socket, GET_SSID_LIST, new byte[0]));
        // A failed request also reads as "" and so gives an empty list; either way the result is a
        // mutable ArrayList.
        return list.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.split("\n")));
    }

    public void WIFI_configuration(String ssid, String pwd, Socket socket) {
        request(socket, WIFI_CONFIGURATION, bytes(ssid + "\n" + pwd));
    }

    /** "" while the board has no address on the router yet. */
    public String getIpAddress(Socket socket) {
        return text(request(socket, GET_IP, new byte[0]));
    }

    public String getDeviceName() {
        // Uses the socket published by startComunication; with none, request returns null and the
        // name is "".
        return text(request(sm.getSocket(), GET_NAME, new byte[0]));
    }

    public void setDeviceName(String name) {
        request(sm.getSocket(), SET_NAME, bytes(name));
    }

    public int getOutputCount() {
        return Utils.getOutputCount(mac, context);
    }

    /** One entry per output, non-zero when the kit has it. */
    public int[] getConfigList() {
        // Always four entries, with the first min(outputs, 4) set to 1: two outputs give {1, 1, 0,
        // 0}, and six outputs still give four ones.
        int[] config = new int[4];
        for (int i = 0; i < getOutputCount() && i < config.length; i++) config[i] = 1;
        return config;
    }

    public String[] getOutNames() {
        String names = text(request(sm.getSocket(), GET_OUT_NAMES, new byte[0]));
        // Names are newline-separated, the same format setOutNames writes, and an empty or failed
        // answer gives a zero-length array.
        return names.isEmpty() ? new String[0] : names.split("\n");
    }

    public void setOutNames(String[] outNames) {
        request(sm.getSocket(), SET_OUT_NAMES, bytes(String.join("\n", outNames)));
    }

    /** Null when the board has no timer at that index. */
    public RclTimer getTimer(int index) {
        byte[] r = request(sm.getSocket(), GET_TIMER, new byte[]{(byte) index});
        // A failed or dropped request and a short answer also give null.
        if (r == null || r.length < TIMER_RECORD_LENGTH) return null;
        // Only the hour and minute come from the record; the date and seconds are those of the
        // moment of the call.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, r[3]);
        start.set(Calendar.MINUTE, r[4]);
        StringBuilder days = new StringBuilder();
        // Bytes 5 to 11 become seven S/N flags joined by ';', so 1,0,0,0,0,0,1 gives
        // S;N;N;N;N;N;S, the format setTimer splits.
        for (int d = 0; d < 7; d++) days.append(d > 0 ? ";" : "").append(r[5 + d] == 1 ? "S" : "N");
        // The index and byte 12 are read unsigned, while active and order stay signed bytes;
        // RclCommand receives the whole record.
        return new RclTimer(r[0] & 0xFF, r[1], r[2], start.getTime(), days.toString(), new RclCommand(r), r[12] & 0xFF);
    }

    public void setTimer(RclTimer timer) {
        // Bytes not written below stay 0, so days missing from the string count as off and every
        // output except the command's gets state 0.
        byte[] r = new byte[TIMER_RECORD_LENGTH];
        Calendar start = Calendar.getInstance();
        start.setTime(timer.getTimerStart());
        r[0] = (byte) timer.getIndex();
        r[1] = (byte) timer.getActive();
        r[2] = (byte) timer.getOrder();
        r[3] = (byte) start.get(Calendar.HOUR_OF_DAY);
        r[4] = (byte) start.get(Calendar.MINUTE);
        String[] days = timer.getCalendarDays().split(";");
        for (int d = 0; d < 7 && d < days.length; d++) r[5 + d] = (byte) (days[d].equals("S") ? 1 : 0);
        r[12] = (byte) timer.getSunriseSunset();
        // Outputs take three-byte slots from byte 19, and only the command's slot gets its state:
        // outputs 1 to 4 land on bytes 19, 22, 25 and 28, while output 5 would index 31 and throw.
        r[19 + 3 * (timer.getCommand().getOutput() - 1)] = (byte) timer.getCommand().getState();
        request(sm.getSocket(), SET_TIMER, r);
    }

    public void deleteTimer(RclTimer timer) {
        request(sm.getSocket(), DELETE_TIMER, new byte[]{(byte) timer.getIndex()});
    }

    public List<DeviceTimer> getAllTimers(Install install) {
        List<DeviceTimer> timers = new ArrayList<>();
        // Each index is a separate round trip, and empty, failed or dropped indexes are skipped,
        // so the list can be shorter than MAX_TIMERS.
        for (int index = 1; index <= MAX_TIMERS; index++) {
            RclTimer timer = getTimer(index);
            if (timer != null) timers.add(timer.toDeviceTimer(install));
        }
        return timers;
    }

    /**
     * Writes a new active timer for the command, every day at the current time, at the first
     * index the existing timers leave free, and returns that index.
     */
    public int addNewTimer(List<DeviceTimer> timers, Command command) {
        // index ends one past the highest id in the list: ids 2 and 5 give 6, and an empty list
        // gives 1.
        int index = 1;
        for (DeviceTimer t : timers) {
            if (t.getIdInstallationDeviceTimer() >= index) index = t.getIdInstallationDeviceTimer() + 1;
        }
        // The new timer runs at the current hour and minute on all seven days, with order size+1
        // and sunrise/sunset value 0.
        setTimer(new RclTimer(index, 1, timers.size() + 1, new Date(), "S;S;S;S;S;S;S", RclCommand.fromCommand(command), 0));
        return index;
    }

    public void clearMessageQueue() {
        // Leaves the socket alone: requests that captured the old value return null once they get
        // the lock, and one already past that check finishes.
        queueGeneration++;
    }

    public boolean isProcessingQueue() {
        // True while any request waits or runs, including ones that are about to be dropped.
        return pending.get() > 0;
    }

    /**
     * Sends one frame and reads the answer; null on a failure or when the request was dropped
     * from the queue.
     */
    private byte[] request(Socket socket, int command, byte[] payload) {
        // Captured before waiting for the lock, so a clearMessageQueue call made during the wait
        // is seen by the check below.
        int generation = queueGeneration;
        pending.incrementAndGet();
        try {
            // Only one request owns the socket at a time, so no caller reads the answer meant for
            // another request.
            synchronized (this) {
                if (socket == null || generation != queueGeneration) return null;
                // Each read waits at most 5000 ms, and a timeout ends in the catch with null.
                socket.setSoTimeout(5000);
                OutputStream out = socket.getOutputStream();
                // OutputStream.write(int) sends only the low byte, so the command and the length
                // each take one byte on the wire.
                out.write(command);
                out.write(payload.length);
                out.write(payload);
                out.flush();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                if (in.readUnsignedByte() != command) return null;
                // The second byte gives the payload length, 0 to 255, and readFully blocks until
                // that many bytes arrive or the timeout throws.
                byte[] answer = new byte[in.readUnsignedByte()];
                in.readFully(answer);
                return answer;
            }
        } catch (Exception e) {
            // Any failure, including a closed socket, is printed with the command code and turned
            // into null.
            System.out.println("rclCommand: " + command + " failed " + e.getLocalizedMessage());
            return null;
        } finally {
            // Runs on every exit, including the early null return, so pending drops back as soon
            // as this request is done.
            pending.decrementAndGet();
        }
    }

    private void fail(boolean notify, String what) {
        // Popups go only to callers that pass notify, and only while the listener is still
        // referenced; the message names the network, host or AUTH step that failed.
        if (notify && rclListenerWeakReference != null && rclListenerWeakReference.get() != null)
            rclListenerWeakReference.get().handlePopup("ERROR", what);
    }

    private static String text(byte[] answer) {
        // A null from request becomes "", so callers cannot tell a failure from an empty answer.
        return answer == null ? "" : new String(answer, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
