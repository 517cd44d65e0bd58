package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LiveChatFragment talks to ChatService through ChatServiceAidl: in its own process it gets the
 * service's stub itself, across processes every call goes through the proxy's parcels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatServiceAidlTest {

    private final StringBuilder calls = new StringBuilder();

    private final ChatServiceAidl.Stub service = new ChatServiceAidl.Stub() {
        @Override
        public void requestRoom(String token) {
            calls.append("room ").append(token).append(';');
        }

        @Override
        public void logoutRoom() {
            calls.append("logout;");
        }

        @Override
        public void sendStatus(String token, int type) {
            calls.append("status ").append(token).append(' ').append(type).append(';');
        }

        @Override
        public void sendMessage(String token, long memberId) {
            calls.append("message ").append(token).append(' ').append(memberId).append(';');
        }

        @Override
        public void sendGift(int giftId, int giftNum) {
            calls.append("gift ").append(giftId).append(' ').append(giftNum).append(';');
        }

        @Override
        public void sendPraise(int number) {
            calls.append("praise ").append(number).append(';');
        }

        @Override
        public void setListener(ReceiveMsgAidl listener) {
            calls.append("listener;");
        }
    };

    @Test
    public void sameProcessGetsTheStub() {
        assertSame(service, ChatServiceAidl.Stub.asInterface(service));
    }

    @Test
    public void callsCrossTheProxyInOrder() throws Exception {
        // a binder without the local interface, as a service in another process is seen
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        ChatServiceAidl client = ChatServiceAidl.Stub.asInterface(remote);
        client.requestRoom("scid1");
        client.sendStatus("scid1", 10);
        client.sendMessage("hi", 42L);
        client.sendGift(7, 3);
        client.sendPraise(1);
        client.logoutRoom();
        assertEquals("room scid1;status scid1 10;message hi 42;gift 7 3;praise 1;logout;", calls.toString());
    }
}
