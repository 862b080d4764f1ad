/*
 * Turns each BDFKIListener callback into one line of text, such as "onCmd TXA true", and passes it
 * to the given Consumer. Tests collect the lines in a list and the example prints them.
 */
package com.fennorix.cmd.manager;

import android.location.BDEventListener;

import java.util.function.Consumer;

/** Hands each FKI callback on as text. */
public class RecordingFKIListener implements BDEventListener.BDFKIListener {

    private final Consumer<String> calls;

    public RecordingFKIListener(Consumer<String> calls) {
        this.calls = calls;
    }

    public void onCmd(String cmdName, boolean success) {
        // success prints as true or false; a BDFKI with "TXA,Y,Y" gives "onCmd TXA true".
        calls.accept("onCmd " + cmdName + " " + success);
    }

    public void onTime(int waitTime) {
        calls.accept("onTime " + waitTime);
    }

    public void onSystemLauncher() {
        calls.accept("onSystemLauncher");
    }

    public void onPower() {
        calls.accept("onPower");
    }

    public void onSilence() {
        calls.accept("onSilence");
    }
}
