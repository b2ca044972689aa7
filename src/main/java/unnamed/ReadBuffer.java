/*
 * Holds a sequence of short glyph codes with a cursor that ranges from 0 to limit. The codes are
 * read either from one array, set by the constructor, or from a Vector of 512-value chunks.
 * skipForward and skipBackward move the cursor across one run bounded by the codes -2, -3 or -4;
 * going forward, a pair of -5 codes brackets a span that is skipped. readAt reads any position
 * without moving the cursor.
 */
package unnamed;

import java.util.Vector;

public final class ReadBuffer {

    public int kind;

    private Vector chunks = new Vector();

    /**
     * limit is the number of stored codes; cursor stays between 0 and limit.
     */
    public int limit = 0;
    public int cursor = 0;

    private short[] data;
    private boolean singleBlock;

    public ReadBuffer (int kind, short[] content) {
        this.kind = kind;
        singleBlock = true;

        this.data = content;
        this.limit = content.length;
    }

    /**
     * Returns the code at cursor and advances. At the end it logs and returns 0, leaving cursor
     * unchanged.
     */
    private short readNext() {
        short glyph = 0;

        int chunkIndex, position;

        if (cursor == limit) {
            MessageUtil.logInfo(("(error)Content->readNext:" + cursor));
            return 0;
        }

        if (singleBlock) {
            glyph = data[cursor];
        } else {
            // content is split into chunks of 512 values
            chunkIndex = cursor / 512;
            // Equals cursor mod 512; for example, cursor 1030 reads chunk 2 at position 6.
            position = cursor - (chunkIndex << 9);
            glyph = ((short[]) chunks.elementAt(chunkIndex))[position];
        }

        cursor += 1;

        return glyph;
    }

    /**
     * Steps back first, then reads, so the cursor lands on the returned code. At 0 it returns 0
     * without moving.
     */
    private short readPrev() {
        short glyph = 0;
        int chunkIndex, position;

        if (cursor == 0) {
            MessageUtil.logInfo(("(error)Content->readNext:" + cursor));
            return 0;
        }

        cursor -= 1;

        if (singleBlock) {
            glyph = data[cursor];
        } else {
            chunkIndex = cursor / 512;
            position = cursor - (chunkIndex << 9);
            glyph = ((short[]) chunks.elementAt(chunkIndex))[position];
        }

       return glyph;
    }

    public final boolean isAtEnd() {
        boolean state = false;

        if (cursor == limit) {
            state = true;
        }

        return state;
    }

    public final boolean isAtStart() {
        boolean state = false;

        if (cursor == 0) {
             state = true;
         }

        return state;
    }

    /**
     * The first loop consumes leading separators, and any span inside a -5 pair. The second loop
     * reads on until it has read a separator, so the cursor ends just past that separator, or at
     * limit.
     */
    public final void skipForward() {
        short glyph = 0;

        do {
            if (!isAtEnd()) {
                glyph = readNext();
             }

            if (glyph == -5) {
                while (!isAtEnd() && readNext() != -5) {
                   continue;
                }
            }
         } while (!isAtEnd() && (glyph == -3 
                || glyph == -2 || glyph == -4));

        while (!isAtEnd()) {
            if (glyph == -3 || glyph == -2 || glyph == -4) {
                break;
            }

            glyph = readNext();
        }
    }

    /**
     * Mirrors skipForward backwards, logging the cursor at each step. Because readPrev decrements
     * before reading, the cursor ends on the separator that bounds the run, or at 0.
     */
    public final void skipBackward() {
        short glyph = 0;
        int count = 0;

        do {
            if (!isAtStart()) {
                MessageUtil.logInfo(("prev:" + cursor));
            }
            glyph = readPrev();
         } while (!isAtStart() && (glyph == -3 
                 || glyph == -2 || glyph == -4));

        while (true) {
            if (!isAtStart()) {
                if (glyph == -3 || glyph == -2 || glyph == -4) {
                    break;
                }
                glyph = readPrev();
            } else {
                break;
            }
         }
    }

    /**
     * An out-of-range position is caught and returns -2, the same value as a separator code.
     */
    public final short readAt(int position) {
        try {
            if (singleBlock) {
                return data[position];
            }
            int index = position / 512;
            int offset = position - (index << 9);
            return ((short[]) chunks.elementAt(index))[offset];
        } catch (Exception err) {
            System.out.println(("read position error: " + position));
            err.printStackTrace();
            return -2;
        }
   }
}
