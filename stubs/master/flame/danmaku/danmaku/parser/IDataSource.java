// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser.IDataSource): the loaded comment data.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
