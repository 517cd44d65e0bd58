// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.loader.ILoader): reads comment data from a
// stream.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

    void load(InputStream stream) throws Exception;

    IDataSource<?> getDataSource();
}
