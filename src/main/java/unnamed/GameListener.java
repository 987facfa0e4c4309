/*
 * Callbacks for lifecycle, ticks, painting, closing and pointer press and release events.
 */
package unnamed;

public interface GameListener {
    void start();
    void stop();
    void pause();
    void onTick(long tickCount);
    void onPaint(GraphicsWrapper graphics);
    void onClose();
    void onPointerPressed(int x, int y);
    void onPointerReleased(int x, int y);
}
