// Stand-in for Glide's DefaultImageHeaderParser.Reader (private in Glide), as the first commit's
// app.handlers.MultiTypeHandler implements it over an InputStream.
package stream;

import java.io.IOException;

public interface ByteReader {
    int readFully(byte[] buffer, int length) throws IOException;

    short readByte() throws IOException;

    int readUnsignedShort() throws IOException;

    long skip(long n) throws IOException;
}
