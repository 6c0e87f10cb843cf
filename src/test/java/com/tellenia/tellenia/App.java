/*
 * Static helpers for Robolectric tests that run the real app. home builds the launcher named in
 * the manifest, follow taps a button and builds whatever activity the tap started, and simulator
 * combines both to reach the SimulatorFragment. last keeps the controller of the most recently
 * followed activity so a test can drive its lifecycle. Each click and follow advances the main
 * looper by one second, and analytics reads back the lines the Analytics class wrote to the log.
 */
package com.tellenia.tellenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wisimage.tellenia.beauty.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Drives the app as its user does: from the launcher, through the intents it sends. */
final class App {

    /**
     * Overwritten by each follow; home does not set it.
     */
    static ActivityController<? extends Activity> last;

    /** Starts the launcher activity, on a new default EventBus: the subscribers of earlier tests stay on the old one. */
    static HomeActivity home() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes the next getDefault call create a fresh bus.
        bus.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest rather than named in code, so the cast fails
        // if the launcher is no longer HomeActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (HomeActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Taps a button of the given activity and builds the activity it starts. */
    static <T extends Activity> T follow(Activity from, int button, Class<T> expected) {
        from.findViewById(button).performClick();
        // Takes the intent queued by the tap; it is null when the tap started nothing, and
        // building the activity then fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        last = Robolectric.buildActivity(expected, next).setup();
        // Runs work posted with delays of up to a second before the test inspects the new
        // activity.
        idle(1000);
        return expected.cast(last.get());
    }

    static SimulatorFragment simulator(int homeButton) throws ReflectiveOperationException {
        SimulatorActivity activity = follow(home(), homeButton, SimulatorActivity.class);
        return (SimulatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.simulator_container);
    }

    static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // position must be on screen.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Also lets ButterKnife take clicks again (it ignores a second one until the looper runs). */
    static void click(View view) {
        view.performClick();
        idle(1000);
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> analytics() {
        List<String> events = new ArrayList<>();
        // msg holds the whole logged line, such as "begin name" or "name: value {k=v}".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            events.add(item.msg);
        return events;
    }
}
