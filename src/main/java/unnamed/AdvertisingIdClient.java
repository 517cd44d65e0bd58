/*
 * Supplies one shared advertising identifier for the app. A lazily created singleton first loads a
 * saved id and limit-tracking flag from preferences, falling back to a device identifier when no
 * id is saved. It then starts a background task that binds to the Google Play services advertising
 * id service, reads both values through raw Binder transactions and unbinds. Back on the main
 * thread, a non-empty result is written to preferences and to the in-memory fields. getId and
 * isLimitAdTrackingEnabled return whatever is cached at call time, so results can change once the
 * asynchronous query completes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AdvertisingIdClient {
   /**
    * Shared instance, created on first use by getInstance and reused by getClient.
    */
   private static AdvertisingIdClient instance;

   /**
    * 广告标识用接口
    * */
   static final class AdvertisingInterfaceProxy implements IInterface {
      /**
       * Remote service handle delivered through AdvertisingConnection; every call is a synchronous
       * transact on it.
       */
      private IBinder binder;

      AdvertisingInterfaceProxy(IBinder binder) {
         this.binder = binder;
      }

      public IBinder asBinder() {
         return this.binder;
      }

      /**
       * Sends transaction code 1 carrying only the interface token. readException rethrows any
       * exception reported by the remote side before the string is read, and both parcels are
       * recycled in finally on success or failure.
       */
      String getAdvertisingId() throws RemoteException {
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();
         try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            String result = reply.readString();
            return result;
         } finally {
            reply.recycle();
            data.recycle();
         }
      }

      /**
       * Sends transaction code 2 with the flag written as int 1 or 0; any nonzero reply int is
       * read as true.
       */
      boolean queryLimitAdTracking(boolean flag) throws RemoteException {
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();

         try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            data.writeInt(flag ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result != 0;
         } finally {
            reply.recycle();
            data.recycle();
         }
      }
   }
   /**
    * 连接绑定服务
    * */
   static final class AdvertisingConnection implements ServiceConnection {
      /**
       * Makes each connection single-use: a second takeBinder call sees true and throws.
       */
      boolean used = false;
      /**
       * Capacity-one queue that hands the binder from the connection callback to the background
       * thread blocked in takeBinder.
       */
      private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

      private AdvertisingConnection() {}

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         try {
            // put blocks while the queue is full, so a second connect callback waits until the
            // first binder is taken.
            binderQueue.put(service);
         } catch (InterruptedException localInterruptedException) {
            AdSdkLogger.logThrowable("AdvertisingConnection.onServiceConnected", localInterruptedException);
         }
      }

      public void onServiceDisconnected(ComponentName name) {}

      /**
       * Blocks the calling thread until onServiceConnected has queued a binder, which is why
       * callers must not run on the main thread.
       */
      private IBinder takeBinder() throws InterruptedException {
         if (this.used) {
            throw new IllegalStateException();
         }
         this.used = true;
         IBinder localBinder = this.binderQueue.take();
         return localBinder;
      }
   }
   /**
    * AdvertisingIdClient 接口实现
    * */
   static class AdvertisingIdClientImpl extends AdvertisingIdClient {
      /**
       * 应用缓存
       * */
      AppPreferences prefs;
      /**
       * 广告id为空时使用的设备标识
       * */
      private String fallbackId;
      /**
       * 获取广告id
       * */
      private String advertisingId;
      /**
       * 是否限制广告跟踪
       * */
      private boolean limitAdTracking;
      /**
       * 广告标识key
       * */
      private final String idKey;
      /**
       * 限制广告跟踪key
       * */
      private final String limitTrackingKey;

      /**
       * Preferences are loaded first so getId has a saved or fallback value right away; the fetch
       * then runs asynchronously. Each call, including each getClient call, reloads preferences
       * and starts another task.
       */
      @Override
      public AdvertisingIdClient init(Context context) {
         loadPreferences(context.getApplicationContext());
         fetchAdvertisingId(context);
         return this;
      }

      /**
       * 获取广告id
       * */
      private void fetchAdvertisingId(Context context) {
         // doInBackground runs the query on a worker thread, and onPostExecute hands the pair to
         // applyResult on the main thread.
         new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
               return queryInBackground((Context[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
               applyResult((Pair) o);
            }

            protected Pair<String, Boolean> queryInBackground(Context... contexts) {
               Pair<String, Boolean> localObject = null;
               // A missing or null context yields null, which applyResult ignores, leaving the
               // cached values unchanged.
               if (TextUtil.isArrayEmpty(contexts) || contexts[0] == null) {
                  return localObject;
               }
               try {
                  Pair<String, Boolean> localPair = queryAdvertisingId(contexts[0]);
                  localObject = localPair;
               } catch (Exception localException) {}
               return localObject;
            }

            private Pair<String, Boolean> queryAdvertisingId(Context context) throws Exception {
               // Guard needed because takeBinder blocks until the service connects.
               if (Looper.myLooper() == Looper.getMainLooper()) {
                  throw new IllegalStateException("Cannot be called from the main thread");
               }
               PackageManager localPackageManager = context.getPackageManager();
               // Throws NameNotFoundException when this package is absent, ending the query before
               // any bind is attempted.
               localPackageManager.getPackageInfo("com.android.vending", 0);
               AdvertisingConnection localAdvertisingConnection = new AdvertisingConnection();
               Intent localIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
               localIntent.setPackage("com.google.android.gms");
               // A false return means the service could not be bound; no connection is held, so no
               // unbind is needed on this path.
               if (!context.bindService(localIntent, localAdvertisingConnection, Context.BIND_AUTO_CREATE)) {
                  throw new IOException("Google Play connection failed");
               }
               try {
                  AdvertisingInterfaceProxy localAdvertisingInterface = new AdvertisingInterfaceProxy(localAdvertisingConnection.takeBinder());
                  // The id is read before the flag, and the flag query always passes true.
                  Pair<String, Boolean> localPair = Pair.create(localAdvertisingInterface.getAdvertisingId(), localAdvertisingInterface.queryLimitAdTracking(true));
                  return localPair;
               } finally {
                  // Unbinds whether the transactions succeed or throw, so the connection is not
                  // leaked.
                  context.unbindService(localAdvertisingConnection);
               }
            }

            protected void applyResult(Pair<String, Boolean> pair) {
               super.onPostExecute(pair);
               // Only a non-empty id replaces stored data; these literal keys match idKey and
               // limitTrackingKey, which loadPreferences reads on the next start.
               if ((pair != null) && !TextUtils.isEmpty(pair.first)) {
                  prefs.putString("advertising_id", pair.first);
                  prefs.putBoolean("advertising_is_limit_ad_tracking_enabled", pair.second);
                  advertisingId = pair.first;
                  limitAdTracking = pair.second;
               }

            }
         }.execute(new Context[] { context });
      }

      public String getId() {
         String id;
         // Example: with no saved id and the query still pending, this returns fallbackId; once
         // applyResult stores an id, that id is returned instead.
         if (TextUtils.isEmpty(advertisingId)) {
            id = fallbackId;
         } else {
            id = advertisingId;
         }
         return id;
      }

      public boolean isLimitAdTrackingEnabled() {
         // Always false while no advertising id is known, whatever the stored flag holds.
         return (!TextUtils.isEmpty(advertisingId)) && (limitAdTracking);
      }

      /**
       * fallbackId is computed only when the saved id is empty; otherwise it keeps its previous
       * value, null on first load.
       */
      private void loadPreferences(Context context) {
         prefs = AppPreferences.getDefault();
         prefs.init(context);
         advertisingId = prefs.getString(idKey, "");
         limitAdTracking = prefs.getBoolean(limitTrackingKey, false);
         if (TextUtils.isEmpty(advertisingId)) {
            // A flag saved without an id is discarded.
            limitAdTracking = false;
            fallbackId = AdDeviceInfo.PhoneInfo.getFirstId(context);
            if (TextUtils.isEmpty(fallbackId)) {
               // Second fallback source, used when the first device id is empty.
               fallbackId = AdDeviceInfo.Hardware.getSerialNumber(context);
            }
         }
      }

      private AdvertisingIdClientImpl() {
         idKey = "advertising_id";
         limitTrackingKey = "advertising_is_limit_ad_tracking_enabled";
      }
   }

   /**
    * Returns the singleton after init, so every call restarts the fetch.
    */
   public static AdvertisingIdClient getClient(Context context) {
      AdvertisingIdClient instance = getInstance();
      return instance.init(context);
   }

   public static AdvertisingIdClient getInstance() {
      if (null == instance) {
         // Double-checked creation so that concurrent first calls build only one instance.
         synchronized(AdvertisingIdClient.class) {
            if (null == instance) {
               instance = new AdvertisingIdClientImpl();
            }
         }
      }
      return instance;
   }

   public abstract AdvertisingIdClient init(Context context);

   public abstract String getId();

   public abstract boolean isLimitAdTrackingEnabled();
}
