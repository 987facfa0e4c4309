package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageWrapper {
    Image image;

    /**
     * Sets the inner MIDP Image reference.
     */
    public final void setImage(Image img) {
        image = img;
    }

    /**
     * Creates a GraphicsWrapper to draw on this image.
     */
    public final GraphicsWrapper createGraphics() {
        GraphicsWrapper graphics = new GraphicsWrapper();
        // MIDP allows getGraphics only on mutable images; immutable ones throw
        // IllegalStateException.
        graphics.setGraphics(image.getGraphics());
        return graphics;
    }
}
