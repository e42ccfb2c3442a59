/*
 * Tests OneTimer as a repeating runner of added tasks. Tasks keep running until they are removed,
 * destroy stops the rest, and a task may remove itself while run goes through the tasks by hand.
 */
package cn.xiaoneng.chatmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneTimerTest {

    @Test
    public void runsTasksUntilRemovedOrDestroyed() throws Exception {
        AtomicInteger removedRuns = new AtomicInteger();
        AtomicInteger keptRuns = new AtomicInteger();
        Runnable removed = removedRuns::incrementAndGet;
        Runnable kept = keptRuns::incrementAndGet;
        OneTimer timer = new OneTimer();
        timer.addRunable(removed, 100);
        timer.addRunable(kept, 100);
        // The waits are generous and the checks compare counts before and after, not exact totals,
        // because timer runs depend on thread timing.
        Thread.sleep(1500);
        assertTrue(removedRuns.get() >= 1);

        // After removal the removed task's count must stay put while the kept task's count keeps
        // rising, showing removal affects only that task.
        timer.removeRunable(removed);
        int removedBefore = removedRuns.get();
        int keptBefore = keptRuns.get();
        Thread.sleep(2000);
        assertEquals(removedBefore, removedRuns.get());
        assertTrue(keptRuns.get() > keptBefore);

        // After destroy no task runs again, not even the kept one.
        timer.destroy();
        keptBefore = keptRuns.get();
        Thread.sleep(1200);
        assertEquals(keptBefore, keptRuns.get());
    }

    @Test
    public void tasksMayRemoveThemselvesWhileRunning() {
        OneTimer timer = new OneTimer();
        // Destroying first leaves the two explicit run calls as the only source of task runs. Five
        // tasks that each remove themselves during run check that removal mid-loop skips none: the
        // first run counts 5 and the second finds nothing left.
        timer.destroy();
        AtomicInteger runs = new AtomicInteger();
        for (int i = 0; i < 5; i++) {
            timer.addRunable(new Runnable() {
                public void run() {
                    runs.incrementAndGet();
                    timer.removeRunable(this);
                }
            }, 100);
        }
        timer.run();
        assertEquals(5, runs.get());
        timer.run();
        assertEquals(5, runs.get());
    }
}
