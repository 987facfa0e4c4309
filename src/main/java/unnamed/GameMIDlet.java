package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Display;

public final class GameMIDlet extends SDKMIDlet {
    GameCanvas canvas;

    /**
     * Starts the game on the first call, and the ticks on every call, a resume included.
     */
    protected void startApp() {
        // The canvas and game are made only once; startApp runs again on each resume.
        if (canvas == null) {
            canvas = new GameCanvas();
            canvas.game.start();
            Display.getDisplay(this).setCurrent(canvas);
        }
        // A new thread replaces the old one, which stops at its next check.
        canvas.ticker = new Thread(canvas);
        canvas.ticker.start();
    }

    protected void pauseApp() {
        // Clearing ticker ends the running loop, so no ticks come while paused.
        canvas.ticker = null;
        canvas.game.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.ticker = null;
        canvas.game.stop();
        canvas.game.onClose();
    }
}
