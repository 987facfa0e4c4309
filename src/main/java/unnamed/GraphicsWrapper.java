package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsWrapper {
    /**
     * Null until setGraphics; every draw needs it set first.
     */
    private Graphics graphics;

    /**
     * Sets the inner MIDP Graphics that this draws on.
     */
    public final void setGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Fills a rectangle in the given 0xRRGGBB colour.
     */
    final void fillRect(int x, int y, int width, int height, int color) {
        // The colour stays set on the inner Graphics for later draws.
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Draws a region of an image with its top-left corner at (x, y).
     */
    final void drawRegion(ImageWrapper img, int srcX, int srcY, int width, int height, int x, int y) {
        // Transform 0 is TRANS_NONE, so the region is drawn neither rotated nor mirrored.
        graphics.drawRegion(img.image, srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
