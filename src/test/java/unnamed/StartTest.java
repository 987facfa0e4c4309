/*
 * Runs the MIDlet's life cycle: sprites loaded at start, ticks after a resume, a paint, a pause
 * that lets keys go and stops ticks, and a destroy that closes the cached chunk stream.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsTicksPaintsPausesAndCloses() throws Exception {
        GameMIDlet midlet = Host.start();
        assertNotNull(Game.sprites[7]);
        assertNotNull(Game.sprites[8]);
        assertNotNull(Game.sprites[14]);

        midlet.startApp();
        InputHandler.touchTicks = 0;
        Thread.sleep(300);
        assertTrue(InputHandler.touchTicks > 0);
        midlet.canvas.paint(Image.createImage(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT).getGraphics());

        Game.keys.press(32);
        // pauseApp nulls the ticker, so the run loop ends after its sleep; the wait lets a last
        // tick pass before counting.
        midlet.pauseApp();
        assertFalse(KeyState.isHeld(32));
        Thread.sleep(100);
        int ticks = InputHandler.touchTicks;
        Thread.sleep(200);
        assertEquals(ticks, InputHandler.touchTicks);

        Field cached = ChunkedResourceStream.class.getDeclaredField("cachedStream");
        cached.setAccessible(true);
        // Reading the sprites leaves a chunk stream cached until onClose clears it.
        assertNotNull(cached.get(null));
        Game.keys.press(64);
        midlet.destroyApp(true);
        assertFalse(KeyState.isHeld(64));
        assertNull(cached.get(null));
    }
}
