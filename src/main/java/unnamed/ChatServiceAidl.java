package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of ChatService: joins and leaves the live room's chat and sends to it. The
 * listener gets the room's events.
 */
public interface ChatServiceAidl extends IInterface {
    void requestRoom(String token) throws RemoteException;

    void logoutRoom() throws RemoteException;

    void sendStatus(String token, int type) throws RemoteException;

    void sendMessage(String token, long memberId) throws RemoteException;

    void sendGift(int giftId, int giftNum) throws RemoteException;

    void sendPraise(int number) throws RemoteException;

    void setListener(ReceiveMsgAidl listener) throws RemoteException;

    public static abstract class Stub extends Binder implements ChatServiceAidl {
        private static final String DESCRIPTOR = "tv.garvoza.play.IChatServiceAidl";

        private static final int TRANSACTION_REQUEST_ROOM = 1;
        private static final int TRANSACTION_LOGOUT_ROOM = 2;
        private static final int TRANSACTION_SEND_STATUS = 3;
        private static final int TRANSACTION_SEND_MESSAGE = 4;
        private static final int TRANSACTION_SEND_GIFT = 5;
        private static final int TRANSACTION_SEND_PRAISE = 6;
        private static final int TRANSACTION_SET_LISTENER = 7;

        /**
         * Registers this object as the local interface, so a client in the same process gets it
         * back from asInterface and calls it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ChatServiceAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ChatServiceAidl) {
                return (ChatServiceAidl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_REQUEST_ROOM:
                    data.enforceInterface(DESCRIPTOR);
                    requestRoom(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_LOGOUT_ROOM:
                    data.enforceInterface(DESCRIPTOR);
                    logoutRoom();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SEND_STATUS: {
                    data.enforceInterface(DESCRIPTOR);
                    String token = data.readString();
                    sendStatus(token, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SEND_MESSAGE: {
                    data.enforceInterface(DESCRIPTOR);
                    String token = data.readString();
                    sendMessage(token, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SEND_GIFT: {
                    data.enforceInterface(DESCRIPTOR);
                    int giftId = data.readInt();
                    sendGift(giftId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SEND_PRAISE:
                    data.enforceInterface(DESCRIPTOR);
                    sendPraise(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SET_LISTENER:
                    data.enforceInterface(DESCRIPTOR);
                    setListener(ReceiveMsgAidl.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used when the service runs in another process.
         */
        private static class Proxy implements ChatServiceAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and waits for the reply; an exception the stub reported is rethrown.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void requestRoom(String token) throws RemoteException {
                Parcel data = obtain();
                data.writeString(token);
                call(TRANSACTION_REQUEST_ROOM, data);
            }

            @Override
            public void logoutRoom() throws RemoteException {
                call(TRANSACTION_LOGOUT_ROOM, obtain());
            }

            @Override
            public void sendStatus(String token, int type) throws RemoteException {
                Parcel data = obtain();
                data.writeString(token);
                data.writeInt(type);
                call(TRANSACTION_SEND_STATUS, data);
            }

            @Override
            public void sendMessage(String token, long memberId) throws RemoteException {
                Parcel data = obtain();
                data.writeString(token);
                data.writeLong(memberId);
                call(TRANSACTION_SEND_MESSAGE, data);
            }

            @Override
            public void sendGift(int giftId, int giftNum) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(giftId);
                data.writeInt(giftNum);
                call(TRANSACTION_SEND_GIFT, data);
            }

            @Override
            public void sendPraise(int number) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(number);
                call(TRANSACTION_SEND_PRAISE, data);
            }

            @Override
            public void setListener(ReceiveMsgAidl listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_SET_LISTENER, data);
            }
        }
    }
}
