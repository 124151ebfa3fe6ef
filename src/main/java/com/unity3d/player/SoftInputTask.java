/*
 * Runs on a() to either call j() when cancelled or pass a non-null input string natively, then
 * signals soft input closed when mode is 1.
 */
package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.d {
    final UnityPlayer unityPlayer;

    SoftInputTask(UnityPlayer up, boolean cancel, String input, int mode) {
        // The qualified super call makes up the enclosing instance of this inner subclass.
        up.super((byte) 0);
        unityPlayer = up;
        this.cancel = cancel;
        inputString = input;
        this.mode = mode;
    }

    final boolean cancel;
    final String inputString;
    final int mode;

    @Override
    public final void a() {
        if (cancel) {
            this.unityPlayer.j();
        } else if (inputString != null) {
            unityPlayer.nativeSetInputString(inputString);
        }

        // Runs regardless of which branch above ran, including after cancel.
        if (mode == 1) {
            unityPlayer.nativeSoftInputClosed();
        }
    }
}
