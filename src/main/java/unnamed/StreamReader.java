/*
 * Reads an InputStream to its end in 1024-byte chunks and returns the bytes; an empty stream gives
 * a zero-length array. The input stream is left open, and the caller closes it, as doRequest does
 * in its finally block.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {

    public byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            byte[] readBytes = new byte[1024];
            int index;
            while ((index = inputStream.read(readBytes)) != -1) {
                stream.write(readBytes, 0, index);
                stream.flush();
            }
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            stream.close();
        }
        return stream.toByteArray();
    }
}
