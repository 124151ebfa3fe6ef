/*
 * Checks what a SoftInputTask sends to the engine, read from the Unity log tag: the entered text,
 * a cancel and the close notice. Its arguments are the player, a cancel flag, the text and a final
 * int.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftInputTaskTest {

    /**
     * Clears the log, calls a() and returns the Unity-tagged messages that follow, in order.
     */
    private static List<String> engineCalls(SoftInputTask task) {
        ShadowLog.clear();
        task.a();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void closingHandsOnOrCancelsTheInput() {
        UnityPlayer player = new UnityPlayer();
        // Not cancelled, the text is set and input closed; cancelled, the text is dropped; null
        // text sends only the close; a final 0 leaves out the close.
        assertEquals(List.of("nativeSetInputString hello", "nativeSoftInputClosed"),
                engineCalls(new SoftInputTask(player, false, "hello", 1)));
        assertEquals(List.of("soft input cancelled", "nativeSoftInputClosed"),
                engineCalls(new SoftInputTask(player, true, "hello", 1)));
        assertEquals(List.of("nativeSoftInputClosed"), engineCalls(new SoftInputTask(player, false, null, 1)));
        assertEquals(List.of("nativeSetInputString hello"), engineCalls(new SoftInputTask(player, false, "hello", 0)));
    }
}
