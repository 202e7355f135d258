package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Daisy cloud (a server that commands the boards), not the real service: a plain
 * in-memory HTTP server that answers the app's TMateCloudApi (one JSON POST per call) from what it
 * was sent. Answers are {"codEsito":"S"|"E","msgEsito":..,"valRisultato":..}; FeedCommand,
 * GetAckCommand and NodeStatus answer their own bodies. Its rules:
 * - Registration makes the account with a random 8-character password and "mails" it: there is
 *   no mail here, so it is printed ("mail to <email>: password <pwd>") and kept in {@link #mails}.
 *   ResetPassword mails a new one the same way. Login needs the current password and issues a
 *   session id; ChangePassword needs the old one. An unknown session gets "E" "Session not valid"
 *   (NodeStatus answers idSession null instead, which the app reads as an expired session).
 * - The cloud knows the boards of the seed (and those added with {@link #addBoard}); pairing any
 *   other code gets "E" "Installation not found". A known board configured for an account joins
 *   it when it goes online ({@link Board}). A board may be paired to several accounts
 *   (shared): they see the same installation, rooms, devices, timers and scenarios.
 * - One counter from 1000 gives every cloud id (accounts, installations and their board device,
 *   rooms, devices, commands, timers, scenarios and their device); an id 0 sent means "new".
 *   Installation 162 of account 207 is the invitation mailbox: every session may use its rooms.
 * - A new device gets the commands that "models" in the seed lists for its idDevicemodel. Its board
 *   reports it as its OFF command leaves it, or as a seed device's "status" object says.
 * - FeedCommand answers INFO with a fresh action reference; GetAckCommand answers it "ACK" the
 *   first time (the board has it) and "PROC" after (done), or ERROR for a board in {@link #silent}.
 *   StatusDeviceList gives the items the board reports for a device, as the commands fed to it
 *   left them: the item a command's action names (OPEN_STOP_CLOSE as OPEN_CLOSE, no "-F") takes
 *   the param sent, then the device's command sets the items of its "status" in the seed's models
 *   (a dimmer's LEV3 leaves POWER ON and LEVEL 75), in the form the app's screens read.
 * - NodeStatus reports the board of an installation paired to the session's account as active,
 *   unless it is in {@link #silent}.
 * Start it with main(port, seed file); tests use start(0, seed) and read {@link #received}.
 */
public class CloudServer {
    static final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, String> mails = new ConcurrentHashMap<>();
    /** Every body received, by path ("command/feed" ...). */
    public final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Inst> installs = new LinkedHashMap<>();
    final Map<Integer, Map<String, String>> status = new HashMap<>();
    final Map<String, Integer> acks = new HashMap<>();
    /** Boards (instCode) that answer no command: GetAckCommand reports it. */
    public final Set<String> silent = ConcurrentHashMap.newKeySet();
    JsonObject models = new JsonObject();
    int next = 1000;
    HttpServer http;

    static class Inst {
        JsonObject data = new JsonObject();
        Set<Integer> accounts = new HashSet<>();
        List<JsonObject> rooms = new ArrayList<>(), scenarios = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/cloud/seed.json");
        System.out.println("Cloud stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts on 127.0.0.1 (port 0: a free one), loading the seed file when one is given. */
    public static CloudServer start(int port, String seed) throws IOException {
        CloudServer server = new CloudServer();
        Inst mailbox = new Inst();
        mailbox.data.addProperty("idInstallation", 162);
        mailbox.accounts.add(207);
        server.installs.put(162, mailbox);
        if (seed != null) server.load(JsonParser.parseString(Files.readString(Path.of(seed))).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<JsonObject> received(String path) {
        return received.getOrDefault(path, List.of());
    }

    /** The rooms of an installation (162: the invitations), as they stand. */
    public synchronized List<JsonObject> rooms(int idInstallation) {
        return new ArrayList<>(installs.get(idInstallation).rooms);
    }

    public synchronized JsonObject addAccount(String email, String pwd) {
        JsonObject account = obj("idAccount", next++, "email", email, "pwd", pwd);
        accounts.put(email, account);
        return account;
    }

    /** A board the cloud knows, paired to nobody yet. */
    public synchronized JsonObject addBoard(String instCode) {
        Inst inst = new Inst();
        inst.data = obj("idInstallation", next++, "idInstallationDevice", next++, "instCode", instCode);
        installs.put(num(inst.data, "idInstallation"), inst);
        return inst.data;
    }

    void load(JsonObject seed) {
        if (seed.has("models")) models = seed.getAsJsonObject("models");
        for (JsonElement e : arr(seed, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            addAccount(str(a, "email"), str(a, "pwd")).add("name", a.get("name"));
        }
        for (JsonElement e : arr(seed, "boards")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            Inst inst = installs.get(num(addBoard(str(b, "instCode")), "idInstallation"));
            for (JsonElement email : list(b.remove("accounts"))) inst.accounts.add(num(accounts.get(email.getAsString()), "idAccount"));
            for (JsonElement room : list(b.remove("rooms"))) roomSetup(inst, room.getAsJsonObject());
            b.entrySet().forEach(kv -> inst.data.add(kv.getKey(), kv.getValue()));
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
        JsonObject answer;
        try {
            answer = answer(path, body.deepCopy());
        } catch (RuntimeException e) {
            answer = fail(String.valueOf(e));
        }
        byte[] out = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    JsonObject answer(String path, JsonObject b) {
        switch (path) {
            case "account/registration": {
                if (str(b, "email") == null || accounts.containsKey(str(b, "email"))) return fail("Email already registered");
                addAccount(str(b, "email"), null).add("name", b.get("name"));
                return mail(str(b, "email"));
            }
            case "account/password/reset":
                return accounts.containsKey(str(b, "email")) ? mail(str(b, "email")) : fail("Email not registered");
            case "account/login": {
                JsonObject account = accounts.get(str(b, "email"));
                if (account == null || !str(account, "pwd").equals(str(b, "pwd"))) return fail("Wrong email or password");
                String id = UUID.randomUUID().toString();
                sessions.put(id, num(account, "idAccount"));
                return ok(obj("idSession", id, "idAccount", num(account, "idAccount")));
            }
            case "sync/request":
                return account(num(b, "idAccount")) != null ? ok(null) : fail("Account not found");
        }
        Integer acc = sessions.get(str(b, "idSession"));
        if (path.equals("node/status")) {
            Inst inst = acc == null ? null : byCode(str(b, "idInstallation"), acc);
            return obj("idSession", acc == null ? null : str(b, "idSession"), "idInstallation", inst == null ? null : str(inst.data, "instCode"), "nodeActive", inst != null && !silent.contains(str(inst.data, "instCode")));
        }
        if (path.equals("command/feed") || path.equals("command/ack")) {
            if (acc == null) return message("ERROR", "Session not valid", null);
            if (path.equals("command/ack") && silent.contains(str(b, "idInstallation"))) return message("ERROR", "No answer from the board", str(b, "id"));
            return path.equals("command/feed") ? feed(b, acc) : ack(str(b, "id"));
        }
        if (acc == null) return fail("Session not valid");
        switch (path) {
            case "account/logout":
                sessions.remove(str(b, "idSession"));
                return ok(null);
            case "account/password/change": {
                JsonObject account = account(acc);
                if (!str(account, "pwd").equals(str(b, "oldPassword"))) return fail("Wrong password");
                account.add("pwd", b.get("newPassword"));
                return ok(null);
            }
            case "account/installation/pair": {
                Inst inst = known(str(b, "instCode"));
                if (inst == null) return fail("Installation not found");
                inst.accounts.add(acc);
                merge(inst.data, b, "instDescription", "installationOrder", "activetimer", "workdays", "firmwareVersion");
                inst.data.addProperty("pairingdate", System.currentTimeMillis());
                return ok(null);
            }
            case "account/installation/list": {
                JsonArray list = new JsonArray();
                installs.values().stream().filter(i -> i.accounts.contains(acc) && num(i.data, "idInstallation") != 162).forEach(i -> list.add(i.data));
                return ok(obj("installationList", list));
            }
        }
        Inst inst = installs.get(num(b, "idInstallation"));
        if (inst == null || !inst.accounts.contains(acc) && num(b, "idInstallation") != 162) return fail("Installation not found");
        int idDevice = num(b, "idInstallationDevice");
        switch (path) {
            case "account/installation/unpair":
                inst.accounts.remove(acc);
                b.remove("idSession");
                return ok(b);
            case "installation/setup": {
                merge(inst.data, b, "instDescription", "installationOrder", "activetimer", "weekend", "workdays", "firmwareVersion");
                JsonObject setup = inst.data.deepCopy();
                setup.addProperty("idAccount", acc);
                return ok(setup);
            }
            case "room/list":
            case "room/configuration/list":
                return ok(obj("idInstallation", num(b, "idInstallation"), "roomList", gson.toJsonTree(inst.rooms)));
            case "room/setup":
                return roomSetup(inst, b);
            case "room/delete":
                return inst.rooms.remove(find(inst.rooms, "idInstallationRoom", num(b, "idInstallationRoom"))) ? ok(null) : fail("Room not exist");
            case "timer/setup": {
                JsonObject device = device(inst, idDevice);
                if (device == null) return fail("Device not found");
                JsonArray timers = arr(b, "timerList");
                for (JsonElement t : timers) newId(t.getAsJsonObject(), "idInstallationDeviceTimer");
                device.add("deviceTimersList", timers);
                b.remove("idSession");
                return ok(b);
            }
            case "timer/list": {
                JsonObject device = device(inst, idDevice);
                if (device == null) return fail("Device not found");
                return ok(obj("idInstallation", num(b, "idInstallation"), "idInstallationDevice", idDevice, "timerList", device.get("deviceTimersList")));
            }
            case "command/device/list": {
                JsonObject device = device(inst, idDevice);
                return device == null ? fail("Device not found") : ok(obj("idInstallationDevice", idDevice, "commandCloudList", device.get("commandCloudList")));
            }
            case "command/scenario/list": {
                JsonObject scenario = find(inst.scenarios, "idInstallationScenario", num(b, "idInstallationScenario"));
                return scenario == null ? fail("Scenario not exist") : ok(obj("idInstallationDevice", num(scenario, "idInstallationDevice"), "commandCloudList", scenario.get("commandList")));
            }
            case "status/device/list": {
                JsonArray items = new JsonArray();
                status.getOrDefault(idDevice, Map.of()).forEach((item, value) -> items.add(obj("statusItem", item, "statusValue", value)));
                return ok(obj("idInstallationdevice", idDevice, "statusitemList", items));
            }
            case "scenario/list":
                return ok(obj("scenarioCloudList", gson.toJsonTree(inst.scenarios)));
            case "scenario/setup":
                return scenarioSetup(inst, b);
            case "scenario/delete":
                return inst.scenarios.remove(find(inst.scenarios, "idInstallationScenario", num(b, "idInstallationScenario"))) ? ok(null) : fail("Scenario not exist");
        }
        return null;
    }

    /** Stores the room, giving ids to what is new; devices sent without commands keep theirs or get their model's. */
    JsonObject roomSetup(Inst inst, JsonObject room) {
        JsonObject old = find(inst.rooms, "idInstallationRoom", num(room, "idInstallationRoom"));
        if (num(room, "idInstallationRoom") != 0 && old == null) return fail("Room not exist");
        room = room.deepCopy();
        room.remove("idSession");
        newId(room, "idInstallationRoom");
        room.addProperty("idInstallation", num(inst.data, "idInstallation"));
        JsonArray devices = arr(room, "deviceList");
        for (JsonElement e : devices) {
            JsonObject device = e.getAsJsonObject(), was = device(inst, num(device, "idInstallationDevice"));
            int id = newId(device, "idInstallationDevice");
            JsonArray commands = arr(device, "commandCloudList");
            if (commands.size() == 0) {
                commands = was != null ? arr(was, "commandCloudList") : arr(models, String.valueOf(num(device, "idDevicemodel"))).deepCopy();
            }
            for (JsonElement c : commands) {
                newId(c.getAsJsonObject(), "idInstallationDeviceCommand");
                c.getAsJsonObject().addProperty("idInstallationDevice", id);
                c.getAsJsonObject().addProperty("deviceCode", String.valueOf(num(device, "deviceCode")));
                if (was == null && "OFF".equals(str(c.getAsJsonObject(), "commandParam"))) report(id, c.getAsJsonObject(), c.getAsJsonObject().getAsJsonObject("status"));
            }
            if (device.has("status")) report(id, null, device.remove("status").getAsJsonObject());
            device.add("commandCloudList", commands);
            if (arr(device, "deviceTimersList").size() == 0) device.add("deviceTimersList", was != null ? arr(was, "deviceTimersList") : new JsonArray());
        }
        room.add("deviceList", devices);
        if (old != null) inst.rooms.set(inst.rooms.indexOf(old), room);
        else inst.rooms.add(room);
        return ok(room);
    }

    /** Stores the scenario; each command sent names a device command, whose full form it keeps. */
    JsonObject scenarioSetup(Inst inst, JsonObject b) {
        JsonObject old = find(inst.scenarios, "idInstallationScenario", num(b, "idInstallationScenario"));
        if (num(b, "idInstallationScenario") != 0 && old == null) return fail("Scenario not exist");
        JsonObject scenario = obj("idInstallationScenario", num(b, "idInstallationScenario"), "idInstallationDevice", old == null ? 0 : num(old, "idInstallationDevice"));
        merge(scenario, b, "idAccount", "idInstallation", "scenarioDescription", "scenarioOrder", "icon");
        newId(scenario, "idInstallationScenario");
        newId(scenario, "idInstallationDevice");
        JsonArray commands = new JsonArray();
        for (JsonElement e : arr(b, "commandList")) {
            JsonObject sent = e.getAsJsonObject(), command = command(inst, num(sent, "idInstallationDeviceCommand"));
            command = command == null ? new JsonObject() : command.deepCopy();
            merge(command, sent, "idInstallationDeviceCommand", "commandIndex", "commandParam");
            commands.add(command);
        }
        scenario.add("commandList", commands);
        if (old != null) inst.scenarios.set(inst.scenarios.indexOf(old), scenario);
        else inst.scenarios.add(scenario);
        return ok(scenario);
    }

    JsonObject feed(JsonObject b, int acc) {
        Inst inst = byCode(str(b, "idInstallation"), acc);
        if (inst == null) return message("ERROR", "Installation not found", null);
        for (JsonElement e : arr(b, "commandsList")) {
            JsonObject c = e.getAsJsonObject(), command = command(inst, num(c, "idInstallationDeviceCommand"));
            report(num(c, "idInstallationDevice"), c, command == null ? null : command.getAsJsonObject("status"));
        }
        String ref = "A" + next++;
        acks.put(ref, 0);
        return message("INFO", "Command sent", ref);
    }

    /**
     * What the board reports for a device after a command sent (none: only the items given): the
     * item its action names takes its param, then the items given take theirs.
     */
    void report(int device, JsonObject sent, JsonObject items) {
        Map<String, String> reported = status.computeIfAbsent(device, k -> new LinkedHashMap<>());
        if (sent != null) reported.put(String.valueOf(str(sent, "commandAction")).replace("-F", "").replace("OPEN_STOP_CLOSE", "OPEN_CLOSE"), str(sent, "commandParam"));
        if (items != null) items.entrySet().forEach(kv -> reported.put(kv.getKey(), kv.getValue().getAsString()));
    }

    JsonObject ack(String ref) {
        if (!acks.containsKey(ref)) return message("ERROR", "Action not found", ref);
        return message("INFO", acks.merge(ref, 1, Integer::sum) == 1 ? "ACK" : "PROC", ref);
    }

    JsonObject mail(String email) {
        String pwd = String.format("%08x", new Random().nextInt());
        accounts.get(email).addProperty("pwd", pwd);
        mails.put(email, pwd);
        System.out.println("mail to " + email + ": password " + pwd);
        return ok("Password sent to " + email, null);
    }

    Inst known(String instCode) {
        return installs.values().stream().filter(i -> instCode != null && instCode.equals(str(i.data, "instCode"))).findFirst().orElse(null);
    }

    /** A board configured for an account going online ({@link Board}): a known one joins it. */
    public synchronized void online(String instCode, int idAccount, String description, String firmwareVersion) {
        Inst inst = known(instCode);
        if (inst == null) return;
        inst.accounts.add(idAccount);
        inst.data.addProperty("instDescription", description);
        inst.data.addProperty("firmwareVersion", firmwareVersion);
    }

    JsonObject account(int id) {
        return accounts.values().stream().filter(a -> num(a, "idAccount") == id).findFirst().orElse(null);
    }

    Inst byCode(String instCode, int acc) {
        return installs.values().stream().filter(i -> i.accounts.contains(acc) && instCode != null && instCode.equals(str(i.data, "instCode"))).findFirst().orElse(null);
    }

    JsonObject device(Inst inst, int id) {
        for (JsonObject room : inst.rooms) {
            JsonObject device = find(arr(room, "deviceList"), "idInstallationDevice", id);
            if (device != null) return device;
        }
        return null;
    }

    JsonObject command(Inst inst, int id) {
        for (JsonObject room : inst.rooms) {
            for (JsonElement d : arr(room, "deviceList")) {
                JsonObject command = find(arr(d.getAsJsonObject(), "commandCloudList"), "idInstallationDeviceCommand", id);
                if (command != null) return command;
            }
        }
        return null;
    }

    /** Gives o[key] the next cloud id when it is 0 or missing; returns the id. */
    int newId(JsonObject o, String key) {
        if (num(o, key) == 0) o.addProperty(key, next++);
        return num(o, key);
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, int id) {
        for (JsonElement item : list) if (id != 0 && num(item.getAsJsonObject(), key) == id) return item.getAsJsonObject();
        return null;
    }

    static void merge(JsonObject to, JsonObject from, String... keys) {
        for (String key : keys) if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key));
    }

    static JsonObject ok(JsonElement value) {
        return ok("OK", value);
    }

    static JsonObject ok(String msg, JsonElement value) {
        JsonObject answer = obj("codEsito", "S", "msgEsito", msg);
        if (value != null) answer.add("valRisultato", value);
        return answer;
    }

    static JsonObject fail(String msg) {
        return obj("codEsito", "E", "msgEsito", msg);
    }

    static JsonObject message(String type, String text, String ref) {
        return obj("MessageID", ref, "MessageType", type, "MessageText", text, "ActionReference", ref);
    }

    /** An object of the given keys and values, in pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** o[key] as an array; a new empty one when absent. */
    static JsonArray arr(JsonObject o, String key) {
        return list(o == null ? null : o.get(key));
    }

    static JsonArray list(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
