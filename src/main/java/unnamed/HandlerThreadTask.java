/*
 * Runs doInBackground on a dedicated background HandlerThread and delivers its result to
 * onPostExecute on the main thread. Each instance starts its own thread in the constructor.
 * execute stores the parameters, calls onPreExecute on the caller's thread and posts message 0 to
 * the worker, whose handler computes the result and posts message 1 to the main handler. Message 1
 * runs onPostExecute and then quits the worker looper, so an instance runs only once.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * 异步任务类，独立于android异步任务机制，拥有自消毁机制
 * @param <Params> 输入类型
 * @param <Progress> 中间结果  (onProgressUpdate)
 * @param <Result> 最终输出
 */
public abstract class HandlerThreadTask<Params, Progress, Result> {
    private Params[] params;
    private HandlerThread workerThread;
    private TaskHandler workHandler;
    private TaskHandler mainHandler;

    public HandlerThreadTask() {
        super();
        workerThread = new HandlerThread("ThreadTask", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workHandler = new TaskHandler(workerThread.getLooper());
        mainHandler = new TaskHandler(Looper.getMainLooper());
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {}

    protected void onProgressUpdate(Progress... progress) {}

    public void onPostExecute(Result result) {}
    
    /**
     * Quitting the looper drops pending messages, so a task not yet started never runs;
     * onCancelled is called in every case, even after the result was delivered.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        if (!workerThread.isInterrupted()) {
            try {
                workerThread.quit();
                workerThread.interrupt();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onCancelled();
    }

    protected void onCancelled() {
        // 用子类实现此方法来处理任务被取消时要执行的动作
    }

    public void execute(Params... params) {
        this.params = params;
        this.onPreExecute();
        workHandler.sendEmptyMessage(0);
    }

    class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mainHandler.obtainMessage(1, doInBackground(params)).sendToTarget();
                    break;
                case 1:
                    onPostExecute((Result) msg.obj);
                    workerThread.quit();
                    break;
                case 2:
                    onProgressUpdate((Progress[]) msg.obj);
                    break;
            }
        }
    }
}
