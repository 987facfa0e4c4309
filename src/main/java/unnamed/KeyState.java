package unnamed;

public final class KeyState {
    /** The game keys held, one bit each. */
    private int held;

    /**
     * Holds the given keys.
     */
    final void press(int bits) {
        held |= bits;
    }

    /**
     * Lets the given keys go.
     */
    final void release(int bits) {
        // Letting go of a key that is not held changes nothing.
        held &= ~bits;
    }

    /**
     * Tells whether any of the given keys is held in Game.keys.
     */
    static boolean isHeld(int bits) {
        // Reads Game.keys, so replacing Game.keys changes what this sees.
        return (Game.keys.held & bits) != 0;
    }
}
