// Stand-in for the native video-edit library's Java face (com.yixia.videoedit, a native engine that
// no registry serves): the callback of a compile. The stand-in engine (YXVideoEditInterface) calls
// it on its worker thread: progress in percent after each file it writes, then done.
package com.yixia.videoedit.nativeAPI;

public interface IYXVideoEditCallBack {

    void FileWriteProgress(int progress);

    void FileWriteComplete();
}
