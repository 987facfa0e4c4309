package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    /** Time between two ticks, in milliseconds. */
    private static final int TICK_MS = 50;
    final Game game = new Game();
    private final GraphicsWrapper screen = new GraphicsWrapper();
    /** The thread that ticks the game; a thread that is no longer it stops. */
    volatile Thread ticker;

    GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Ticks the game and repaints at a steady rate while this is the ticker.
     */
    public void run() {
        // Checked on every tick: setting ticker to null or to a new thread ends this loop within
        // one tick.
        for (long tick = 0; ticker == Thread.currentThread(); tick++) {
            game.onTick(tick);
            repaint();
            try {
                // The time that onTick takes adds to these 50 ms, so the game gets fewer than 20
                // ticks a second.
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // An interrupt also ends the thread.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        // The Graphics is set anew on each paint, since it is only valid during paint.
        screen.setGraphics(g);
        game.onPaint(screen);
    }

    protected void pointerPressed(int x, int y) {
        game.onPointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        game.onPointerReleased(x, y);
    }
}
