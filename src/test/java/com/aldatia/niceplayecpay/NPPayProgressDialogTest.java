/*
 * Checks the payment progress dialog: a message set before show() appears in its text view, and
 * gaining window focus starts the frame animation behind its image. The test calls
 * onWindowFocusChanged(true) itself before it inspects the animation.
 */
package com.aldatia.niceplayecpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.one.jg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPPayProgressDialogTest {

    @Test
    public void showsMessageAndAnimatesOnFocus() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        NPPayProgressDialog dialog = NPPayProgressDialog.createDialog(act);
        dialog.setMessage("確認中，請稍後");
        dialog.show();
        assertEquals("確認中，請稍後", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

        dialog.onWindowFocusChanged(true);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.loadingImageView)).getBackground();
        // The loading animation has two frames and is running once focus arrives.
        assertEquals(2, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
    }
}
