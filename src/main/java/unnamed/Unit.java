package unnamed;

public final class Unit {
    /** The unit that the view follows while a unit steers toward it. */
    static Unit focused;
    int type;
    /** World position, 16.16 fixed point. */
    int posX;
    /**
     * 220 << 16 is 220 pixels; the low 16 bits hold the fraction.
     */
    int posY;
    /** [5] facing -1/1, [12] 1 when it has the second top button, [16] its weapon. */
    int[] attributes = new int[17];
    /** [5] aim angle, a 16.16 fraction of 180 degrees. */
    int[] values = new int[6];

    /**
     * Turns the unit to face left (-1) or right (1).
     */
    final void setFacing(int dir) {
        // Aiming taps also set this from the side that was tapped.
        attributes[5] = dir;
    }
}
