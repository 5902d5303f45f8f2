/*
 * launch() clears the static state that an earlier test left in the shared JVM, then starts the
 * manifest's launch intent, and every later step runs through pump(). pump() advances the main
 * looper by the real time that has passed, builds the services and activities that the app asked
 * Robolectric to start, and closes finished activities, handing their results to the one below.
 * stack and launchIntents are parallel lists that must stay index-aligned, with the top activity
 * last. waitFor(), until() and top() all pump while they poll, and they give up after 30 seconds.
 */
package com.dravavel.seller.yhj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * The host's part of a run: starts the backend stand-in, launches the manifest's launcher activity and
 * then plays the Android activity manager for the app (starts the activities and services it asks for,
 * destroys the finished ones and hands results back), while the main looper runs.
 */
public final class AppDriver {
    /**
     * The controllers of the open activities, oldest first; every add or remove must be matched in
     * launchIntents at the same index.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The intent that each stack entry was started with, used as the request intent when that
     * activity's result is handed back.
     */
    private final List<Intent> launchIntents = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The time of the last pump; each pump moves the looper's clock forward by the real time since
     * then.
     */
    private long lastPump = System.currentTimeMillis();

    public static AppDriver launch() {
        BackendServer.start();
        // the device's media player plays whatever sound file the app hands it (the scanner's beep)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // The static activity tracking in BaseActivity outlives a test, so it is emptied as a new
        // process would find it.
        BaseActivity.activityList.clear();
        BaseActivity.gCurrentActivity = null;
        BaseActivity.startActivityCount = 0;
        // the card reader's link and session of an earlier run (they hold that run's application)
        com.dravavel.seller.yhj.pos.parser.CommandSession.getInstance().stop();
        // Each clearStatic sets the named static field to null by reflection, so nothing from an
        // earlier run's application is reused.
        clearStatic(com.dravavel.seller.yhj.pos.parser.CommandSession.class, "instance");
        clearStatic(com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector.class, "instance");
        clearStatic(com.dravavel.seller.yhj.pos.presenter.PosManager.class, "instance");
        // a new process: the session is read again from storage (empty in a new test); no loading dialog of an earlier run
        clearStatic(com.dravavel.seller.yhj.account.auth.AccountApi.class, "instance");
        com.dravavel.seller.yhj.account.auth.AccountApi.loggedOut = false;
        com.dravavel.seller.yhj.activity.dialog.DialogToast.dismissDialog();
        // a toast of an earlier run does not hide the same text now
        clearStatic(com.dravavel.seller.yhj.activity.dialog.DialogToast.class, "lastToastMessage");
        AppDriver driver = new AppDriver();
        // The launcher intent is read from the package manager, so the app starts at the activity
        // that the manifest names.
        Intent intent = driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
        driver.start(intent);
        return driver;
    }

