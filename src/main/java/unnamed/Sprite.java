package unnamed;

public final class Sprite {
    /** The screen rectangle {left, top, right, bottom} of the last computeBounds. */
    static int[] bounds = new int[4];
    /** Six values a frame: offset x and y from the anchor, width, height, x and y on the sheet. */
    private final short[] frames;
    private final ImageWrapper sheet;

    /**
     * Reads the frame table from the record, and the sheet from the record after it.
     */
    Sprite(int record) {
        ChunkedResourceStream in = new ChunkedResourceStream(record);
        // The record begins with the frame count, and six shorts follow for each frame.
        frames = new short[in.readShort() * 6];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = in.readShort();
        }
        in.close();
        sheet = ChunkedResourceStream.readImage(record + 1);
    }

    /**
     * Puts in bounds the screen rectangle that the frame covers when drawn at (x, y).
     */
    final void computeBounds(int frame, int x, int y, int flags) {
        int f = frame * 6;
        // bounds is shared by all sprites; each call overwrites it. Frame 2 starts at index 12.
        bounds[0] = x + frames[f];
        bounds[1] = y + frames[f + 1];
        // Right and bottom are exclusive: left plus width.
        bounds[2] = bounds[0] + frames[f + 2];
        bounds[3] = bounds[1] + frames[f + 3];
    }

    /**
     * Draws the frame into the ScreenLayer, anchored at (x, y).
     */
    final void draw(int frame, int x, int y, int flags) {
        int f = frame * 6;
        // Takes width by height from (sx, sy) on the sheet and places it at the anchor plus the
        // offset.
        Game.layer.graphics.drawRegion(sheet, frames[f + 4], frames[f + 5], frames[f + 2], frames[f + 3],
                x + frames[f], y + frames[f + 1]);
    }
}
