package unnamed;

import javax.microedition.lcdui.Image;

public class Surface {
    final ImageWrapper image = new ImageWrapper();
    final GraphicsWrapper graphics;

    /**
     * Creates an off-screen image of the given size and its graphics.
     */
    Surface(int width, int height) {
        image.setImage(Image.createImage(width, height));
        // The new image is mutable, so its Graphics draws into it off screen.
        graphics = image.createGraphics();
    }
}
