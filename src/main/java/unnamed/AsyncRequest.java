/*
 * Runs the same request paths as ApiRequest on a shared thread pool, then calls onFinish through a
 * Handler once doRequest returns. new Handler(Callback) binds to the Looper of the thread that
 * builds the object, so instances must be created on a thread that has one, such as the main
 * thread. onResponse runs on a pool thread, and onFinish runs on the Handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步http请求对象
 */
public abstract class AsyncRequest extends ApiRequest {

    /**
     * Shared by all instances: at most five requests run at once, and the rest wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            onFinish();
            return true;
        }
    });


    /**
     * 异步请求
     */
    @Override
    public void post(final Map<String, String> params) {
        Runnable getReferenceRunnable = new Runnable() {
            @Override
            public void run() {
                AsyncRequest.super.post(params);
                handler.sendEmptyMessage(0);
            }
        };
        executor.execute(getReferenceRunnable);
    }

    @Override
    public void postSigned(final Map<String, String> params) {
        Runnable getReferenceRunnable = new Runnable() {
            @Override
            public void run() {
                AsyncRequest.super.postSigned(params);
                handler.sendEmptyMessage(0);
            }
        };
        executor.execute(getReferenceRunnable);
    }

    /**
     * 上传文件异步方法
     */
    @Override
    public void upload(final Map<String, String> params, final Map<String, String> files, final ProgressCallback callback) {
        // Calls doRequest directly rather than super.upload, because super.upload would also call
        // onFinish on the worker thread.
        Runnable getReferenceRunnable = new Runnable() {
            @Override
            public void run() {
                doRequest(params, files, callback);
                handler.sendEmptyMessage(0);
            }
        };
        executor.execute(getReferenceRunnable);
    }
}
