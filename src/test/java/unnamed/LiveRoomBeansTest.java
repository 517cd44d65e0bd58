package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;

/**
 * The chat service hands the room's messages to the screen through ReceiveMsgAidl: the proxy
 * writes each bean into a parcel, the stub rebuilds it with the bean's CREATOR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRoomBeansTest {

    private final Object[] received = new Object[1];

    private final ReceiveMsgAidl.Stub screen = new ReceiveMsgAidl.Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onCodeReceived(int code) {
            return true;
        }

        @Override
        public boolean onGiftReceived(IMGiftBean gift) {
            received[0] = gift;
            return true;
        }

        @Override
        public boolean onMsgReceived(MsgBean msgBean) {
            received[0] = msgBean;
            return true;
        }

        @Override
        public boolean onRedGiftReceived(RedGiftBean redGiftBean) {
            return true;
        }

        @Override
        public boolean onRoomInfoReceived(LiveRoomInfoBean liveRoomInfoBean) {
            return true;
        }

        @Override
        public void onServiceEvent() {
        }

        @Override
        public boolean onUserReceived(UserBean userBean) {
            return true;
        }

        @Override
        public boolean onUserReceivedWithFlag(UserBean userBean, boolean flag) {
            return true;
        }
    };

    @Test
    public void redPacketMessageCrossesTheBinderWithItsPacket() throws Exception {
        RedGiftBean packet = new RedGiftBean();
        packet.setOpen(true);
        MsgBean msg = new MsgBean();
        msg.setMsgType(2);
        msg.setScid("room1");
        msg.setNickname("amy");
        msg.setLevel(7);
        msg.setBg_alpha(0.5f);
        msg.setBean(packet);

        assertTrue(new ReceiveMsgAidl.Stub.Proxy(screen).onMsgReceived(msg));

        MsgBean got = (MsgBean) received[0];
        assertEquals(2, got.getMsgType());
        assertEquals("room1", got.getScid());
        assertEquals("amy", got.getNickname());
        assertEquals(7, got.getLevel());
        assertNotNull(got.getBean());
        assertTrue(got.getBean().isOpen());
    }

    @Test
    public void giftKeepsTheGiftOfTheLocalListAcrossTheBinder() throws Exception {
        GiftBean local = new GiftBean();
        local.setGiftid(12);
        local.setAnimationtype(3);
        IMGiftBean gift = new IMGiftBean();
        gift.setGiftBean(local);
        gift.setAmount(1);
        gift.setGoldcoins(300L);

        assertTrue(new ReceiveMsgAidl.Stub.Proxy(screen).onGiftReceived(gift));

        IMGiftBean got = (IMGiftBean) received[0];
        assertEquals(300L, got.getGoldcoins());
        assertEquals(3, got.getGiftBean().getAnimationtype());
    }
}