    /**
     * The field must exist on that exact class; a rename turns into an AssertionError when the
     * next test launches.
     */
    private static void clearStatic(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded merchant account of the backend stand-in (stubs/server/seed.json). */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc12345";

    /** From the launcher: logs in with the seeded account on the login screen and waits for the home screen. */
    public static AppDriver loggedIn() {
        AppDriver driver = launch();
        driver.logIn();
        return driver;
    }

    /** On the login screen: types the seeded account, submits and waits for the home screen. */
    public MainActivity logIn() {
        UserLoginActivity login = waitFor(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        return waitFor(MainActivity.class);
    }

    /**
     * Pumps first, so the answer reflects the starts and finishes that are still pending; it is
     * null only when nothing is open.
     */
    public Activity top() {
        pump();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the screen on top is of the given class (30 s at most). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen) {
        // The condition calls top(), which pumps, so the app keeps running while waiting even
        // though waitUntil itself does not pump.
        waitUntil(() -> screen.isInstance(top()), "screen " + screen.getSimpleName() + ", on " + top());
        return (T) top();
    }

    public void waitUntil(BooleanSupplier condition, String what) {
        // Checks every 20 ms of real time for up to 30 s, leaving time for the server's answers on
        // other threads to arrive.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app, a turn of the host at a time, until the condition holds (30 s at most). */
    public void until(BooleanSupplier condition, String what) {
        // Pumps before each check, so posted messages and started screens are processed between
        // checks.
        waitUntil(() -> {
            pump();
            return condition.getAsBoolean();
        }, what);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** One turn of the host: run the main looper, start what was asked for, close what finished. */
    public void pump() {
        // the device's clock runs with real time, so messages the app posts with a delay come due
        long now = System.currentTimeMillis();
        // If, for example, 120 ms have passed since the last pump, messages the app posted with
        // delays of up to 120 ms are now run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastPump));
        lastPump = now;
        // services first: an activity a service starts (e.g. the login after a token failure) goes on top
        // before the finished screens below it are closed
        Intent service;
        // Each queued service is built and started in turn until the queue is empty.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
            // The looper is idled after each start, so work posted by the new screen runs before
            // the next queued activity is built.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Walking from the top down means that removing entry i never shifts the entries still to
        // be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            // Only the top activity was resumed, so it alone needs a pause before stop and
            // destroy, and only its closing uncovers another screen.
            boolean wasTop = i == stack.size() - 1;
            // The intent is removed at the same index, which keeps the two lists aligned and gives
            // the request used for the result below.
            Intent request = launchIntents.remove(i);
            stack.remove(i);
            if (wasTop) {
                c.pause();
            }
            c.stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
                // as on a device: restarted and started, then the result, then resumed
                under.restart();
                try {
                    shadowOf(under.get()).receiveResult(request, shadowOf(c.get()).getResultCode(),
                            shadowOf(c.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result goes back
                }
                under.resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        reportTopTask();
    }

    /**
     * Sends a broadcast as Android delivers it: a receiver that an activity registered gets that
     * activity as its context (Robolectric would hand it the activity's base context).
     */
    public void deliver(Intent broadcast) {
        // Each registered receiver whose filter matches the action receives the broadcast, and a
        // pump follows.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.matchAction(broadcast.getAction())) {
                Context context = w.context;
                for (ActivityController<? extends Activity> c : stack) {
                    // The context becomes the last open activity whose base context is the
                    // registration context; if none matches, it stays the registered one.
                    context = c.get().getBaseContext() == w.context ? c.get() : context;
                }
                w.broadcastReceiver.onReceive(context, broadcast);
            }
        }
        pump();
    }

    /** The activity manager's part: the running task's top activity is the one on top of the stack. */
    private void reportTopTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top activity's component is published as the single running task; with no screens
        // open, the task list is empty.
        task.topActivity = stack.isEmpty() ? null : stack.get(stack.size() - 1).get().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(stack.isEmpty() ? new ArrayList<>() : List.of(task));
    }

    private void start(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // A reused singleTask activity needs no new controller, so nothing is built or paused.
            if (reuse(cls, intent)) {
                return;
            }
            // A finishing top activity is not paused here; pump's closing loop pauses and destroys
            // it itself.
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
            stack.add(c);
            launchIntents.add(intent);
            // the window is attached before the looper runs again, as on a device, where nothing the app
            // posted runs between onResume and the window being shown
            c.create().start().postCreate(null).visible().resume().postResume();
            if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) {
                stack.get(stack.size() - 2).stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An activity of launch mode singleTask that is already open (or one started with CLEAR_TOP): the
     * screens above it close; a singleTask one gets the intent through onNewIntent, another is made anew.
     */
    private boolean reuse(Class<?> cls, Intent intent) throws PackageManager.NameNotFoundException {
        // at ends as the highest index holding a live, unfinished instance of the class, or -1.
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            at = cls.isInstance(stack.get(i).get()) && !stack.get(i).get().isFinishing() ? i : at;
        }
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK;
        // Without an open instance, or with neither singleTask nor CLEAR_TOP, the caller builds a
        // new activity as usual.
        if (at < 0 || !singleTask && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        // Every screen above the found one is finished and destroyed, and its intent is dropped at
        // the same index.
        for (int i = stack.size() - 1; i > at; i--) {
            stack.get(i).get().finish();
            stack.remove(i).pause().stop().destroy();
            launchIntents.remove(i);
        }
        // With CLEAR_TOP but without singleTask, the found instance is closed too, and false makes
        // start() build a fresh one.
        if (!singleTask) {
            stack.get(at).get().finish();
            stack.remove(at).pause().stop().destroy();
            launchIntents.remove(at);
            return false;
        }
        // A singleTask instance is paused, gets the intent through onNewIntent, and is then
        // restarted and resumed on top.
        stack.get(at).pause().newIntent(intent).restart().resume();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is created and given one start command with flags 0 and start id 1; the
            // controller is not kept, so it is never destroyed here.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
