package GalriZa;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream over transformed blocks: read() takes the next input block of the source (from the
 * source offset on) into block, lets transformBlock() transform it, and hands out its output
 * block, up to the output length in all. Each block is done on its own (the mode is not used).
 */
abstract class BlockTransformStream extends InputStream {
    /** Set by the subclass once it is keyed; this base reads neither. */
    protected boolean b, c;
    /** The current block, transformed in place by transformBlock(). */
    protected byte[] block;
    private final byte[] source;
    private final int inBlock, outBlock;
    private int offset, left, pos;

    BlockTransformStream(byte[] source, int inBlock, int outBlock, int sourceOffset, int outputLength, int mode) {
        this.source = source;
        this.inBlock = inBlock;
        this.outBlock = outBlock;
        offset = sourceOffset;
        left = outputLength;
        // pos starts at outBlock so the first read() loads and transforms a block.
        pos = outBlock;
        // Sized for the larger block, since transformBlock writes its output over the input in
        // place.
        block = new byte[Math.max(inBlock, outBlock)];
    }

    protected abstract void transformBlock() throws Exception;

    /** The next output byte, or -1 after the output length or the last whole input block. */
    @Override
    public int read() throws IOException {
        if (left == 0) {
            return -1;
        }
        if (pos == outBlock) {
            // A partial last input block is never read, so output ends there even if left is still
            // above zero.
            if (offset + inBlock > source.length) {
                return -1;
            }
            System.arraycopy(source, offset, block, 0, inBlock);
            offset += inBlock;
            pos = 0;
            try {
                transformBlock();
            } catch (Exception e) {
                // Wrapped because read() may only throw IOException.
                throw new IOException(e);
            }
        }
        left--;
        return block[pos++] & 0xFF;
    }
}
