// Stand-in for the sign-in service's VIP dialog (plain): its orientation and listener.
package com.aldatia.vip_three;

public class NPVIPDialog {
    public static final int NP_LANDSCAPE_ORIENTATION = 0;

    public interface OnVIPBindingListener {
        void onEvent(int Code, String Message);
    }
}
