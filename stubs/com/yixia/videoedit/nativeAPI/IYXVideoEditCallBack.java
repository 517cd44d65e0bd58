// Stand-in for the native video-edit library's Java face (com.yixia.videoedit, a native engine that
// no registry serves): the callback of a compile. The stand-in engine writes no file, so it is
// never called.
package com.yixia.videoedit.nativeAPI;

public interface IYXVideoEditCallBack {

    void FileWriteProgress(int progress);

    void FileWriteComplete();
}
