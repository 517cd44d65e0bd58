/*
 * Keeps one process-wide connection to YXAutoService and forwards the six service calls through
 * it. initService creates the singleton, starts the service and binds to it; binding completes
 * asynchronously in onServiceConnected, and until then, or after a disconnect, each call returns
 * false or 0 or does nothing. uninitService unbinds and stops the service and clears the
 * singleton.
 */
package com.yixia.videoedit.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.Serializable;

public class YXServiceConnection implements ServiceConnection,com.yixia.videoedit.Service.IYXAutoServiceInterface,Serializable
{
    private static YXServiceConnection s_mService = null;
    private Intent mServiceIntent = null;
    private Context mContext = null;
    private IYXAutoServiceInterface mCurrentService = null;
    
    private YXServiceConnection(Context context)
    {
        mContext = context;
        mServiceIntent = new Intent(mContext, YXAutoService.class);
    }
    
    /**
     * Started as well as bound, so the service keeps running between binds until stopService;
     * BIND_AUTO_CREATE creates it if it is not yet running.
     */
    private void startService()
    {
        if(mServiceIntent != null)
        {
            mContext.startService(mServiceIntent);
            mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
        }
    }
    
    private void stopService()
    {
        if(mServiceIntent != null)
        {
            // Unbinds before stopping, because a started service that is still bound is not
            // destroyed by stopService alone.
            mContext.unbindService(this);
            mContext.stopService(mServiceIntent);
        }
    }
    
    static public boolean initService(Context context)
    {
        boolean ret = false;
        // Only the first call creates the connection and returns true; later calls ignore their
        // context until uninitService clears the singleton.
        if(s_mService == null)
        {
            s_mService = new YXServiceConnection(context);
            s_mService.startService();
            ret = true;
        }
        return ret;
    }
    
    static public void uninitService()
    {
        if(s_mService != null)
        {
            s_mService.stopService();
            s_mService = null;
        }
    }

    static public YXServiceConnection getServiceInterface() {
        return s_mService;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // Gives the service's own object when it runs in this process, otherwise a Proxy.
        mCurrentService = IYXAutoServiceInterface.Stub.asInterface(service);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        mCurrentService = null;
    }
    
    @Override
    public IBinder asBinder()
    {
        // This object is not a binder itself; it only wraps the one held in mCurrentService.
        return null;
    }
    
    @Override
    public boolean createScene(String path,int outVideoRes ) throws RemoteException
    {
        if(mCurrentService != null)
            return mCurrentService.createScene(path,outVideoRes);
        
        return false;
    }
    
    @Override
    public void reverseCompile(float startTime,float endTime, String outPath,int outVideoWidth,int outVideoHeight) throws RemoteException
    {
        if(mCurrentService != null)
            mCurrentService.reverseCompile(startTime,endTime,outPath,outVideoWidth,outVideoHeight);
    }
    
    @Override
    public float getCompileProgress() throws RemoteException
    {
        if(mCurrentService != null)
        {
            return mCurrentService.getCompileProgress();
        }
        
        // Returns 0 until the connection is up, the same value as a compile that has not started.
        return 0.0f;
    }

    @Override
    public boolean restoreProject( String filePath) throws RemoteException
    {
        if( mCurrentService != null )
        {
            return mCurrentService.restoreProject( filePath );
        }
        
        return false;
    }
    
    @Override
    public boolean setClipFitMode( int clipIndex, int fitMode ) throws RemoteException
    {
        if( mCurrentService != null )
        {
            return mCurrentService.setClipFitMode( clipIndex, fitMode );
        }
        
        return false;
    }

    @Override
    public void setUseHardwareEncoding( boolean bHardware ) throws RemoteException
    {
        if( mCurrentService != null )
        {
            mCurrentService.setUseHardwareEncoding( bHardware );
        }
    }
}
