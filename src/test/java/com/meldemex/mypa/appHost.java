package com.meldemex.mypa;

// Does the host's part for the app under Robolectric, and no more: starts the backend stand-in
// (stubs/backend), points the app at it, launches splashActivity as the launcher does and opens
// each screen the app asks for, printing it. Tests use the same steps.

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.backendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class appHost {

    // Starts the backend stand-in once per JVM and points the app's setting at it, before the app's classes load.
    public static synchronized void backend() {
        // Checking the property first makes every later call (each test class's static block,
        // main) reuse the server the first call started.
        if (System.getProperty("mypa.server") == null)
            System.setProperty("mypa.server", backendServer.start(0).getBaseUrl());
    }

    static {
        // A static block runs before any test method of the class, so the app never runs without
        // the property set.
        backend();
    }

    public static void main(String[] args) {
        backend();
        Result result = JUnitCore.runClasses(appHost.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // The exit status is 0 only when every test passed, and 1 otherwise.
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
            // setup() takes the activity through create, start and resume, so its views and
            // listeners exist when it returns.
            T activity = Robolectric.buildActivity(c, intent).setup().get();
            // An always-false condition waits the full time, 16 sleeps of 20 ms or about 320 ms,
            // for the calls the activity made on start-up.
            settle(() -> false, 300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // Opens the next screen the app has asked for (waiting out its timers), or null when there is none.
    public static <T extends Activity> T next() {
        // Moves the looper clock 4 seconds ahead so that posts delayed by up to that long run.
        // Longer timers are not reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent = started();
        // An intent without a component, such as a share chooser or a dial, ends the walk and is
        // used up without being opened.
        return intent == null || intent.getComponent() == null ? null : launch(intent);
    }

    // The next screen the app has asked for, as its intent (null when there is none), not opened.
    public static Intent started() {
        // Each started intent comes back once. The next call gives the following one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // Runs the main looper and lets background work (server calls) post back, until the condition holds.
    // Counts its own waits: Robolectric's clock does not move with real time.
    public static boolean settle(BooleanSupplier done, long millis) {
        // The condition is checked before the time, so it gets at least one try even when millis
        // is 0. For 300 it is tried 17 times, at 0, 20, ..., 320.
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (waited > millis)
                return false;
            try {
                // Real sleep, so that background threads can finish and post their results to the
                // main looper.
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
        // Only the latest toast counts, and a matching toast shown before the call passes at once.
        // Tests reset toasts where that matters.
        return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Waits until the progress dialog the app shows during a server call is gone, and says whether it went.
    public static boolean answered(long millis) {
        return settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog at all also counts as answered.
            return d == null || !d.isShowing();
        }, millis);
    }

    public static boolean answered() {
        return answered(10000);
    }

    // Taps the tab (or reload) and waits for the list the server sends back; says whether it came.
    public static boolean reloaded(Activity activity, int tab, ListView list) {
        // Compared by identity: the reload counts only when the app sets a new adapter. Refilling
        // the old one waits the full 10 seconds and fails.
        Object before = list.getAdapter();
        click(activity, tab);
        return settle(() -> list.getAdapter() != before);
    }

    // A tap on the view, taken by the nearest view around it that answers taps, then the app's answer to it.
    public static void tap(View view) {
        // Some view above must have a click listener, because the climb has no stop at the
        // window's root.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        settle(() -> false, 300);
    }

    // Signed in as OTPNewActivity stores it: the user's id and type.
    public static void signedIn(String id, String userType) {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, id);
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, userType);
    }

    // A call to the backend stand-in, as another user or the admin would make it: a POST with the form fields
    // (name, value, ...), or a GET without.
    public static String call(String name, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(serverApis.BASE_API + name).openConnection();
        // The form is name, value pairs, and an odd count fails on the missing value.
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2)
                body.append(i > 0 ? "&" : "").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            // Asking for output makes HttpURLConnection send a POST instead of a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // "\\A" makes the whole body one token, and an empty body gives "". A reply with an error
        // status throws IOException here.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    // Live Volley dispatcher threads: each request queue started adds five that run until it is stopped.
    public static long dispatchers() {
        // Counts the threads of the whole JVM, so queues that other tests left running are
        // included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The shown text view with the text, the first in the tree, or null.
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    // All the texts of a row the list's adapter makes (shown or not: it is not on screen), each followed by " | ".
    public static StringBuilder rowTexts(View view, StringBuilder text) {
        // Empty texts are kept too, so the texts "A" and "" give "A |  | ".
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append(" | ");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            rowTexts(((ViewGroup) view).getChildAt(i), text);
        return text;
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
        // Empty texts and hidden subtrees are left out, e.g. "[contactActivity] | Contact | Pune".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), text);
    }
}
