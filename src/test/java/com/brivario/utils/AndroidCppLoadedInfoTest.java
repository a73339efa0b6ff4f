/*
 * Tests AndroidCppLoadedInfo's deferred Runnables: they wait until the loaded flag is set, then
 * run in queue order, run at once after that, and reset drops both the flag and the queue.
 */
package com.brivario.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AndroidCppLoadedInfoTest {

    private final List<String> ran = new ArrayList<>();

    private Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void callbacksWaitForNativeThenRunInOrderAndResetDropsThem() {
        // The state is static and other tests set the flag, so reset comes first or these
        // callbacks would run at once.
        AndroidCppLoadedInfo.reset();
        AndroidCppLoadedInfo.runWhenCppLoaded(record("first"));
        AndroidCppLoadedInfo.runWhenCppLoaded(record("second"));
        assertEquals("[]", ran.toString());

        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        assertEquals("[first, second]", ran.toString());
        AndroidCppLoadedInfo.runWhenCppLoaded(record("third"));
        assertEquals("[first, second, third]", ran.toString());

        AndroidCppLoadedInfo.reset();
        // dropped is queued, then discarded by the second reset, so setting the flag runs nothing
        // new.
        AndroidCppLoadedInfo.runWhenCppLoaded(record("dropped"));
        AndroidCppLoadedInfo.reset();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        assertEquals("[first, second, third]", ran.toString());
    }
}
