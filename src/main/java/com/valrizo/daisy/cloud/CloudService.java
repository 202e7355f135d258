/*
 * Runs as an Android bound service that turns each public request method into an asynchronous HTTP
 * call through a Retrofit interface created in onCreate. Results are not returned to the caller;
 * most methods post a MessageEvent to the default EventBus, tagged with a ModelUtils.MessageType.
 * Clients bind, obtain the instance through CloudServiceBinder.getService, call a method, and then
 * receive the outcome in a subscriber that filters on that type. On transport failure most methods
 * post the same type with a null payload, while FeedCommand, GetAckCommand, NodeStatus and
 * InstallationSetup first turn the reply into a value object with an "S" or "E" code. RequestSync
 * only logs. The API proxy and the application object are shared by all methods and are set in
 * onCreate, so no request may run before the service has been created.
 */
package com.valrizo.daisy.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.cloud.model.AckCommandPost;
import com.valrizo.daisy.cloud.model.AckCommandResponse;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.ChangePasswordPost;
import com.valrizo.daisy.cloud.model.CommandDeviceResponse;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.DevicePost;
import com.valrizo.daisy.cloud.model.FeedCommandPost;
import com.valrizo.daisy.cloud.model.FeedCommandResponse;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationListResponse;
import com.valrizo.daisy.cloud.model.InstallationPair;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.InstallationSetup;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.InstallationUnpairResponse;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.ModelUtils;
import com.valrizo.daisy.cloud.model.NodeStatusPost;
import com.valrizo.daisy.cloud.model.NodeStatusResponse;
import com.valrizo.daisy.cloud.model.NodeStatusResponseValue;
import com.valrizo.daisy.cloud.model.RegistrationUser;
import com.valrizo.daisy.cloud.model.RegistrationUserResponse;
import com.valrizo.daisy.cloud.model.RequestSyncPost;
import com.valrizo.daisy.cloud.model.ResetPasswordPost;
import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomPost;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.cloud.model.ScenarioListResponse;
import com.valrizo.daisy.cloud.model.ScenarioPost;
import com.valrizo.daisy.cloud.model.ScenarioSetup;
import com.valrizo.daisy.cloud.model.ScenarioSetupResponse;
import com.valrizo.daisy.cloud.model.SessionBase;
import com.valrizo.daisy.cloud.model.SessionCloud;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.TimerResponse;
import com.valrizo.daisy.cloud.model.TimerSetup;
import com.valrizo.daisy.cloud.model.User;
import com.valrizo.daisy.cloud.model.UserLoginResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state: every request method builds its own Call and anonymous Callback, so
 * several requests of different kinds can be in flight at once, and their events arrive in
 * completion order rather than call order.
 */
