package com.drasatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.drasatia.app.ui.main.MainActivity;
import com.drasatia.app.ui.navigation.NavigationAdapter;
import com.drasatia.app.ui.navigation.NavigationItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The host's part of running the app: starts each activity the app starts on top of the last,
 * brings back the one below when the top one finishes, and runs the main looper and its clock.
 */
public final class Host {
    /**
     * The head of the deque is the activity in front; push and peek both work there.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Controllers already paused and stopped, so end() does not stop them twice and run() knows
     * which one to restart.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    public Host() throws Exception {
        TestBackend.start();
        // Animations off, as a device's developer options can set them: Robolectric runs a running
        // animation's frames ahead of the clock, which would make run() move time unevenly.
        ValueAnimator.setDurationScale(0);
    }

    public Activity top() {
        // Needs at least one started activity; on an empty stack peek gives null.
        return stack.peek().get();
    }

    /** Starts the main screen as its drawer item does, without the launcher's action and so without the splash. */
    public Activity startMain() throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Recreates the top activity from its saved state, as a rotation does. */
    public Activity recreate() {
        stack.peek().recreate();
        return top();
    }

    /** Starts the activity the intent names, as the system would. */
    public Activity start(Intent intent) throws ClassNotFoundException {
        return start(intent, null);
    }

    /** The caller is the activity that started this one for a result, null otherwise. */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, ComponentName caller) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        // With CLEAR_TOP and the activity already open, it and everything above it are ended, and
        // a new instance is started in its place.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(c -> c.get().getClass().getName().equals(name))) {
            while (!top().getClass().getName().equals(name)) {
                end(stack.pop());
            }
            end(stack.pop());
        }
        // A finishing top is not stopped here; run() ends it on a later pass.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.peek().pause().stop();
            stopped.add(stack.peek());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        // What getCallingActivity will return, so the started screen can tell whether it was asked
        // for a result.
        shadowOf(controller.get()).setCallingActivity(caller);
        stack.push(controller.setup());
        return top();
    }

    private void end(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** Runs the app for the given time: the clock, the network's answers and the activities started or finished. */
    public void run(long millis) throws Exception {
        // Time moves in 100 ms steps, so 250 ms runs as 300. The short real sleep gives background
        // threads time to answer.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // An activity started here may start others, so the queue is drained until empty.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component name are taken off the queue without starting
                // anything.
                if (next.getComponent() != null) {
                    start(next, forResult(next) ? top().getComponentName() : null);
                }
            }
            boolean topFinished = false;
            // The loop stops while one activity is left, so the bottom one is never ended, even
            // when it is finishing.
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext() && stack.size() > 1; ) {
                ActivityController<? extends Activity> controller = i.next();
                if (controller.get().isFinishing()) {
                    topFinished |= controller == stack.peek();
                    i.remove();
                    end(controller);
                }
            }
            // Only an activity that was stopped below the finished one is brought back.
            if (topFinished && stopped.remove(stack.peek())) {
                stack.peek().restart().resume();
            }
        }
    }

    /** Whether the activity was started for a result (a request code of -1 means no result was asked). */
    private boolean forResult(Intent intent) {
        ShadowActivity.IntentForResult started;
        // Skips older for-result records until it reaches the one holding this very intent,
        // compared by identity.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null && started.intent != intent) {
        }
        return started != null && started.requestCode >= 0;
    }

    /** Taps the item in the drawer of the top activity, expanding its group first, and runs the app a second. */
    public Activity openFromDrawer(NavigationItem item) throws Exception {
        ExpandableListView drawer = top().findViewById(R.id.left_drawer);
        NavigationAdapter adapter = (NavigationAdapter) drawer.getExpandableListAdapter();
        int group = adapter.getGroupPosition(item.getParent() == null ? item : item.getParent());
        long position = ExpandableListView.getPackedPositionForGroup(group);
        if (item.getParent() != null) {
            drawer.expandGroup(group);
            position = ExpandableListView.getPackedPositionForChild(group, adapter.getChildPosition(group, item));
        }
        // A packed position has to become a flat list position, which counts expanded children.
        int flat = drawer.getFlatListPosition(position);
        drawer.performItemClick(new View(top()), flat, drawer.getItemIdAtPosition(flat));
        run(1000);
        return top();
    }
}
