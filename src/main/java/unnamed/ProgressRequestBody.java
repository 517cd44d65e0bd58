/*
 * Wraps a RequestBody and reports bytes as OkHttp writes them. Type and length come straight from
 * the wrapped body. writeTo puts OkHttp's sink inside a ProgressSink, and each write is forwarded
 * and then its byteCount goes to listener, so listener must be non-null and values are per write,
 * not totals.
 */
package unnamed;

import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度条的的body
 */
public class ProgressRequestBody extends RequestBody {

    protected RequestBody body;
    protected ProgressSink sink;
    protected ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's value for an unknown length, and an IOException also falls back to it.
        long contentLength = -1;
        try {
            contentLength = body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new ProgressSink is made on each writeTo, so a repeated write reports its bytes again.
        this.sink = new ProgressSink(sink);
        BufferedSink bufferedSink = Okio.buffer(this.sink);
        body.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through ProgressSink before writeTo returns, so
        // the final progress call is not lost.
        bufferedSink.flush();
    }

    public interface ProgressListener {

        void onProgress(long readBytes);
    }

    public final class ProgressSink extends ForwardingSink {

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Reported only after the delegate write succeeds.
            listener.onProgress(byteCount);
        }
    }
}
