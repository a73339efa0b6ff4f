/*
 * Runs callbacks once native code reports that it is loaded: before that, runWhenCppLoaded queues
 * them in a static list; nativeCallSetIsCppLoaded sets the flag, runs the queue in order on its
 * calling thread and clears it, after which callbacks run immediately. reset drops queued
 * callbacks and returns to the unloaded state.
 */
package com.brivario.utils;

import android.support.annotation.Keep;

import java.util.ArrayList;

public class AndroidCppLoadedInfo {

    private static ArrayList<PendingRunnable> pendingCallbacks = new ArrayList<>();
    private static boolean cppLoaded = false;

    public static void runWhenCppLoaded(Runnable r) {
        if (isCppLoaded()) {
            r.run();
        } else {
            AndroidCppLoadedInfo.enqueue(new PendingRunnable(r));
        }
    }

    static boolean isCppLoaded() {
        return cppLoaded;
    }

    public static void reset() {
        pendingCallbacks = new ArrayList<>();
        cppLoaded = false;
    }

    private static void enqueue(PendingRunnable runnable) {
        pendingCallbacks.add(runnable);
    }

    @Keep
    public static void nativeCallSetIsCppLoaded() {
        cppLoaded = true;
        for (PendingRunnable pendingCallback : pendingCallbacks) {
            if (pendingCallback != null) {
                pendingCallback.invoke();
            }
        }
        pendingCallbacks.clear();
    }

    private static class PendingRunnable {

        private final Runnable runnable;

        PendingRunnable(Runnable r) {
            runnable = r;
        }

        void invoke() {
            runnable.run();
        }
    }
}
