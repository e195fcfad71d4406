/*
 * Hosts the game in Robolectric and prints what it does, turning a text file of JS messages into a
 * trace on standard output. One AccountServer serves the whole class and is started before any
 * method. shellT and shellD run the same run() against two different application and splash
 * classes, each passing its own onRecvJavaScript as the bridge. The counters dialogs, toasts and
 * reports are shared between run() and step(). Each holds the index of the next unprinted item, so
 * every dialog, toast and report is printed once however often step runs.
 */
package com.telladex.synono;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.example.sdkaccount.AccountServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (surefire runs it only when -Dtest names it):
 * <pre>
 *   mvn -q test -Dtest='GameHost#shellT' [-Dmessages=examples/messages.txt]
 *   mvn -q test -Dtest='GameHost#shellD' [-Dmessages=...]
 * </pre>
 * It starts the account-server stand-in and points jy.sdk.host at it; Robolectric creates the
 * application; it follows SplashActivity into AppActivity, sends each line of the messages file
 * (one JSON per line, as the JS game sends them) to MajApplication.onRecvJavaScript, runs the main
 * looper, and prints each script evaluated back into JS ("JS <- ", printed by the engine
 * stand-in), each dialog and toast shown and each AppLog report.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * Static because JUnit's class-level hooks are static, and one server serves both methods.
     */
    private static AccountServer server;
    /**
     * JUnit makes a new instance for each test method, so these start at 0 for each shell run.
     */
    private int dialogs;
    private int toasts;
    private int reports;

    @BeforeClass
    public static void startServer() {
        server = AccountServer.start();
        // Set before either test method runs, so the application Robolectric then creates reads
        // this host.
        System.setProperty("jy.sdk.host", server.origin());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void shellT() throws Exception {
        run(SplashActivity.class, MajApplication::onRecvJavaScript);
    }

    @Test
    @Config(application = com.dorrito.jiongyouz.MajApplication.class)
    public void shellD() throws Exception {
        run(com.dorrito.jiongyouz.SplashActivity.class, com.dorrito.jiongyouz.MajApplication::onRecvJavaScript);
    }

    /**
     * The raw cast on the class loaded by name is what needs the suppression.
     */
    @SuppressWarnings("unchecked")
    private void run(Class<? extends Activity> splashClass, Consumer<String> bridge) throws Exception {
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getName() + ", account server " + server.origin());
        Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        // Runs the looper so the splash's posted start of the next activity happens before the
        // intent is read.
        step();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== " + splashClass.getSimpleName() + " -> " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next == null) {
            return;
        }
        // The next activity's class is only known from the intent, so it is loaded by name. It is
        // started with that intent so its extras arrive.
        Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        step();
        // A relative default path, resolved against the working directory the build runs in.
        String file = System.getProperty("messages", "examples/messages.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Blank lines are skipped so they never reach the bridge.
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("JS -> " + line);
            bridge.accept(line);
            step();
        }
    }

    /** Runs the main looper (and what worker threads post back to it) for about a second. */
    private void step() throws InterruptedException {
        // Ten rounds of 100 ms looper time give one second of simulated time. The 20 ms real
        // sleeps give worker threads time to post results back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                Dialog dialog = shown.get(dialogs);
                System.out.println("DIALOG " + dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView()));
            }
            List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                Toast toast = shownToasts.get(toasts);
                // The shadow's text field is read by reflection. A toast built with a custom view
                // has no text, so its view's texts are printed instead.
                String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
                System.out.println("TOAST " + (text != null ? text : texts(toast.getView())));
            }
            for (; reports < GameReportHelper.events.size(); reports++) {
                System.out.println("APPLOG " + GameReportHelper.events.get(reports));
            }
        }
    }

    /**
     * Walks the tree depth-first and adds each shown, non-empty TextView's text in brackets.
     * Buttons and EditTexts count too, as they are TextViews. Any other leaf view adds nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
