/*
 * Defines a six-call binder contract for a video-editing service and the marshalling for both ends
 * of it. Clients get an implementation from Stub.asInterface: the service's own object when it
 * lives in the caller's process, otherwise a Proxy that writes the interface token and arguments
 * into a Parcel, sends them with a numbered transaction and reads back the reply. On the receiving
 * side Stub.onTransact checks the token, reads the arguments in the same order, calls the matching
 * abstract method and writes an exception marker followed by any result. Transaction code,
 * argument order and types must stay identical between each Proxy method and its onTransact case.
 */
package com.yixia.videoedit.Service;

import android.os.RemoteException;

public interface IYXAutoServiceInterface extends android.os.IInterface {
	public static abstract class Stub extends android.os.Binder implements com.yixia.videoedit.Service.IYXAutoServiceInterface {
		/**
		 * Token written first by every Proxy call and checked by enforceInterface; a mismatch
		 * makes onTransact throw instead of running the method.
		 */
		private static final String DESCRIPTOR = "com.yixia.videoedit.Service.IYXAutoServiceInterface";

		/**
		 * Wire identifiers shared by Proxy and onTransact; they are the only link between a call
		 * and its handler, so any renumbering has to be made on both sides.
		 */
		static final int TRANSACTION_createScene=2;
		static final int TRANSACTION_getCompileProgress=4;
		static final int TRANSACTION_restoreProject=1;
		static final int TRANSACTION_reverseCompile=3;
		static final int TRANSACTION_setClipFitMode = 5;
		static final int TRANSACTION_setUseHardwareEncoding = 6;

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it when the
			// binder is used in its own process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.yixia.videoedit.Service.IYXAutoServiceInterface asInterface(android.os.IBinder obj) {
			if ((obj == null))
				return null;
			// A non-null result means the binder lives in this process, so calls go straight to
			// the implementation with no parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.yixia.videoedit.Service.IYXAutoServiceInterface)))
				return ((com.yixia.videoedit.Service.IYXAutoServiceInterface) iin);
			
			// Remote binder: wrap it so each method call becomes a transact.
			return new Proxy(obj);
		}

		@Override public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			// Lets a caller ask which interface the binder implements; answered with the
			// descriptor string.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_createScene: {
				data.enforceInterface(DESCRIPTOR);
                boolean result = false;
                // Arguments are read in the order the Proxy wrote them: path string, then
                // resolution int.
                result =this.createScene(data.readString(),data.readInt());
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                // non-zero value as true.
                reply.writeInt(result?1:0);
				return true;
			}
			case TRANSACTION_getCompileProgress: {
				data.enforceInterface(DESCRIPTOR);
                float progress = this.getCompileProgress();
                reply.writeNoException();
                reply.writeFloat(progress);
				return true;
			}
			case TRANSACTION_restoreProject:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.restoreProject(data.readString());
                reply.writeNoException();
                reply.writeInt(result?1:0);
                return true;
            }
			case TRANSACTION_reverseCompile:{
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads consume start time, end
                // time, path, width and height in exactly the order the Proxy's reverseCompile
                // writes them.
                this.reverseCompile(data.readFloat(),data.readFloat(),data.readString(),data.readInt(),data.readInt());
                reply.writeNoException();
                return true;
			}
			case TRANSACTION_setClipFitMode: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = false;
				result = this.setClipFitMode( data.readInt(), data.readInt() );
				reply.writeNoException();
				reply.writeInt( result ? 1 : 0 );
				return true;
			}
			case TRANSACTION_setUseHardwareEncoding: {
				data.enforceInterface(DESCRIPTOR);
				// Decodes the boolean the Proxy encoded as 1 or 0.
				this.setUseHardwareEncoding( data.readInt() != 0 );
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder's default handling, which deals with the framework's own
			// codes and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements com.yixia.videoedit.Service.IYXAutoServiceInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override public android.os.IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

            @Override
            public boolean restoreProject(String filePath)  throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    // Flags 0 makes the call synchronous: it blocks until onTransact has filled
                    // the reply.
                    mRemote.transact(Stub.TRANSACTION_restoreProject, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException; it
                    // must be read before the result because that marker comes first in the reply.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean createScene(String filePath, int videoOutRes) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeInt(videoOutRes);
                    mRemote.transact(Stub.TRANSACTION_createScene, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void reverseCompile(float startTime,float endTime,String outPath,int width,int height) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(startTime);
                    _data.writeFloat(endTime);
                    _data.writeString(outPath);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_reverseCompile, _data, _reply, 0);
                    // No result follows, but the exception marker is still read so remote failures
                    // surface to the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public float getCompileProgress() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCompileProgress, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

			@Override
			public boolean setClipFitMode( int clipIndex, int fitMode ) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt( clipIndex );
					_data.writeInt( fitMode );
					mRemote.transact(Stub.TRANSACTION_setClipFitMode, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setUseHardwareEncoding( boolean bHardware ) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Encoded as 1 or 0, matching the readInt() != 0 decode in onTransact.
					_data.writeInt( bHardware ? 1 : 0 );
					mRemote.transact(Stub.TRANSACTION_setUseHardwareEncoding, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			
		}
		
	}
	
    /** 恢复工程文件 */
    public boolean restoreProject( String filePath) throws android.os.RemoteException;

    /** 创建剪辑场景 */
    public boolean createScene( String filePath, int videoOutRes) throws android.os.RemoteException;

    /** 压制指定时间段到输出文件 */
    public void reverseCompile( float startTime,float endTime, String outPath,int width,int height)  throws android.os.RemoteException;

    /** 获取压制进度 */
    public float getCompileProgress( ) throws android.os.RemoteException;

	/** 设置片段适配模式 */
	public boolean setClipFitMode( int clipIndex, int fitMode ) throws android.os.RemoteException;

	/** 设置是否启用硬件编码 */
	public void setUseHardwareEncoding( boolean bHardware ) throws android.os.RemoteException;
	
}
