package unnamed;

/**
 * World x is screen x plus x: world 220 shows at 120 when x is 100.
 */
public final class Camera {
    /** The screen's offset in the world, in pixels. */
    static int x;
    static int y;
}
