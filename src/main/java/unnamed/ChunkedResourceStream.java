/*
 * Serves numbered records packed into chunk resources as bounded input streams. A binary index,
 * read once into static tables by loadIndex, gives each record a byte offset, and locateChunk
 * turns a record number into a chunk, an offset and a length. The constructor opens the chunk
 * resource and skips to the offset, and reads stop at the record's length. close parks the open
 * chunk stream in static fields, so a later instance in the same chunk at a greater or equal
 * offset skips forward instead of reopening; only one stream is parked at a time. Static helpers
 * read a record as bytes, as an image, or as a set of palette-patched images.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkedResourceStream extends InputStream {
    /**
     * Set once loadIndex has run; the index tables below are static and shared by every instance.
     */
    private static boolean loaded = false;
    private static int chunkCount;
    private static int offsetWidth;
    private static int frameCount;
    /**
     * chunkStarts and chunkOffsets hold one entry per chunk, with frameCount + 1 offsets each in
     * chunkOffsets; recordOffsets gives each record's skip offset into its chunk resource.
     */
    private static int[] chunkStarts;
    private static int[][] chunkOffsets;
    private static int recordCount;
    /**
     * presentFlags marks which frames a record carries a value for, and recordValues holds those
     * values in frame order.
     */
    private static boolean[][] presentFlags;
    private static int[] recordOffsets;
    private static int[][] recordValues;
    /**
     * The single parked stream left by close, with the chunk, variant and absolute byte position
     * it was left at.
     */
    private static InputStream cachedStream = null;
    private static int cachedChunk = -1;
    private static int cachedPosition = -1;
    private static int cachedVariant = -1;
    private static final byte[] paletteTag = new byte[]{80, 76, 84, 69};
    private InputStream stream;
    private int position = 0;
    private int offset;
    private int length;
    private int chunkIndex;
    private int variant;
    private String resourcePath;

    /**
     * Builds the value low byte first; e.g. bytes 0x34 then 0x12 with numBytes 2 give 0x1234.
     */
    private static int readLittleEndian(InputStream in, int numBytes) throws IOException {
        int result = 0;
        int shift = numBytes * 8;
        for (int pos = 0; pos < shift; pos += 8) {
            result |= (in.read() & 255) << pos;
        }
        return result;
    }

    private static void loadIndex() {
        InputStream in = SDKMIDlet.a_16.getClass().getResourceAsStream("/" + Util.resourceDir + "index");
        try {
            // The leading byte of the index is read and discarded.
            readLittleEndian(in, 1);
            chunkCount = readLittleEndian(in, 2);
            offsetWidth = readLittleEndian(in, 1);
            frameCount = readLittleEndian(in, 1);
            chunkStarts = new int[chunkCount];
            chunkOffsets = new int[chunkCount][frameCount + 1];
            for (int i = 0; i < chunkCount; i++) {
                chunkStarts[i] = readLittleEndian(in, 2);
                for (int f = 0; f < frameCount + 1; f++) {
                    chunkOffsets[i][f] = readLittleEndian(in, offsetWidth);
                }
                // One more offset follows each chunk's frameCount + 1 offsets; it is read and
                // dropped to stay aligned.
                readLittleEndian(in, offsetWidth);
            }
            recordCount = readLittleEndian(in, 2);
            // Flag bytes round up, so frameCount 10 needs 2 bytes; bit f of the value marks frame
            // f.
            int flagBytes = frameCount / 8;
            if (frameCount % 8 > 0) flagBytes++;
            presentFlags = new boolean[recordCount][frameCount];
            recordOffsets = new int[recordCount];
            recordValues = new int[recordCount][];
            for (int r = 0; r < recordCount; r++) {
                int flags = readLittleEndian(in, flagBytes);
                int present = 0;
                // Present frames are counted first so recordValues[r] can be sized before its
                // values are read.
                for (int f = 0; f < frameCount; f++) {
                    presentFlags[r][f] = (flags & (1 << f)) != 0;
                    if (presentFlags[r][f]) present++;
                }
                recordOffsets[r] = readLittleEndian(in, offsetWidth);
                recordValues[r] = new int[present];
                int idx = 0;
                for (int f = 0; f < frameCount; f++) {
                    if (presentFlags[r][f]) {
                        recordValues[r][idx++] = readLittleEndian(in, offsetWidth);
                    }
                }
            }
        } catch (IOException e) {
        }
        // Set after the try block even when an IOException stopped the read, so later constructors
        // do not read the index again.
        loaded = true;
    }

    /**
     * Returns {chunk, offset, length, variant} with the variant always 0. chunk is the first i > 0
     * with chunkStarts[i] >= recordIndex and chunkStarts[i - 1] < recordIndex, else 0; e.g.
     * chunkStarts {0, 5, 9} maps record 7 to chunk 2 and record 5 to chunk 1.
     */
    private static int[] locateChunk(int recordIndex) {
        int byteOffset = recordOffsets[recordIndex];
        int chunk = 0;
        for (int i = 0; i < chunkCount; i++) {
            if (chunkStarts[i] >= recordIndex && i > 0) {
                if (chunkStarts[i - 1] < recordIndex) {
                    chunk = i;
                    break;
                }
            }
        }
        // Length runs to the chunk's first offset when the record equals chunkStarts[chunk],
        // otherwise to the next record's offset; the last record, unless it equals its chunk's
        // start, gets length 0.
        int byteLen = 0;
        if (recordIndex == chunkStarts[chunk]) {
            byteLen = chunkOffsets[chunk][0] - byteOffset;
        } else if (recordIndex + 1 < recordCount) {
            byteLen = recordOffsets[recordIndex + 1] - byteOffset;
        }
        return new int[]{chunk, byteOffset, byteLen, 0};
    }

    /**
     * Closes the cached stream.
     */
    public static void closeCachedStream() {
        // Dropping the parked stream makes the next constructor reopen its chunk resource.
        if (cachedStream != null) {
            try {
                cachedStream.close();
            } catch (IOException e) {
            }
            cachedStream = null;
        }
    }

    /**
     * Allocates exactly the record length and fills it with one read call; an IOException gives
     * null.
     */
    public static byte[] readBytes(int recordIndex) {
        try {
            ChunkedResourceStream stream = new ChunkedResourceStream(recordIndex);
            byte[] data = new byte[stream.length];
            stream.read(data);
            stream.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Util.createImage gets the bounded stream, so decoding cannot read past the record; any
     * Throwable yields null.
     */
    public static ImageWrapper readImage(int recordIndex) {
        try {
            ChunkedResourceStream stream = new ChunkedResourceStream(recordIndex);
            ImageWrapper img = Util.createImage(stream);
            stream.close();
            return img;
        } catch (Throwable t) {
            return null;
        }
    }

    public static final ImageWrapper[] readImages(int baseIndex, int[] paletteIndices) {
        try {
            ChunkedResourceStream base = new ChunkedResourceStream(baseIndex);
            byte[] baseData = new byte[base.length];
            base.read(baseData);
            base.close();

            ImageWrapper[] result = new ImageWrapper[paletteIndices.length];
            for (int i = 0; i < result.length; i++) {
                // Only the first -1 entry gets the unpatched image, other -1 entries stay null.
                // This runs before the loop below because that loop overwrites baseData in place.
                if (paletteIndices[i] == -1) {
                    result[i] = Util.createImageFromBytes(baseData, 0, baseData.length);
                    break;
                }
            }

            for (int i = 0; i < result.length; i++) {
                if (paletteIndices[i] != -1) {
                    ChunkedResourceStream palette = new ChunkedResourceStream(paletteIndices[i]);
                    byte[] paletteData = new byte[palette.length];
                    palette.read(paletteData);
                    palette.close();
                    int tagPos = 0;
                    // Scans for the four bytes of paletteTag; if no match is found, tagPos stops
                    // at baseData.length - 4.
                    while (tagPos < baseData.length - 4 && (baseData[tagPos] != paletteTag[0] || baseData[tagPos + 1] != paletteTag[1] || baseData[tagPos + 2] != paletteTag[2] || baseData[tagPos + 3] != paletteTag[3])) {
                        tagPos++;
                    }
                    // The palette copy starts four bytes before the matched tag.
                    tagPos -= 4;
                    System.arraycopy(paletteData, 0, baseData, tagPos, paletteData.length);
                    // baseData stays patched and is reused as the starting point for each later
                    // entry.
                    result[i] = Util.createImageFromBytes(baseData, 0, baseData.length);
                }
            }
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates a new chunked stream for the given resource index.
     */
    public ChunkedResourceStream(int recordIndex) {
        // The index is loaded lazily by the first instance.
        if (!loaded) loadIndex();
        int[] info = locateChunk(recordIndex);
        this.chunkIndex = info[0];
        this.offset = info[1];
        this.length = info[2];
        this.variant = info[3];

        // The chunk resource name is built from the chunk index and the variant.
        resourcePath = "/" + Util.resourceDir + "df" + chunkIndex + "_" + variant;

        // The parked stream is reused only for the same chunk and variant at or before this
        // offset, since it is only skipped forward; e.g. parked at 150 with offset 200 skips 50
        // bytes.
        if (cachedStream == null || chunkIndex != cachedChunk || cachedVariant != variant || cachedPosition > offset) {
            stream = SDKMIDlet.a_16.getClass().getResourceAsStream(resourcePath);
            if (offset > 0) {
                Util.skipFully(stream, offset);
            }
        } else {
            stream = cachedStream;
            // Taken out of the cache so that close on another instance cannot close this stream.
            cachedStream = null;
            Util.skipFully(stream, offset - cachedPosition);
        }

        position = 0;
    }

    /**
     * Keeps the underlying stream open for reuse by the next instance,
     * closing any previously cached one.
     */
    public final void close() {
        try {
            // A previously parked stream is closed, but never this instance's own, which becomes
            // the new parked stream at absolute position offset + position.
            if (cachedStream != null && cachedStream != stream) {
                cachedStream.close();
            }
            cachedStream = stream;
            cachedChunk = chunkIndex;
            cachedPosition = offset + position;
            cachedVariant = variant;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the next byte of data from the input stream.
     */
    public final int read() {
        try {
            // At the record's end this returns -1 without touching the shared stream, leaving the
            // following bytes for the next instance.
            if (position >= length) return -1;
            position++;
            return stream.read();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads some number of bytes from the input stream and stores them into the given buffer.
     */
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads up to len bytes of data from the input stream into an array of bytes.
     */
    public final int read(byte[] buffer, int off, int len) throws IOException {
        if (position >= length) return -1;
        // Caps len at the remaining record bytes; e.g. length 50, position 40 and len 16 read at
        // most 10.
        if (position + len > length) len = length - position;
        int read = Util.readInto(stream, buffer, off, len);
        if (read != -1) position += read;
        return read;
    }

    /**
     * Reads a 16-bit value from the stream (little-endian).
     */
    public final short readShort() {
        return (short) ((read() & 255) | ((read() & 255) << 8));
    }

    /**
     * Reads a 32-bit value from the stream (little-endian).
     */
    public final int readInt() {
        // Combines four read() results, the first byte lowest.
        return read() | (read() << 8) | (read() << 16) | (read() << 24);
    }

    /**
     * Returns the number of bytes available to read.
     */
    public final int available() {
        return length - position;
    }

    /**
     * Skips over and discards n bytes of data from this input stream.
     */
    public final long skip(long n) {
        // position advances by whatever Util.skip reports as skipped.
        long skipped = Util.skip(stream, n);
        if (skipped > 0) {
            position = (int) (position + skipped);
        }
        return skipped;
    }

    /**
     * Resets the stream to the beginning of this chunked resource.
     */
    public final void reset() {
        // Reopens the chunk resource and skips to the record's offset rather than seeking back on
        // the current stream.
        stream = SDKMIDlet.a_16.getClass().getResourceAsStream(resourcePath);
        Util.skipFully(stream, offset);
        position = 0;
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at run time, so the checked Throwable is thrown as
        // is; the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
