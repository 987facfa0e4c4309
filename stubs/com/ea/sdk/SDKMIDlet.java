// Stand-in for the maker's SDK MIDlet, which can't be had: only the members that the game calls.
package com.ea.sdk;

import javax.microedition.midlet.MIDlet;

public abstract class SDKMIDlet extends MIDlet {
    /** The running MIDlet; the game reads its resources through its class. */
    public static SDKMIDlet a_16;

    /**
     * Records this MIDlet as the running one.
     */
    protected SDKMIDlet() {
        a_16 = this;
    }
}
