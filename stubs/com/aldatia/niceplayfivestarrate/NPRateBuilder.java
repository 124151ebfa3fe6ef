// Small working replacement for the five-star rating dialog: an AlertDialog with a five-star
// RatingBar; its positive button reports code 1 with the stars chosen, the negative -1 with 0.
package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RatingBar;

public class NPRateBuilder {
    public static final int LandScape = 0;

    public interface OnFiveStarDialogListener {
        void onEvent(int Code, int Rate, String Message);
    }

    private final Activity act;
    private OnFiveStarDialogListener listener;

    public NPRateBuilder(Activity act, int orientation, String appId, String serverID, String roleID) {
        this.act = act;
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        final RatingBar stars = new RatingBar(act);
        stars.setNumStars(5);
        stars.setStepSize(1);
        return new AlertDialog.Builder(act).setTitle("評分").setView(stars)
                .setPositiveButton("OK", (dialog, which) -> listener.onEvent(1, (int) stars.getRating(), "Rated"))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onEvent(-1, 0, "Cancelled"))
                .create();
    }
}
