package com.meldemex.mypa;

// Does the host's part for the app under Robolectric, and no more: starts the backend stand-in
// (stubs/backend), points the app at it, launches splashActivity as the launcher does and opens
// each screen the app asks for, printing it. Tests use the same steps.

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.backendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class appHost {

    // Starts the backend stand-in once per JVM and points the app's setting at it, before the app's classes load.
    public static synchronized void backend() {
        if (System.getProperty("mypa.server") == null)
            System.setProperty("mypa.server", backendServer.start(0).getBaseUrl());
    }

    static {
        backend();
    }

    public static void main(String[] args) {
        backend();
        Result result = JUnitCore.runClasses(appHost.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Activity activity = launch(new Intent(RuntimeEnvironment.getApplication(), splashActivity.class));
        while (activity != null) {
            System.out.println(screen(activity));
            activity = next();
        }
    }

    // Starts the activity of the intent through its whole start-up.
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(c, intent).setup().get();
            settle(() -> false, 300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // Opens the next screen the app has asked for (waiting out its timers), or null when there is none.
    public static <T extends Activity> T next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : launch(intent);
    }

    // Runs the main looper and lets background work (server calls) post back, until the condition holds.
    // Counts its own waits: Robolectric's clock does not move with real time.
    public static boolean settle(BooleanSupplier done, long millis) {
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (waited > millis)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static boolean settle(BooleanSupplier done) {
        return settle(done, 10000);
    }

    // A tap on the view, then the app's answer to it.
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle(() -> false, 300);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // Waits for the toast with the text, and says whether it came.
    public static boolean toasted(String text) {
        return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The screen as a person sees it: the activity and its visible texts.
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), text);
    }
}
