package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Util {
    /** The resource archive's folder on the class path. */
    static String resourceDir = "data/";
    private static Font selectedFont;

    /**
     * Decodes an image from a stream.
     */
    static ImageWrapper createImage(InputStream in) throws IOException {
        ImageWrapper img = new ImageWrapper();
        img.setImage(Image.createImage(in));
        return img;
    }

    /**
     * Decodes an image from len bytes of data at off.
     */
    static ImageWrapper createImageFromBytes(byte[] data, int off, int len) {
        ImageWrapper img = new ImageWrapper();
        img.setImage(Image.createImage(data, off, len));
        return img;
    }

    /**
     * Skips n bytes, or up to the end of the stream.
     */
    static void skipFully(InputStream in, int n) {
        while (n > 0) {
            long skipped = skip(in, n);
            // skip may return 0 before the end, so a one-byte read tells the end from a stall.
            if (skipped <= 0) {
                try {
                    // A read error also ends the skipping quietly.
                    if (in.read() < 0) return;
                } catch (IOException e) {
                    return;
                }
                // The byte just read counts as one skipped.
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * Reads until len bytes are read or the stream ends; returns the count, or -1 at the end.
     */
    static int readInto(InputStream in, byte[] buffer, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            // read may return fewer bytes than asked for, so the loop continues until len bytes
            // are read or the stream ends.
            int read = in.read(buffer, off + total, len - total);
            if (read < 0) break;
            total += read;
        }
        // Gives -1 only when nothing was read although bytes were asked for; a len of 0 gives 0.
        return total == 0 && len > 0 ? -1 : total;
    }

    /**
     * Skips up to n bytes; returns how many were skipped.
     */
    static long skip(InputStream in, long n) {
        try {
            return in.skip(n);
        } catch (IOException e) {
            // An IOException counts as nothing skipped, which skipFully then checks with a read.
            return 0;
        }
    }

    /**
     * Selects the font that getLineHeight measures.
     */
    static void selectFont(Font font) {
        selectedFont = font;
    }

    /**
     * The height of a line in the selected font.
     */
    static int getLineHeight() {
        // Needs selectFont first: with no font selected this throws NullPointerException.
        return selectedFont.getHeight();
    }
}
