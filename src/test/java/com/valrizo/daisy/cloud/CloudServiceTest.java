package com.valrizo.daisy.cloud;

import com.valrizo.daisy.CloudTestSupport;
import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.cloud.model.AckCommandPost;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.FeedCommandPost;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationListResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.ModelUtils.MessageType;
import com.valrizo.daisy.cloud.model.NodeStatusPost;
import com.valrizo.daisy.cloud.model.NodeStatusResponseValue;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.cloud.model.SessionCloud;
import com.valrizo.daisy.cloud.model.UserLoginResponse;
import com.valrizo.daisy.objectbox.Install;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CloudService against the cloud stand-in: each call's answer as the MessageEvent it posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudServiceTest.App.class)
public class CloudServiceTest {

    /** The application CloudService belongs to, without its start-up (store, threads, binding). */
    public static class App extends DaisyApplication {
        @Override
        public void onCreate() {
        }
    }

    private final List<MessageEvent> events = new CopyOnWriteArrayList<>();
    private CloudServer server;
    private CloudService cloud;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
        cloud = Robolectric.buildService(CloudService.class).create().get();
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
        CloudTestSupport.waitFor(() -> events.stream().anyMatch(e -> e.messageType == type));
        MessageEvent event = events.stream().filter(e -> e.messageType == type).findFirst().get();
        events.remove(event);
        return event;
    }

    private SessionCloud login() {
        cloud.AccountLogin("user@daisy.example", "daisy2024");
        return ((UserLoginResponse) next(MessageType.LOGIN).responseValue).getSessionCloud();
    }

    private Install board(SessionCloud session) {
        cloud.AccountInstallationList(session);
        return ((InstallationListResponse) next(MessageType.INSTALLATION_LIST).responseValue).getInstallationList().getInstallationList().get(0);
    }

    @Test
    public void loginGivesASessionOnlyForTheRightPassword() {
        cloud.AccountLogin("user@daisy.example", "wrong");
        UserLoginResponse refused = (UserLoginResponse) next(MessageType.LOGIN).responseValue;
        assertEquals("E", refused.getCodEsito());
        assertEquals("Wrong email or password", refused.getMsgEsito());

        SessionCloud session = login();
        assertNotEquals(null, session.getIdSession());
        assertEquals(1000, session.getIdAccount());
    }

    @Test
    public void installationListReadsTheAccountsBoards() {
        Install install = board(login());
        assertEquals("DAISY0000001", install.getInstCode());
        assertEquals("Home", install.getInstDescription());
        assertTrue(install.getIdInstallationDevice() > 0);
    }

    @Test
    public void roomSetupGivesIdsAndTheRoomListShowsTheRoomWithItsDeviceCommands() {
        SessionCloud session = login();
        int idInstallation = board(session).getIdInstallation();
        DeviceCloud lamp = new DeviceCloud();
        lamp.setIdDevicemodel(16);
        lamp.setLabel("Porch");
        lamp.setCommandCloudList(List.of(new CommandCloud()));
        RoomCloud room = new RoomCloud();
        room.setIdSession(session.getIdSession());
        room.setIdAccount(session.getIdAccount());
        room.setIdInstallation(idInstallation);
        room.setRoomDescription("Garden");
        room.setDeviceList(List.of(lamp));

        cloud.RoomSetup(room);
        RoomSetupResponse setup = (RoomSetupResponse) next(MessageType.ROOM_SETUP).responseValue;
        assertEquals("S", setup.getCodEsito());
        int idRoom = setup.getRoomSetup().getIdInstallationRoom();
        assertTrue(idRoom > 0 && setup.getRoomSetup().getDeviceList().get(0).getIdInstallationDevice() > 0);

        cloud.RoomConfigurationList(new InstallationPost(session.getIdSession(), session.getIdAccount(), idInstallation));
        RoomListResponse list = (RoomListResponse) next(MessageType.ROOM__CONFIGURATION_LIST).responseValue;
        RoomCloud garden = list.getRoomList().getRoomList().stream().filter(r -> r.getIdInstallationRoom() == idRoom).findFirst().get();
        assertEquals("Garden", garden.getRoomDescription());
        List<CommandCloud> commands = garden.getDeviceList().get(0).getCommandCloudList();
        assertEquals(2, commands.size());
        assertEquals("ON", commands.get(0).getCommandParam());
        assertTrue(commands.get(0).getIdInstallationDeviceCommand() > 0);
    }

    @Test
    public void fedCommandIsAcknowledgedThenProcessed() {
        SessionCloud session = login();
        CommandCloud on = new CommandCloud();
        on.setCommandAction("POWER");
        on.setCommandParam("ON");
        FeedCommandPost post = new FeedCommandPost();
        post.setIdInstallation("DAISY0000001");
        post.setIdSession(session.getIdSession());
        post.setCommandsList(List.of(on));

        cloud.FeedCommand(post);
        FeedCommandResponseValue fed = (FeedCommandResponseValue) next(MessageType.FEED_COMMAND).responseValue;
        assertEquals("S", fed.getCodEsito());
        assertEquals(1, server.received("command/feed").size());

        AckCommandPost ack = new AckCommandPost();
        ack.setId(fed.getActionReference());
        ack.setIdInstallation("DAISY0000001");
        ack.setIdSession(session.getIdSession());
        cloud.GetAckCommand(ack);
        assertEquals("ACK", ((AckCommandResponseValue) next(MessageType.ACK_COMMAND).responseValue).getMsgEsito());
        cloud.GetAckCommand(ack);
        AckCommandResponseValue done = (AckCommandResponseValue) next(MessageType.ACK_COMMAND).responseValue;
        assertEquals("PROC", done.getMsgEsito());
        assertEquals(fed.getActionReference(), done.getActionReference());
    }

    @Test
    public void nodeStatusReportsThePairedBoardAndANullWhenTheCloudIsDown() {
        NodeStatusPost post = new NodeStatusPost();
        post.setIdInstallation("DAISY0000001");
        post.setIdSession(login().getIdSession());
        cloud.NodeStatus(post);
        assertTrue(((NodeStatusResponseValue) next(MessageType.NODE_STATUS).responseValue).getNodeStatusResponse().getNodeActive());

        server.stop();
        cloud.NodeStatus(post);
        assertNull(next(MessageType.NODE_STATUS).responseValue);
        cloud.AccountLogin("user@daisy.example", "daisy2024");
        assertNull(next(MessageType.LOGIN).responseValue);
    }
}
