/*
 * Runs the native video-edit engine inside an Android service and exposes it to clients through
 * YXMsgBinder. Binder calls arrive on binder threads and do no engine work themselves: each packs
 * its arguments into a Bundle and posts a numbered message to YXMsgHandler, whose handleMessage
 * runs the engine call on the looper of the thread that created the service. onCreate posts the
 * init message and onDestroy the destroy message through the same queue, so the engine is built
 * before any later command runs and released only after earlier ones. Compile progress is the one
 * path that bypasses the queue: it reads volatile fields the engine's callbacks update. The
 * service also installs itself as the process-wide uncaught exception handler.
 */
package com.yixia.videoedit.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.FileOutputStream;

public class YXAutoService extends Service implements Thread.UncaughtExceptionHandler
{
    public static final String TAG = "YXAutoService";
    
    static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("openh264");
		System.loadLibrary("VideoEdit");
    }
    
    private FileOutputStream mFileOutStream = null;
    private String mResultText = "";
    private String mDefaultCachePath = Environment.getExternalStorageDirectory().getPath() + "/VideoEdit/";
    
    private YXMsgBinder mMsgBinder = new YXMsgBinder();
    /**
     * The no-argument Handler constructor binds it to the looper of the thread constructing the
     * service, the main thread for Android services, so every engine call is serialised there.
     */
    private YXMsgHandler mMsgHandler = new YXMsgHandler();
    
    /**
     * Engine instance touched only on the handler thread: created by init and set to null by
     * destory.
     */
    private YXVideoEditInterface mVideoEdit = null;
    /**
     * Source path of the last createScene, compared with the output path in reverseCompile.
     */
    private String mSrcPath = "";
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler = null;

    /**
     * Message what codes shared by the binder methods and handleMessage; createScene and
     * reverseCompile post the literals 1 and 2, which equal these constants.
     */
    final static int EYX_COMAND_init = 0;
    final static int EYX_COMAND_createScene = 1;
    final static int EYX_COMAND_reverseCompile = 2;
    final static int EYX_COMAND_restoreProject = 3;
    final static int EYX_COMAND_setUseHardwareEncoding = 4;
    final static int EYX_COMAND_setClipFitMode = 5;
    final static int EYX_COMAND_destory = 6;
    
    public YXAutoService()
    {
        
    }
    
    @Override
    public void onCreate()
    {
        Log.i(TAG,"YXAutoService onCreate() executed");
        
        // Init is queued rather than run here, so it executes after onCreate returns but before
        // any command a client posts later, since the queue is first in, first out.
        Message msg = new Message();
        msg.what = EYX_COMAND_init;
        
        mMsgHandler.sendMessage(msg);
        
        super.onCreate();
        
        // The previous default handler is kept so uncaughtException can pass errors on after
        // printing them.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public int onStartCommand(Intent intent,int flags,int startId)
    {
        Log.i(TAG,"YXAutoService onStartCommand() executed");

        super.onStartCommand(intent,flags,startId);
        // If the system kills the process, the service is not recreated until it is started again
        // explicitly.
        return START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
        Log.i(TAG,"YXAutoService onDestroy() executed");
        
        Message msg = new Message();
        msg.what = EYX_COMAND_destory;
        
        // Destroy goes through the queue, so commands already posted run before the engine is
        // released.
        mMsgHandler.sendMessage(msg);
        
        super.onDestroy();
    }
    
    @Override
    public @Nullable IBinder onBind(Intent intent)
    {
        Log.i(TAG,"YXAutoService onBind() executed");
        return mMsgBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.i(TAG,"YXAutoService onUnbind() executed");
        
        super.onUnbind(intent);
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }
    
    /**
     * Binder-thread entry points; none touches the engine directly, and the boolean methods return
     * true once the message is posted, not the engine's result.
     */
    public class YXMsgBinder extends com.yixia.videoedit.Service.IYXAutoServiceInterface.Stub
    {       
        @Override
        public boolean createScene(String path,int outVideoRes ) throws RemoteException
        {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            bundle.putInt("videoOutRes",outVideoRes);
            msg.setData(bundle);
            msg.what = 1;
            
            mMsgHandler.sendMessage(msg);
            
            // Reports only that the request was queued; handleMessage discards createScene's
            // return value.
            return true;
        }
        
        @Override
        public void reverseCompile(float startTime,float endTime, String outPath,int outVideoWidth,int outVideoHeight)
        {
            Log.i(TAG,"YXAutoService reverseCompile");
            
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putFloat("startTime", startTime);
            bundle.putFloat("endTime", endTime);
            bundle.putString("outFilePath", outPath);
            bundle.putInt("width", outVideoWidth);
            bundle.putInt("height", outVideoHeight);
            msg.setData(bundle);
            msg.what = 2;
            
            mMsgHandler.sendMessage(msg);
        }
        
        @Override
        public float getCompileProgress()
        {
            // Answered synchronously from the handler's volatile fields, without queueing, so it
            // can be polled while a compile runs on the handler thread.
            return mMsgHandler.getCompileProgress();
        }

        @Override
        public boolean restoreProject( String filePath) throws RemoteException
        {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString( "projectPath", filePath );
            msg.setData( data );
            msg.what = EYX_COMAND_restoreProject;
            
            mMsgHandler.sendMessage( msg );
            
            return true;
        }
        
        @Override
        public boolean setClipFitMode( int clipIndex ,int fitMode) throws RemoteException
        {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt( "clipIndex", clipIndex );
            data.putInt( "fitMode", fitMode );
            msg.setData( data );
            msg.what = EYX_COMAND_setClipFitMode;
            
            mMsgHandler.sendMessage( msg );
            
            return true;
        }
        
        @Override
        public void setUseHardwareEncoding( boolean enable ) throws RemoteException
        {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putBoolean( "enable", enable );
            msg.setData( data );
            msg.what = EYX_COMAND_setUseHardwareEncoding;
            
            mMsgHandler.sendMessage( msg );
        }
    }
    
    public class YXMsgHandler extends Handler
    {
        /**
         * Written from engine callbacks and read from binder threads, hence volatile.
         */
        private volatile int mProgress = 0;
        private volatile boolean mCompileComplete = false;
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch(msg.what)
            {
            case EYX_COMAND_init:
                init();
                break;
            case EYX_COMAND_createScene:
            {
                Bundle b = msg.getData();
                String filePath = b.getString("filePath");
                int outVideRes = b.getInt("videoOutRes");
                createScene(filePath,outVideRes);
            }
                break;
            case EYX_COMAND_reverseCompile:
            {
                Bundle b = msg.getData();
                reverseCompile(b.getFloat("startTime"),b.getFloat("endTime"),b.getString("outFilePath"),b.getInt("width"),b.getInt("height"));
                break;
            }
            case EYX_COMAND_restoreProject:
            {
                Bundle b = msg.getData();
                restoreProject(b.getString("projectPath"));
                break;
            }
            case EYX_COMAND_destory:
                destory();
                break;
            case EYX_COMAND_setClipFitMode:
                // The two cases without braces share the switch's scope, so their local names must
                // stay distinct from each other and from any later unbraced case.
                Bundle clipFitModeData = msg.getData();
                setClipFitMode( clipFitModeData.getInt( "clipIndex" ), clipFitModeData.getInt( "fitMode" ) );
                break;
            case EYX_COMAND_setUseHardwareEncoding:
                Bundle hardwareEncodingData = msg.getData();
                setUseHardwareEncoding( hardwareEncodingData.getBoolean( "enable" ) );
                break;
            }
        }
        
        private void init()
        {
            mVideoEdit = new YXVideoEditInterface();
            mVideoEdit.init();
        }
        
        private void destory()
        {
            mVideoEdit.destroy();
            mVideoEdit = null;
        }

        private boolean restoreProject(String projectPath)
        {
            return mVideoEdit.restoreProject( projectPath );
        }
        
        private boolean createScene(String path,int outVideoRes)
        {
            // The engine takes parallel arrays: one video path, one empty image path and a
            // two-by-one options table of empty strings.
            String[] strFilePaths = new String[1];
            strFilePaths[0] = path;
            String[] strImageFilePaths = new String[1];
            strImageFilePaths[0] = "";
            String[][] strOptions = new String[2][1];
            strOptions[0][0] = "";
            strOptions[1][0] = "";
            
            // Remembered before the native call so reverseCompile can warn when asked to write
            // over this source.
            mSrcPath = path;
            
            return mVideoEdit.createScene(strFilePaths,strImageFilePaths,strOptions,outVideoRes);
        }
        
        private void reverseCompile(float startTime,float endTime, String outPath,int outVideoWidth,int outVideoHeight)
        {
            Log.i(TAG,"YXAutoService reverseCompile");

            if ( mVideoEdit != null )
            {
                // Resetting before the new callback is installed keeps a poll right after starting
                // from reporting the previous job's completion as 1.0.
                mProgress = 0;
                mCompileComplete = false;
                
                mVideoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack()
                {
                    @Override
                    public void FileWriteProgress(int progress)
                    {
                        mProgress = progress;
                        Log.i(TAG,"progress callback:" + progress);
                    }
                    
                    @Override
                    public void FileWriteComplete()
                    {
                        mCompileComplete = true;
                    }
                });

                // Matching source and output only logs an error; the compile still proceeds.
                if(outPath.equals(mSrcPath))
                {
                    Log.e(TAG, "\nWarning!!! --> out path:[" + outPath + "] equal to [" + mSrcPath + "]");
                }
                
                mVideoEdit.reverseCompile(startTime, endTime, outPath, outVideoWidth, outVideoHeight);
            }
        }
        
        public float getCompileProgress()
        {
            if(mCompileComplete)
                return 1.0f;
            
            // Treats progress as a percentage: 42 yields 0.42; once FileWriteComplete has fired
            // the answer is 1.0 whatever mProgress holds.
            return ((float)mProgress) / 100.0f;
        }
        
        private boolean setClipFitMode( int clipIndex, int fitMode )
        {
            // Before init or after destory there is no engine, so the call reports false.
            if ( mVideoEdit != null )
            {
                return mVideoEdit.setClipFitMode( clipIndex, fitMode );
            }
            
            return false;
        }
        
        private void setUseHardwareEncoding( boolean enable )
        {
            if ( mVideoEdit != null )
            {
                mVideoEdit.setUseHardwareEncoding( enable );
            }
        }

  
    }

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Prints the trace, then hands the error to the handler saved in onCreate if there was
		// one.
		e.printStackTrace();
		if (mDefaultExceptionHandler != null) {
			mDefaultExceptionHandler.uncaughtException(t, e);
		}
	}
}
