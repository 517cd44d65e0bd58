/*
 * Binder contract for passing user, chat, gift, red-gift and room events, plus a code and a bare
 * event, between processes, in the layout AIDL generates. Stub is the receiving side: onTransact
 * checks the descriptor token, rebuilds the arguments for codes 1 to 8 and calls the matching
 * method. Proxy is the sending side: each call writes its arguments to a Parcel, blocks in
 * transact with the same code and reads the reply. Both sides must keep identical codes,
 * descriptor and field order, or replies are misread. asInterface chooses between a local Stub and
 * a Proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;

/**
 * Each bean-carrying method passes its bean in and back out, so the caller's object is refreshed
 * from whatever the receiver leaves in it.
 */
public interface ReceiveMsgAidl extends IInterface {
    boolean onCodeReceived(int code) throws RemoteException;

    boolean onGiftReceived(IMGiftBean gift) throws RemoteException;

    boolean onMsgReceived(MsgBean msgBean) throws RemoteException;

    boolean onRedGiftReceived(RedGiftBean redGiftBean) throws RemoteException;

    boolean onRoomInfoReceived(LiveRoomInfoBean liveRoomInfoBean) throws RemoteException;

    void onServiceEvent() throws RemoteException;

    boolean onUserReceived(UserBean userBean) throws RemoteException;

    boolean onUserReceivedWithFlag(UserBean userBean, boolean flag) throws RemoteException;

    public static abstract class Stub extends Binder implements ReceiveMsgAidl {
        /**
         * Every Proxy call writes this as its interface token, and enforceInterface in onTransact
         * checks it. A mismatch on either side makes the receiving side reject the transaction.
         */
        private static final String DESCRIPTOR = "tv.garvoza.play.IReceiveMsgAidl";

        /**
         * Returned by asInterface when the binder has no local ReceiveMsgAidl. It holds nothing
         * but the remote binder. Flags 0 on every transact makes each call wait for the reply.
         */
        static class Proxy implements ReceiveMsgAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean onUserReceivedWithFlag(UserBean user, boolean b) throws RemoteException {
                // The result starts true and becomes false only when the reply's first int is 0,
                // matching the 1 or 0 the stub writes for its boolean.
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 or 0 tells the stub whether a bean follows, so null survives the
                    // trip. The stub reads the same int before calling UserBean.CREATOR.
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The flag goes as 1 or 0 after the bean, the order in which case 1 reads it.
                    _data.writeInt(b ? 1 : 0);
                    // Code 1 must match case 1 in onTransact; renumbering one side alone routes
                    // the call to a different method.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception recorded on the stub's side before any result is read.
                    // On success it just consumes the marker written by writeNoException.
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    // The stub echoes the bean back behind a presence int, and when that int is 1
                    // the caller's own object is overwritten in place. A null argument makes the
                    // stub write 0, so readFromParcel is never called on null.
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public boolean onUserReceived(UserBean user) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public boolean onCodeReceived(int code) throws RemoteException {
                // Unlike the bean methods, the result starts false. The reply carries only the
                // boolean, with no echoed argument.
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean onMsgReceived(MsgBean msg) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    if (_reply.readInt() != 0) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public boolean onRedGiftReceived(RedGiftBean redGiftBean) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (redGiftBean != null) {
                        _data.writeInt(1);
                        redGiftBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    if (_reply.readInt() != 0) {
                        redGiftBean.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public boolean onGiftReceived(IMGiftBean gift) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (gift != null) {
                        _data.writeInt(1);
                        gift.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    if (_reply.readInt() != 0) {
                        gift.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public boolean onRoomInfoReceived(LiveRoomInfoBean infoBean) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (infoBean != null) {
                        _data.writeInt(1);
                        infoBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        flag = false;
                    }
                    if (_reply.readInt() != 0) {
                        infoBean.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return flag;
            }

            @Override
            public void onServiceEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * A null binder gives null. When the binder belongs to this process, queryLocalInterface
         * returns the Stub itself and calls run directly with no marshalling; otherwise every call
         * goes through a new Proxy.
         */
        public static ReceiveMsgAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ReceiveMsgAidl)) {
                return new Proxy(obj);
            }
            return (ReceiveMsgAidl) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IMGiftBean gift;
            LiveRoomInfoBean roomInfo;
            boolean flag;
            switch (code) {
                case 1:
                    UserBean flaggedUser;
                    // Rejects the call when the caller's interface token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        flaggedUser = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        flaggedUser = null;
                    }
                    // The second int is the flag written after the bean: 0 gives false, and any
                    // other value gives true.
                    if (data.readInt() != 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    boolean flaggedUserResult = onUserReceivedWithFlag(flaggedUser, flag);
                    reply.writeNoException();
                    reply.writeInt(flaggedUserResult ? 1 : 0);
                    if (flaggedUser != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this write
                        // as a returned value for the Proxy's readFromParcel.
                        flaggedUser.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    UserBean user;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        user = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        user = null;
                    }
                    // Code 2 is case 1 without the flag. The same bean object passed to the method
                    // is written back, so changes made by the implementation reach the caller.
                    boolean userResult = onUserReceived(user);
                    reply.writeNoException();
                    reply.writeInt(userResult ? 1 : 0);
                    if (user != null) {
                        reply.writeInt(1);
                        user.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // The code int is passed straight through, and nothing is echoed because an
                    // int has no out value.
                    boolean codeResult = onCodeReceived(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(codeResult ? 1 : 0);
                    return true;
                case 4:
                    MsgBean msg;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = MsgBean.CREATOR.createFromParcel(data);
                    } else {
                        msg = null;
                    }
                    // A null MsgBean is passed on as null and answered with a 0 presence int.
                    boolean msgResult = onMsgReceived(msg);
                    reply.writeNoException();
                    reply.writeInt(msgResult ? 1 : 0);
                    if (msg != null) {
                        reply.writeInt(1);
                        msg.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 5:
                    RedGiftBean redGift;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        redGift = RedGiftBean.CREATOR.createFromParcel(data);
                    } else {
                        redGift = null;
                    }
                    boolean redGiftResult = onRedGiftReceived(redGift);
                    reply.writeNoException();
                    reply.writeInt(redGiftResult ? 1 : 0);
                    if (redGift != null) {
                        reply.writeInt(1);
                        redGift.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        gift = IMGiftBean.CREATOR.createFromParcel(data);
                    } else {
                        gift = null;
                    }
                    boolean giftResult = onGiftReceived(gift);
                    reply.writeNoException();
                    reply.writeInt(giftResult ? 1 : 0);
                    if (gift != null) {
                        reply.writeInt(1);
                        gift.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        roomInfo = LiveRoomInfoBean.CREATOR.createFromParcel(data);
                    } else {
                        roomInfo = null;
                    }
                    boolean roomInfoResult = onRoomInfoReceived(roomInfo);
                    reply.writeNoException();
                    reply.writeInt(roomInfoResult ? 1 : 0);
                    if (roomInfo != null) {
                        reply.writeInt(1);
                        roomInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments and no result: the reply holds only the no-exception marker
                    // that the Proxy's readException consumes.
                    onServiceEvent();
                    reply.writeNoException();
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION. It is answered with the descriptor
                // without enforceInterface, because the caller is asking which interface this is.
                case 1598968902:
                    // interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder, which handles its own built-in
                    // transactions and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
