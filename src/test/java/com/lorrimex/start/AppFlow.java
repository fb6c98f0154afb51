package com.lorrimex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens the way Android would: the launcher activity resolved from the manifest,
 * then each activity the current one starts (the one it leaves paused and stopped, or destroyed when
 * it finished).
 */
public final class AppFlow {

    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();

    /** Starts the activity the manifest names MAIN/LAUNCHER and follows what it starts. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        return start(intent);
    }

    /** Starts the given activity intent (as the current screen) and follows what it starts. */
    public Activity start(Intent intent) {
        open(intent);
        return follow();
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /**
     * Runs the main looper, then opens each activity started meanwhile, until none is left.
     * Started intents without an app component (choosers, mail) are skipped.
     */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                closeIfFinished();
                return current();
            }
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                continue;
            }
            open(next);
        }
        return current();
    }

    /** Idles the main looper until the condition holds (background network calls post back to it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Texts (or hints of empty fields) of the TextViews on screen under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text == null || text.length() == 0) {
                text = textView.getHint() == null ? null : "[" + textView.getHint() + "]";
            }
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (backTo(type, intent)) return;
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isFinishing()) previous.pause();
        current = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.stop();
                below.push(previous);
            }
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP to a screen below: the screens above it close, and it gets the intent
     * in onNewIntent and comes back, as on Android. False when no such screen is below.
     */
    private boolean backTo(Class<? extends Activity> type, Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if ((intent.getFlags() & flags) != flags) return false;
        boolean below = false;
        for (ActivityController<? extends Activity> screen : this.below) below |= screen.get().getClass() == type;
        if (!below) return false;
        current.get().finish();
        current.pause().stop().destroy();
        current = this.below.pop();
        while (current.get().getClass() != type) {
            // Stopped already.
            current.get().finish();
            current.destroy();
            current = this.below.pop();
        }
        current.restart().newIntent(intent).resume();
        return true;
    }

    private void closeIfFinished() {
        // A screen that finished without starting another one: back to the one under it.
        while (current != null && current.get().isFinishing() && !below.isEmpty()) {
            ActivityController<? extends Activity> finished = current;
            current = below.pop();
            finished.pause();
            if (!current.get().isFinishing()) current.restart().resume();
            finished.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
