/*
 * Checks records read through ChunkedResourceStream from the game's archive: their raw bytes, a
 * stream's position, skip and reset, the reuse of the cached open chunk, and images decoded from
 * records, alone or with a palette record applied.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The resource archive that ships with the game: records 0-4 in chunk 0, 5-6 in chunk 1. */
public class ArchiveTest {
    /**
     * The bytes that assertPng expects as a record's first eight and its last eight.
     */
    private static final byte[] PNG_START = {-119, 'P', 'N', 'G', '\r', '\n', 26, '\n'};
    private static final byte[] PNG_END = {'I', 'E', 'N', 'D', -82, 'B', '`', -126};

    /**
     * Host.start launches the MIDlet only once across all tests and pauses its ticks, so records
     * are read with no game thread ticking.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static void assertPng(byte[] data) {
        assertArrayEquals(PNG_START, Arrays.copyOf(data, 8));
        assertArrayEquals(PNG_END, Arrays.copyOfRange(data, data.length - 8, data.length));
    }

    /**
     * Reads one pixel and drops the alpha byte so it compares with 0xRRGGBB values.
     */
    private static int pixel(ImageWrapper img, int x, int y) {
        int[] rgb = new int[1];
        img.image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void recordsGiveTheirExactBytes() throws Exception {
        assertPng(ChunkedResourceStream.readBytes(1));
        assertPng(ChunkedResourceStream.readBytes(6));  // last of chunk 1
        byte[] palette = ChunkedResourceStream.readBytes(4);  // last of chunk 0
        assertEquals(18, palette.length);
        assertEquals("PLTE", new String(palette, 4, 4, "US-ASCII"));

        ChunkedResourceStream in = new ChunkedResourceStream(1);
        int length = in.available();
        // readInt and readShort put the first byte lowest: the 0x89 that opens PNG_START ends up
        // in the low byte of the expected value.
        assertEquals(0x474E5089, in.readInt());
        assertEquals(0x0A0D, in.readShort());
        assertEquals(2, in.skip(2));
        // Four, two and two bytes are now consumed, so eight fewer remain.
        assertEquals(length - 8, in.available());
        assertEquals(0, in.read());  // the IHDR chunk's length, 13, big-endian
        // reset goes back to the record's first byte and restores the full count.
        in.reset();
        assertEquals(length, in.available());
        assertEquals(0x89, in.read());
        in.close();
    }

    @Test
    public void openChunkIsReusedReopenedAndClosed() {
        byte[][] expected = new byte[7][];
        for (int r = 0; r < 7; r++) {
            // Closing before each read makes every expected array come from a freshly opened
            // chunk.
            ChunkedResourceStream.closeCachedStream();
            expected[r] = ChunkedResourceStream.readBytes(r);
        }
        // next records of chunk 0 (reused), an earlier one, the other chunk, then after a close
        for (int r : new int[]{0, 1, 3, 4, 2, 5, 6, 1}) {
            assertArrayEquals("record " + r, expected[r], ChunkedResourceStream.readBytes(r));
        }
        ChunkedResourceStream.closeCachedStream();
        assertArrayEquals(expected[6], ChunkedResourceStream.readBytes(6));
    }

    @Test
    public void imagesAndPaletteVariants() {
        ImageWrapper sheet = ChunkedResourceStream.readImage(1);
        assertEquals(240, sheet.image.getWidth());
        assertEquals(0x808080, pixel(sheet, 0, 0));
        // Record 0 is the frame table that Sprite(0) reads; readImage gives null for it.
        assertNull(ChunkedResourceStream.readImage(0));

        for (int base : new int[]{1, 6}) {
            // Entry 4 applies the palette record, turning the top-left pixel red; entry -1 leaves
            // it grey, as readImage gives it.
            ImageWrapper[] images = ChunkedResourceStream.readImages(base, new int[]{4, -1});
            Image expected = ChunkedResourceStream.readImage(base).image;
            for (ImageWrapper img : images) {
                assertEquals(expected.getWidth(), img.image.getWidth());
                assertEquals(expected.getHeight(), img.image.getHeight());
            }
            assertEquals(0xff0000, pixel(images[0], 0, 0));
            assertEquals(0x808080, pixel(images[1], 0, 0));
        }
    }
}
