package com.valrizo.daisy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/**
 * Runs the app under Robolectric against the cloud stand-in, as a user would: startCloud() in
 * {@code @Before} (CloudService is bound, and reads the cloud's address, when the test first runs
 * the main looper), launch() or login() in the test, close() in {@code @After}.
 */
public class AppTestSupport {

    public static CloudServer cloud;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The stand-in with its seed, as CloudTestSupport starts it.
     */
    public static CloudServer startCloud() throws IOException {
        return cloud = CloudTestSupport.start();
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
        return login(launch(), email, password);
    }

    public static Activity login(Activity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        return next();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the next activity started, past the system screens (permission requests).
     */
    public static Intent started() {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            while ((intent[0] = shadowOf(app()).getNextStartedActivity()) != null)
                if (intent[0].getComponent() != null) return true;
            return false;
        });
        return intent[0];
    }

    public static Activity next() {
        return show(started());
    }

    public static Activity show(Intent intent) {
        // As the system does: a finished screen goes, and so does the task a new one clears.
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (ActivityController<?> controller : opened) {
            if ((clear || controller.get().isFinishing()) && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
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
     * The next screen started from the given one, which pauses under it as on a device.
     */
    public static Activity over(Activity below) {
        Intent intent = started();
        controller(below).pause();
        return show(intent);
    }

    /**
     * Back from a finished screen to the one under it: the result it set arrives, then that
     * screen resumes.
     */
    public static void back(Activity finished, Activity below) {
        if (!finished.isDestroyed()) controller(finished).pause().stop().destroy();
        if (shadowOf(finished).getResultIntent() != null)
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller(below).resume();
    }

    private static ActivityController<?> controller(Activity activity) {
        return opened.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    public static void waitFor(BooleanSupplier condition) {
        CloudTestSupport.waitFor(condition);
    }

    /**
     * Stops the screens, so the application's threads idle, and the cloud; gives the next test
     * its own event bus, as a new process would have: this one may hold a main-thread delivery
     * that Robolectric drops between tests.
     */
    public static void close() throws ReflectiveOperationException {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
        if (cloud != null) cloud.stop();
        cloud = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
