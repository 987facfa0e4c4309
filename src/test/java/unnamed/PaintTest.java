/*
 * Paints the game's frame into a blank image and samples points on the two top buttons and between
 * them, checking which buttons show for each mix of unit in play, second button and panel.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Game.onPaint through the game as the MIDlet starts it: the top buttons on the screen it paints. */
public class PaintTest {
    private static final int GREY = 0x808080;

    /**
     * Points come as x,y pairs; returns each sampled pixel's 0xRRGGBB colour in the same order.
     */
    private static int[] paint(Game game, int... points) {
        Image screen = Image.createImage(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
        GraphicsWrapper graphics = new GraphicsWrapper();
        graphics.setGraphics(screen.getGraphics());
        game.onPaint(graphics);
        int[] rgb = new int[points.length / 2];
        for (int i = 0; i < rgb.length; i++) {
            screen.getRGB(rgb, i, 1, points[2 * i], points[2 * i + 1], 1, 1);
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    @Test
    public void topButtonsDrawnWhileAUnitIsInPlay() throws Exception {
        Game game = Host.start().canvas.game;
        Game.panelVisible = false;
        Unit worm = new Unit();
        Game.currentUnit = worm;
        int[] buttons = {Constants.PRIMARY_BUTTON_X, 2, Constants.PRIMARY_BUTTON_X, 14,
                Constants.SECONDARY_BUTTON_X, 2, Constants.SECONDARY_BUTTON_X, 14, 120, 2};
        // With one top button only the first one's points are grey; black is the layer that
        // onPaint clears.
        assertArrayEquals(new int[]{GREY, GREY, 0, 0, 0}, paint(game, buttons));
        worm.attributes[12] = 1;
        assertArrayEquals(new int[]{GREY, GREY, GREY, GREY, 0}, paint(game, buttons));
        Game.panelVisible = true;
        Game.panelY = 40;
        // With the panel shown, the first button's points turn black while the second's stay grey.
        assertArrayEquals(new int[]{0, 0, GREY, GREY, 0}, paint(game, buttons));
        Game.currentUnit = null;
        // With no unit in play, both buttons are hidden.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, paint(game, buttons));
    }
}
