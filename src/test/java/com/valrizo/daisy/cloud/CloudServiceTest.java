/*
 * Checks how CloudService reports a cloud that is down or failing: each call's result comes back
 * as a MessageEvent on the default EventBus, which the test collects and takes out by message
 * type. setUp starts a cloud server through CloudTestSupport, builds the service with Robolectric
 * and registers for events, and tearDown undoes both. One test stops the server, one points a new
 * service at an HTTP server that answers 500 with no body, and one reads the room/setup body the
 * server recorded.
 */
package com.valrizo.daisy.cloud;

import com.sun.net.httpserver.HttpServer;
import com.valrizo.daisy.CloudTestSupport;
import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.ModelUtils.MessageType;
import com.valrizo.daisy.cloud.model.NodeStatusPost;
import com.valrizo.daisy.cloud.model.RoomCloud;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * CloudService when the cloud can't be reached or fails: each call's answer as the MessageEvent it
 * posts; and what a room setup sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudServiceTest.App.class)
public class CloudServiceTest {

    /** The application CloudService belongs to, without its start-up (store, threads, binding). */
    public static class App extends DaisyApplication {
        /**
         * Left empty, with no call to super, so Robolectric's start of this application runs none
         * of DaisyApplication's own start-up.
         */
        @Override
        public void onCreate() {
        }
    }

    /**
     * The default EventBus delivers on the posting thread, so events may arrive from another
     * thread while the test thread reads and removes them; a copy-on-write list lets both go on
     * without locks.
     */
    private final List<MessageEvent> events = new CopyOnWriteArrayList<>();
    private CloudServer server;
    private CloudService cloud;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
        // create() runs the service's onCreate, as Android would, before any call is made on it.
        cloud = Robolectric.buildService(CloudService.class).create().get();
        // The default EventBus lives for the whole process, so tearDown must unregister; otherwise
        // an earlier test's instance would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event);
    }

    /** Waits for the next event of this type and takes it from the list. */
    private MessageEvent next(MessageType type) {
        // Takes the oldest event of the type and removes it, so a second wait for the same type
        // needs a new event and cannot match the one already checked.
        CloudTestSupport.waitFor(() -> events.stream().anyMatch(e -> e.messageType == type));
        MessageEvent event = events.stream().filter(e -> e.messageType == type).findFirst().get();
        events.remove(event);
        return event;
    }

    @Test
    public void aCloudThatIsDownGivesNullAnswers() {
        NodeStatusPost post = new NodeStatusPost();
        post.setIdInstallation("DAISY0000001");
        // Stopped after setUp, so nothing answers on the server's port; both calls must still post
        // their event, with a null responseValue.
        server.stop();
        cloud.NodeStatus(post);
        assertNull(next(MessageType.NODE_STATUS).responseValue);
        cloud.AccountLogin("user@daisy.example", "daisy2024");
        assertNull(next(MessageType.LOGIN).responseValue);
    }

    @Test
    public void aCloudErrorWithoutBodyGivesANullNodeStatus() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 tells HttpServer to send no body, so the service gets a 500 with
            // nothing to parse.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The property is set before a new service is built, and that service is used for the call
        // instead of the one from setUp.
        System.setProperty("daisy.cloud.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        NodeStatusPost post = new NodeStatusPost();
        post.setIdInstallation("DAISY0000001");
        Robolectric.buildService(CloudService.class).create().get().NodeStatus(post);
        assertNull(next(MessageType.NODE_STATUS).responseValue);
        failing.stop(0);
    }

    @Test
    public void roomSetupSendsNoCommandLists() {
        DeviceCloud withCommands = new DeviceCloud();
        withCommands.setCommandCloudList(Collections.singletonList(new CommandCloud()));
        RoomCloud room = new RoomCloud();
        // The second device carries one command; the cloud gives commands to devices sent without
        // them, keeping their old ones or their model's.
        room.setDeviceList(Arrays.asList(new DeviceCloud(), withCommands));
        cloud.RoomSetup(room);
        // The server records each body before it answers, so waiting for the event keeps the check
        // from running before the request arrives.
        next(MessageType.ROOM_SETUP);
        assertFalse(server.received.get("room/setup").get(0).getAsJsonArray("deviceList").get(1).getAsJsonObject().has("commandCloudList"));
    }
}
