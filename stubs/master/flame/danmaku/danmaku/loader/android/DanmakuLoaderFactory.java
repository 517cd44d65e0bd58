// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory): a
// loader that reads the whole stream as UTF-8 text (TAG_JSON, the JSON comment file).
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_JSON = "json";

    public static ILoader create(String tag) {
        if (!TAG_JSON.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private String text;

            @Override
            public void load(InputStream stream) throws Exception {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                text = out.toString("UTF-8");
            }

            @Override
            public IDataSource<?> getDataSource() {
                return new IDataSource<String>() {
                    @Override
                    public String data() {
                        return text;
                    }
                };
            }
        };
    }
}
