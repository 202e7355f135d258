/*
 * Retrofit turns each method into a POST to its relative path under the client's base URL, and the
 * Gson converter serializes the argument into the body and parses the reply. Each method returns a
 * Call that has not been sent yet; nothing reaches the network until the caller runs it with
 * execute or enqueue. Many bodies carry a session id, either through SessionBase subclasses such
 * as InstallationPost and DevicePost or through their own idSession field. FeedCommand returns an
 * action reference that a later GetAckCommand sends back to ask for the outcome of that command.
 */
package com.valrizo.daisy.cloud;

import com.valrizo.daisy.cloud.model.AckCommandPost;
import com.valrizo.daisy.cloud.model.AckCommandResponse;
import com.valrizo.daisy.cloud.model.ChangePasswordPost;
import com.valrizo.daisy.cloud.model.CommandDeviceResponse;
import com.valrizo.daisy.cloud.model.DevicePost;
import com.valrizo.daisy.cloud.model.FeedCommandPost;
import com.valrizo.daisy.cloud.model.FeedCommandResponse;
import com.valrizo.daisy.cloud.model.InstallationListResponse;
import com.valrizo.daisy.cloud.model.InstallationPair;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.InstallationSetup;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.InstallationUnpairResponse;
import com.valrizo.daisy.cloud.model.NodeStatusPost;
import com.valrizo.daisy.cloud.model.NodeStatusResponse;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The cloud REST API. Every call posts one JSON body and answers with JSON. Method names are the
 * ones CloudService calls.
 */
public interface TMateCloudApi {

    /**
     * Login and logout both answer with UserLoginResponse.
     */
    @POST("account/login")
    Call<UserLoginResponse> AccountLogin(@Body User user);

    @POST("account/logout")
    Call<UserLoginResponse> AccountLogout(@Body SessionBase sessionBase);

    @POST("account/registration")
    Call<RegistrationUserResponse> AccountRegistration(@Body RegistrationUser registrationUser);

    /**
     * The InstallationPair constructor sets only the account id; the other fields come from
     * InstallationSetup's setters.
     */
    @POST("account/installation/pair")
    Call<InstallationPairResponse> AccountInstallationPair(@Body InstallationPair installationPair);

    /**
     * The answer sends back the removed installation, again shaped as an InstallationPost.
     */
    @POST("account/installation/unpair")
    Call<InstallationUnpairResponse> AccountInstallationUnpair(@Body InstallationPost installationPost);

    @POST("account/installation/list")
    Call<InstallationListResponse> AccountInstallationList(@Body SessionCloud sessionCloud);

    /**
     * Setup and list share TimerResponse; the list is limited to the device named in the
     * DevicePost.
     */
    @POST("timer/setup")
    Call<TimerResponse> TimerDeviceSetup(@Body TimerSetup timerSetup);

    @POST("timer/list")
    Call<TimerResponse> TimerDeviceList(@Body DevicePost devicePost);

    /**
     * The device list and the scenario list both answer with CommandDeviceResponse, whose command
     * list is under valRisultato.
     */
    @POST("command/device/list")
    Call<CommandDeviceResponse> CommandDeviceList(@Body DevicePost devicePost);

    @POST("command/scenario/list")
    Call<CommandDeviceResponse> CommanScenarioList(@Body ScenarioPost scenarioPost);

    @POST("status/device/list")
    Call<StatusDeviceListResponse> StatusDeviceList(@Body DevicePost devicePost);

    @POST("scenario/list")
    Call<ScenarioListResponse> ScenarioList(@Body InstallationPost installationPost);

    @POST("scenario/setup")
    Call<ScenarioSetupResponse> ScenarioSetup(@Body ScenarioSetup scenarioSetup);

    /**
     * Answers with a bare ResponseValue and no payload, as do RequestSync, RoomDelete,
     * ChangePassword and ResetPassword.
     */
    @POST("scenario/delete")
    Call<ResponseValue> ScenarioDelete(@Body ScenarioPost scenarioPost);

    @POST("room/list")
    Call<RoomListResponse> RoomList(@Body InstallationPost installationPost);

    /**
     * Same body and answer type as RoomList, but sent to a different path.
     */
    @POST("room/configuration/list")
    Call<RoomListResponse> RoomConfigurationList(@Body InstallationPost installationPost);

    @POST("room/setup")
    Call<RoomSetupResponse> RoomSetup(@Body RoomCloud roomCloud);

    @POST("sync/request")
    Call<ResponseValue> RequestSync(@Body RequestSyncPost requestSyncPost);

    @POST("room/delete")
    Call<ResponseValue> RoomDelete(@Body RoomPost roomPost);

    /**
     * The answer is parsed as FeedCommandResponse, which has the shape of AckCommandResponse.
     */
    @POST("command/feed")
    Call<FeedCommandResponse> FeedCommand(@Body FeedCommandPost feedCommandPost);

    /**
     * Unlike most answers here, NodeStatusResponse does not extend ResponseValue; it carries the
     * session, board code and online flag directly.
     */
    @POST("node/status")
    Call<NodeStatusResponse> NodeStatus(@Body NodeStatusPost nodeStatusPost);

    /**
     * The answer returns the installation as stored, including its board device id.
     */
    @POST("installation/setup")
    Call<InstallationSetupResponse> InstallationSetup(@Body InstallationSetup installationSetup);

    @POST("command/ack")
    Call<AckCommandResponse> GetAckCommand(@Body AckCommandPost ackCommandPost);

    @POST("account/password/change")
    Call<ResponseValue> ChangePassword(@Body ChangePasswordPost changePasswordPost);

    @POST("account/password/reset")
    Call<ResponseValue> ResetPassword(@Body ResetPasswordPost resetPasswordPost);
}
