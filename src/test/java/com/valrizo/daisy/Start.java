package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README), the host's part only: the cloud stand-in on 127.0.0.1 with the
 * seed account, the app's settings pointed at it, the manifest's launcher, a login as the seed's
 * user would, and what home then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Before
    public void cloud() throws Exception {
        startCloud();
    }

    @Test
    public void start() throws Exception {
        JsonObject account = cloud.accounts.values().iterator().next();
        System.out.println("Logging in as " + account.get("email").getAsString());
        Activity home = login(account.get("email").getAsString(), account.get("pwd").getAsString());
        GridLayout rooms = home.findViewById(R.id.roomsContainer);
        waitFor(() -> rooms.getChildCount() > 0);
        System.out.println("Home: " + ((AppCompatActivity) home).getSupportActionBar().getTitle() + " of " + app().getCurrentInstall().getInstDescription());
        for (int i = 0; i < rooms.getChildCount(); i++)
            System.out.println("  " + ((TextView) rooms.getChildAt(i).findViewById(R.id.room_name)).getText());
        close();
    }
}
