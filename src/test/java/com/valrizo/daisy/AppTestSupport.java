package com.valrizo.daisy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/**
 * Runs the app under Robolectric against the cloud stand-in, as a user would: startCloud() in
 * {@code @BeforeClass} (before the application binds CloudService), launch() or login() in the
 * test, close() in {@code @After}.
 */
public class AppTestSupport {

    public static CloudServer cloud;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The stand-in with its seed on a free port of 127.0.0.1; the app's cloud URL and internet
     * probe point at it, and CloudService is bound for real.
     */
    public static CloudServer startCloud() throws IOException {
        cloud = CloudServer.start(0, "stubs/cloud/seed.json");
        System.setProperty("daisy.cloud.url", "http://127.0.0.1:" + cloud.port() + "/");
        System.setProperty("daisy.probe", "127.0.0.1:" + cloud.port());
        System.setProperty("robolectric.bindRealServices", "true");
        return cloud;
    }

    public static DaisyApplication app() {
        return (DaisyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The manifest's launcher, and then the screen it opens.
     */
    public static Activity launch() {
        // The host reports the app's task, which the network check reads.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        show(launcher);
        return next();
    }

    /**
     * Logs in through the login screen and returns the screen shown once the account is synced.
     */
    public static Activity login(String email, String password) {
        Activity login = launch();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Shows the activity last started.
     */
    public static Activity next() {
        return show(shadowOf(app()).getNextStartedActivity());
    }

    public static Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, where the cloud's answers and the app's threads post, until the
     * condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Stops the screens, so the application's threads idle, and takes the application off the
     * event bus shared by the tests.
     */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
        EventBus.getDefault().unregister(app());
    }
}