public class CloudService extends Service {
    /**
     * One binder instance serves every client, so all bound components reach the same service
     * object and share its apiService and daisyApp.
     */
    private IBinder cloudServiceBinder = new CloudServiceBinder();
    private static String LOG_TAG = "CloudBoundService";
    /**
     * Null until onCreate runs; every request method dereferences it directly, so calling one on
     * an instance the system has not created would throw NullPointerException.
     */
    private TMateCloudApi apiService;
    /**
     * Read only by downloadMessage, which forwards the download flag to the application object
     * before posting its event.
     */
    private DaisyApplication daisyApp;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(LOG_TAG, "in onCreate");
        // The proxy from create implements TMateCloudApi, and each of its methods returns a fresh
        // Call. A Call can be enqueued once, which is why every request method asks for a new one.
        apiService = TMateApiClient.getClient().create(TMateCloudApi.class);
        // The cast succeeds only if the manifest declares DaisyApplication as the application
        // class; otherwise service creation fails with ClassCastException.
        daisyApp = (DaisyApplication) getApplication();

    }

    /*
    This method is called when another component wants to bind with the service
     */

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(LOG_TAG, "in onBind");
        // Returns the shared binder rather than a new one, so rebinding clients get the same
        // object and the same service instance.
        return this.cloudServiceBinder;
    }

    /*
        This method is called when clients bind again after all of them had unbound
     */
    @Override
    public void onRebind(Intent intent) {
        Log.v(LOG_TAG, "in onRebind");
        // Reached only because onUnbind returns true; it just logs, and no state is rebuilt here.
        super.onRebind(intent);
    }
    /*
        This method is called when another component wants to unbind with the service
    */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(LOG_TAG, "in onUnbind");
        // Returning true asks the system to call onRebind instead of onBind when clients bind
        // again while the service is still alive.
        return true;
    }
    /*
        The system calls this method when the service is no longer used and is being destroyed
     */
    @Override
    public void onDestroy() {
        // No enqueued Call is cancelled here, so a request still in flight can complete after
        // destruction and still post its event to the bus.
        super.onDestroy();
        Log.v(LOG_TAG, "in onDestroy");
    }

    /**
     * Builds the login body from the given credentials plus identifying data for this handset, and
     * reports the result as a LOGIN event. A null payload covers both an HTTP error status and a
     * transport failure.
     */
    public void AccountLogin(final String username, final String password) {
        final User user = new User(username, password);
        String deviceName = DeviceUtil.getDeviceName();
        // Reads the platform ANDROID_ID through the content resolver. It is sent as the device
        // serial, so repeated logins from the same install send the same value.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        user.setDeviceSerial(android_id);
        user.setDeviceDescription(deviceName);
        // The app id is cleared explicitly, so the request carries null for it whatever the User
        // constructor may have set.
        user.setIdApp(null);

        Call<UserLoginResponse> call = apiService.AccountLogin(user);
        // enqueue returns at once; the network work runs in the background, and only one of
        // onResponse or onFailure runs per call.
        call.enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                Log.d(LOG_TAG, response.message());
                // Retrofit gives a null body when the HTTP status is not successful. A 401 reply
                // therefore reaches subscribers as a LOGIN event with a null payload, the same as
                // a dropped connection.
                UserLoginResponse loginResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.LOGIN, loginResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                // A network or conversion failure posts the same message type with null, so
                // subscribers cannot tell it apart from an error status.
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.LOGIN, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }
    /**
     * Wraps the session id in a SessionBase and posts LOGOUT. The reply uses the same type as
     * login, so subscribers read a UserLoginResponse here too.
     */
    public void AccountLogout(final String sessionId) {
        final SessionBase sessionBase = new SessionBase(sessionId);
        Call<UserLoginResponse> call = apiService.AccountLogout(sessionBase);
        call.enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                Log.d(LOG_TAG, response.message());
                UserLoginResponse userResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.LOGOUT, userResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.LOGOUT, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Makes no network call: it updates the application's download flag and then posts the event
     * synchronously on the caller's thread, in that order, so a subscriber reacting to the event
     * can already see the updated flag through the application object.
     */
    public void downloadMessage(Boolean DownloadStatus) {
        System.out.println("573983058 DownloadStatus: " + DownloadStatus);
        daisyApp.isDownloading(DownloadStatus);
        MessageEvent msgEvent;
        // The Boolean is unboxed here, so callers must pass a non-null value; null would reach
        // isDownloading first and then throw NullPointerException at this test. true posts
        // DOWNLOAD_STARTED and false posts DOWNLOAD_ENDED.
        if (DownloadStatus) {
            msgEvent = new MessageEvent(ModelUtils.MessageType.DOWNLOAD_STARTED , null);
        }
        else {
            msgEvent = new MessageEvent(ModelUtils.MessageType.DOWNLOAD_ENDED , null);
        }
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Sends the caller's RegistrationUser unchanged and reports through REGISTRATION. The payload
     * is null on an error status or a failure.
     */
    public void AccountRegistration( final RegistrationUser registrationUser) {
        Call<RegistrationUserResponse> call = apiService.AccountRegistration(registrationUser);
        call.enqueue(new Callback<RegistrationUserResponse>() {
            @Override
            public void onResponse(Call<RegistrationUserResponse> call, Response<RegistrationUserResponse> response) {
                Log.d(LOG_TAG, response.message());
                RegistrationUserResponse registrationUserResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.REGISTRATION, registrationUserResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<RegistrationUserResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.REGISTRATION, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
}

    /**
     * Pairs an installation using the caller's InstallationPair and reports through
     * INSTALLATION_PAIR, with the usual null payload when no body is available.
     */
    public void AccountInstallationPair(final InstallationPair installationPair) {
        Call<InstallationPairResponse> call = apiService.AccountInstallationPair(installationPair);
        call.enqueue(new Callback<InstallationPairResponse>() {
            @Override
            public void onResponse(Call<InstallationPairResponse> call, Response<InstallationPairResponse> response) {
                Log.d(LOG_TAG, response.message());
                InstallationPairResponse installationPairResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_PAIR, installationPairResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<InstallationPairResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_PAIR, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }
    /**
     * Unpairs through an InstallationPost describing the installation to remove. The result, or
     * null, arrives as INSTALLATION_UNPAIR.
     */
    public void AccountInstallationUnpair(final InstallationPost installationToDelete) {
        Call<InstallationUnpairResponse> call = apiService.AccountInstallationUnpair(installationToDelete);
        call.enqueue(new Callback<InstallationUnpairResponse>() {
            @Override
            public void onResponse(Call<InstallationUnpairResponse> call, Response<InstallationUnpairResponse> response) {
                Log.d(LOG_TAG, response.message());
                InstallationUnpairResponse installationUnpairResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_UNPAIR, installationUnpairResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<InstallationUnpairResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_UNPAIR, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Asks for the installations visible to the given session; the list response, or null, is
     * posted as INSTALLATION_LIST.
     */
    public void AccountInstallationList(final SessionCloud sessionCloud) {
        Call<InstallationListResponse> call = apiService.AccountInstallationList(sessionCloud);
        call.enqueue(new Callback<InstallationListResponse>() {
            @Override
            public void onResponse(Call<InstallationListResponse> call, Response<InstallationListResponse> response) {
                Log.d(LOG_TAG, response.message());
                InstallationListResponse installationListResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_LIST, installationListResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<InstallationListResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }


    /**
     * Sends a timer configuration. Setup and TimerDeviceList both reply with TimerResponse, so
     * subscribers must tell them apart by TIMER_DEVICE_SETUP versus TIMER_DEVICE_LIST rather than
     * by payload class.
     */
    public void TimerDeviceSetup(final TimerSetup timerSetup) {
        Call<TimerResponse> call = apiService.TimerDeviceSetup(timerSetup);
        call.enqueue(new Callback<TimerResponse>() {
            @Override
            public void onResponse(Call<TimerResponse> call, Response<TimerResponse> response) {
                Log.d(LOG_TAG, response.message());
                TimerResponse timerResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.TIMER_DEVICE_SETUP, timerResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<TimerResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.TIMER_DEVICE_SETUP, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Lists timers for the device described by the DevicePost. It shares the TimerResponse payload
     * type with setup but posts under TIMER_DEVICE_LIST.
     */
    public void TimerDeviceList(final DevicePost devicePost) {
        Call<TimerResponse> call = apiService.TimerDeviceList(devicePost);
        call.enqueue(new Callback<TimerResponse>() {
            @Override
            public void onResponse(Call<TimerResponse> call, Response<TimerResponse> response) {
                Log.d(LOG_TAG, response.message());
                TimerResponse timerResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.TIMER_DEVICE_LIST, timerResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<TimerResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.TIMER_DEVICE_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Fetches the command list for a device. Scenario commands come back in the same
     * CommandDeviceResponse type, so the COMMAND_DEVICE_LIST tag is the only thing that identifies
     * this reply.
     */
    public void CommandDeviceList(final DevicePost deviceCommand) {
        Call<CommandDeviceResponse> call = apiService.CommandDeviceList(deviceCommand);
        call.enqueue(new Callback<CommandDeviceResponse>() {
            @Override
            public void onResponse(Call<CommandDeviceResponse> call, Response<CommandDeviceResponse> response) {
                Log.d(LOG_TAG, response.message());
                CommandDeviceResponse commandDeviceResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.COMMAND_DEVICE_LIST, commandDeviceResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<CommandDeviceResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.COMMAND_DEVICE_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }


    /**
     * Fetches commands for a scenario through the endpoint method CommanScenarioList, reusing
     * CommandDeviceResponse, and posts under COMMAND_SCENARIO_LIST.
     */
    public void CommandScenarioList(final ScenarioPost scenarioPost) {
        Call<CommandDeviceResponse> call = apiService.CommanScenarioList(scenarioPost);
        call.enqueue(new Callback<CommandDeviceResponse>() {
            @Override
            public void onResponse(Call<CommandDeviceResponse> call, Response<CommandDeviceResponse> response) {
                Log.d(LOG_TAG, response.message());
                CommandDeviceResponse commandDeviceResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.COMMAND_SCENARIO_LIST, commandDeviceResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<CommandDeviceResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.COMMAND_SCENARIO_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Requests current status for the devices described by the DevicePost; the response, or null,
     * is posted as STATUS_DEVICE_LIST.
     */
    public void StatusDeviceList(final DevicePost devicePost) {
        Call<StatusDeviceListResponse> call = apiService.StatusDeviceList(devicePost);
        call.enqueue(new Callback<StatusDeviceListResponse>() {
            @Override
            public void onResponse(Call<StatusDeviceListResponse> call, Response<StatusDeviceListResponse> response) {
                Log.d(LOG_TAG, response.message());
                StatusDeviceListResponse statusDeviceListResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.STATUS_DEVICE_LIST, statusDeviceListResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<StatusDeviceListResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.STATUS_DEVICE_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Lists scenarios of one installation; SCENARIO_LIST carries the list response, or null on an
     * error status or a failure.
     */
    public void ScenarioList(final InstallationPost installationPost) {
        Call<ScenarioListResponse> call = apiService.ScenarioList(installationPost);
        call.enqueue(new Callback<ScenarioListResponse>() {
            @Override
            public void onResponse(Call<ScenarioListResponse> call, Response<ScenarioListResponse> response) {
                Log.d(LOG_TAG, response.message());
                ScenarioListResponse scenarioListResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_LIST, scenarioListResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ScenarioListResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Creates or updates a scenario from the caller's ScenarioSetup and posts the server reply as
     * SCENARIO_SETUP.
     */
    public void ScenarioSetup(final ScenarioSetup scenarioSetup) {
        Call<ScenarioSetupResponse> call = apiService.ScenarioSetup(scenarioSetup);
        call.enqueue(new Callback<ScenarioSetupResponse>() {
            @Override
            public void onResponse(Call<ScenarioSetupResponse> call, Response<ScenarioSetupResponse> response) {
                Log.d(LOG_TAG, response.message());
                ScenarioSetupResponse scenarioSetupResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_SETUP, scenarioSetupResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ScenarioSetupResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_SETUP, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Deletes a scenario. The local variable below is named scenarioSetupResponse but holds a
     * plain ResponseValue, and that is what SCENARIO_DELETE subscribers receive.
     */
    public void ScenarioDelete(final ScenarioPost scenarioPost) {
        Call<ResponseValue> call = apiService.ScenarioDelete(scenarioPost);
        call.enqueue(new Callback<ResponseValue>() {
            @Override
            public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                Log.d(LOG_TAG, response.message());
                ResponseValue scenarioSetupResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_DELETE, scenarioSetupResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ResponseValue> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_DELETE, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * RoomList and RoomConfigurationList take the same input and return the same RoomListResponse
     * type but call different endpoints. Only ROOM_LIST versus ROOM__CONFIGURATION_LIST
     * distinguishes their events.
     */
    public void RoomList(final InstallationPost installationPost) {
        Call<RoomListResponse> call = apiService.RoomList(installationPost);
        call.enqueue(new Callback<RoomListResponse>() {
            @Override
            public void onResponse(Call<RoomListResponse> call, Response<RoomListResponse> response) {
                Log.d(LOG_TAG, response.message());
                RoomListResponse roomResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_LIST, roomResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<RoomListResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Uses the configuration endpoint for rooms and posts under ROOM__CONFIGURATION_LIST, a name
     * with a double underscore that subscribers must match exactly.
     */
    public void RoomConfigurationList(final InstallationPost installationPost) {
        Call<RoomListResponse> call = apiService.RoomConfigurationList(installationPost);
        call.enqueue(new Callback<RoomListResponse>() {
            @Override
            public void onResponse(Call<RoomListResponse> call, Response<RoomListResponse> response) {
                Log.d(LOG_TAG, response.message());
                RoomListResponse roomResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM__CONFIGURATION_LIST, roomResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<RoomListResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM__CONFIGURATION_LIST, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }


    /**
     * Mutates the caller's RoomCloud in place before sending: every device in it loses its command
     * list. Callers that still need those lists must keep their own copy. getDeviceList must not
     * return null, or the loop throws before any request is made.
     */
    public void RoomSetup(final RoomCloud roomCloud) {
        // command lists are not sent along with the room setup
        for (DeviceCloud deviceCloud : roomCloud.getDeviceList()) {
            // The null check only skips devices that have no list already; the result is the same
            // either way, since each device ends with a null command list.
            if (deviceCloud.getCommandCloudList() != null) {
                deviceCloud.setCommandCloudList(null);
            }
        }
        // The request is built after the loop, so the serialized body contains devices without
        // command lists.
        Call<RoomSetupResponse> call = apiService.RoomSetup(roomCloud);
        call.enqueue(new Callback<RoomSetupResponse>() {
            @Override
            public void onResponse(Call<RoomSetupResponse> call, Response<RoomSetupResponse> response) {
                Log.d(LOG_TAG, response.message());
                RoomSetupResponse roomSetupResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_SETUP, roomSetupResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<RoomSetupResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_SETUP, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Fire-and-forget: no MessageEvent is posted on success or failure, so no subscriber learns
     * the outcome. Only the response message or the failure text reaches the log.
     */
    public void RequestSync(final RequestSyncPost requestSyncPost) {
        Call<ResponseValue> call = apiService.RequestSync(requestSyncPost);
        call.enqueue(new Callback<ResponseValue>() {
            @Override
            public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                Log.d(LOG_TAG, response.message());
            }

            @Override
            public void onFailure(Call<ResponseValue> call, Throwable t) {
                Log.e(LOG_TAG, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Deletes a room and posts the generic ResponseValue, or null, as ROOM_DELETE.
     */
    public void RoomDelete(final RoomPost roomPost) {
        Call<ResponseValue> call = apiService.RoomDelete(roomPost);
        call.enqueue(new Callback<ResponseValue>() {
            @Override
            public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                Log.d(LOG_TAG, response.message());
                ResponseValue responseValue = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_DELETE, responseValue);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ResponseValue> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ROOM_DELETE, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Sends a command and turns the raw reply into a FeedCommandResponseValue with code "S" or "E"
     * before posting FEED_COMMAND. Subscribers therefore see a non-null value whenever an HTTP
     * response arrived, and null only on a transport failure.
     */
    public void FeedCommand(final FeedCommandPost feedCommandPost) {
        Call<FeedCommandResponse> call = apiService.FeedCommand(feedCommandPost);
        call.enqueue(new Callback<FeedCommandResponse>() {
            @Override
            public void onResponse(Call<FeedCommandResponse> call, Response<FeedCommandResponse> response) {
                Log.d(LOG_TAG, response.message());
                FeedCommandResponse feedCommandResponse = response.body();
                FeedCommandResponseValue feedCommandResponseValue = new FeedCommandResponseValue();
                // The checks run left to right so a null body or a null type is caught before
                // equals is called. Example: a type of "INFO" gives "S"; "WARN" gives "E" with its
                // text; a null body gives "E" with no message.
                if (feedCommandResponse == null || feedCommandResponse.getMessageType() == null || !feedCommandResponse.getMessageType().equals("INFO")) {
                    feedCommandResponseValue.setCodEsito("E");
                    // A body that exists but is not "INFO" still passes its message text along, so
                    // the subscriber can show the server's reason for the error.
                    if (feedCommandResponse != null) {
                        feedCommandResponseValue.setMsgEsito(feedCommandResponse.getMessageText());
                    }
                } else {
                    feedCommandResponseValue.setCodEsito("S");
                    feedCommandResponseValue.setMsgEsito(feedCommandResponse.getMessageText());
                    // The action reference is copied only on success, so it stays unset on every
                    // "E" result.
                    feedCommandResponseValue.setActionReference(feedCommandResponse.getActionReference());
                }

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, feedCommandResponseValue);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<FeedCommandResponse> call, Throwable t) {
                // Unlike GetAckCommand, a transport failure here posts null instead of an "E"
                // value carrying the exception text.
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Wraps the node status reply in a NodeStatusResponseValue and posts NODE_STATUS. A missing
     * body yields a null payload instead of an error code.
     */
    public void NodeStatus(final NodeStatusPost nodeStatusPost) {
        Call<NodeStatusResponse> call = apiService.NodeStatus(nodeStatusPost);
        call.enqueue(new Callback<NodeStatusResponse>() {
            @Override
            public void onResponse(Call<NodeStatusResponse> call, Response<NodeStatusResponse> response) {
                Log.d(LOG_TAG, response.message());
                NodeStatusResponse nodeStatusResponse = response.body();
                NodeStatusResponseValue nodeStatusResponseValue = new NodeStatusResponseValue();

                nodeStatusResponseValue.setNodeStatusResponse(nodeStatusResponse);
                // The code is set to "S" before the body is checked, but the wrapper is posted
                // only when the body is non-null, so subscribers never get an "S" wrapper around a
                // null response.
                nodeStatusResponseValue.setCodEsito("S");

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.NODE_STATUS, nodeStatusResponse != null ? nodeStatusResponseValue : null);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<NodeStatusResponse> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.NODE_STATUS, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Success posts the raw body, or null on an error status. Failure posts a synthetic response
     * with code "E" instead of null, so the two paths give different payload shapes.
     */
    public void InstallationSetup(final InstallationSetup installationSetup) {
        Call<InstallationSetupResponse> call = apiService.InstallationSetup(installationSetup);
        call.enqueue(new Callback<InstallationSetupResponse>() {
            @Override
            public void onResponse(Call<InstallationSetupResponse> call, Response<InstallationSetupResponse> response) {
                Log.d(LOG_TAG, response.message());
                InstallationSetupResponse installationSetupResponse = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_SETUP, installationSetupResponse);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<InstallationSetupResponse> call, Throwable t) {
                // The error response is built locally from the throwable, so subscribers can show
                // its localized message in the same fields the server uses.
                InstallationSetupResponse installationSetupResponse = new InstallationSetupResponse();
                installationSetupResponse.setCodEsito("E");
                installationSetupResponse.setMsgEsito(t.getLocalizedMessage());

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_SETUP, installationSetupResponse);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Polls for the acknowledgement of a command. Every path posts a non-null
     * AckCommandResponseValue under ACK_COMMAND, and unlike the other calls it does not log the
     * HTTP message.
     */
    public void GetAckCommand(final AckCommandPost ackCommandPost) {
        Call<AckCommandResponse> call = apiService.GetAckCommand(ackCommandPost);
        call.enqueue(new Callback<AckCommandResponse>() {
            @Override
            public void onResponse(Call<AckCommandResponse> call, Response<AckCommandResponse> response) {
                AckCommandResponse ackCommandResponse = response.body();
                AckCommandResponseValue ackCommandResponseValue = new AckCommandResponseValue();
                // Same classification as FeedCommand: only a non-null body whose message type
                // equals "INFO" counts as "S", and all other cases become "E".
                if (ackCommandResponse == null || ackCommandResponse.getMessageType() == null || !ackCommandResponse.getMessageType().equals("INFO")) {
                    ackCommandResponseValue.setCodEsito("E");
                    if (ackCommandResponse != null) {
                        ackCommandResponseValue.setMsgEsito(ackCommandResponse.getMessageText());
                    }
                }
                else {
                    ackCommandResponseValue.setCodEsito("S");
                    ackCommandResponseValue.setMsgEsito(ackCommandResponse.getMessageText());
                    // The action reference is copied only when the reply is "INFO", matching the
                    // rule used for feed commands.
                    ackCommandResponseValue.setActionReference(ackCommandResponse.getActionReference());
                }

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ACK_COMMAND, ackCommandResponseValue);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<AckCommandResponse> call, Throwable t) {
                // A transport failure becomes an "E" value holding the throwable's localized
                // message, so subscribers need no null check for ACK_COMMAND.
                AckCommandResponseValue ackCommandResponseValue = new AckCommandResponseValue();
                ackCommandResponseValue.setCodEsito("E");
                ackCommandResponseValue.setMsgEsito(t.getLocalizedMessage());

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.ACK_COMMAND, ackCommandResponseValue);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Packs the session, user id and both passwords into one ChangePasswordPost and reports the
     * generic ResponseValue as CHANGE_PASSWORD, with null on an error status or a failure.
     */
    public void ChangePassword (final String sessionId, final int userId, final String oldPassword, final String newPassword) {
        final ChangePasswordPost changePasswordPost = new ChangePasswordPost(sessionId, userId, oldPassword, newPassword);
        Call<ResponseValue> call = apiService.ChangePassword(changePasswordPost);
        call.enqueue(new Callback<ResponseValue>() {
            @Override
            public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                Log.d(LOG_TAG, response.message());
                ResponseValue value = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.CHANGE_PASSWORD, value);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ResponseValue> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.CHANGE_PASSWORD, null);
                EventBus.getDefault().post(msgEvent);
            }
        });

    }

    /**
     * Requests a password reset for the given email address; the reply, or null, is posted as
     * RESET_PASSWORD.
     */
    public void ResetPassword(final String email) {
        final ResetPasswordPost resetPasswordPost = new ResetPasswordPost(email);
        Call<ResponseValue> call = apiService.ResetPassword(resetPasswordPost);
        call.enqueue(new Callback<ResponseValue>() {
            @Override
            public void onResponse(Call<ResponseValue> call, Response<ResponseValue> response) {
                Log.d(LOG_TAG, response.message());
                ResponseValue value = response.body();

                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.RESET_PASSWORD, value);
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onFailure(Call<ResponseValue> call, Throwable t) {
                MessageEvent msgEvent = new MessageEvent(ModelUtils.MessageType.RESET_PASSWORD, null);
                EventBus.getDefault().post(msgEvent);
            }
        });
    }

    /**
     * Gives clients in the same process a direct reference to the running service, so they can
     * call its request methods without messages or interfaces.
     */
    public class CloudServiceBinder extends Binder {
        public CloudService getService(){
            // Returns the enclosing instance that owns this binder, the same object for every
            // client bound at that time.
            return CloudService.this;
        }
    }
}
