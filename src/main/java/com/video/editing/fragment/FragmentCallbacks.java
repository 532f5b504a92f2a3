/*
 * Nests the Listener through which a host receives numbered events with an int argument and a
 * sender name.
 */
package com.video.editing.fragment;

/** Events a fragment sends to its host. */
public class FragmentCallbacks {

    public interface Listener {
        void onEventReceived(int event, int args, String sender);
    }
}
