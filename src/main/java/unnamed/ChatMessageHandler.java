/*
 * Last inbound stage of the chat channel. It takes each ReceivedPacket built by PacketParser,
 * switches on its command and forwards the cast packet, or its bytes, to the matching ChatListener
 * callback. Chat packets (500) are split further: plain ones go to onMessage, while compressed
 * ones carry JSON ack data that is passed to onAck and answered on the same channel. Director
 * packets (600) are routed by their type byte.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ChatMessageHandler extends SimpleChannelInboundHandler<Object> {

	private ChatListener listener;
	private ConnectionManager connection;

	@Override
	public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Assumes the decoder ahead of this handler emits only ReceivedPacket objects, as
		// PacketDecoder does.
		ReceivedPacket lp = (ReceivedPacket) msg;

		handleMessage(ctx, lp);
	}

	public ChatMessageHandler(ConnectionManager connection, ChatListener listener) {
		this.listener = listener;
		this.connection = connection;
	}

	public void handleMessage(ChannelHandlerContext ctx, ReceivedPacket obj) {

		if (obj == null) {
			return;
		}

		// Each case casts to the class PacketParser creates for that command, so both switches
		// must change together; commands without a case, such as keep-alive replies (10), are
		// dropped.
		switch (obj.getCommand()) {
		// 登录
		case 100:
			LoginReplyPacket login_reply = (LoginReplyPacket) obj;
			listener.onLoginReply(login_reply);
			break;
		// 登出
		case 101:
			LogoutReplyPacket logout_reply = (LogoutReplyPacket) obj;
			listener.onLogoutReply(logout_reply);
			break;
		// 直播登录
		case 102:
			LoginLiveReplyPacket login_live_reply = (LoginLiveReplyPacket) obj;
			listener.onLoginLiveReply(login_live_reply);
			break;
		// 直播登出
		case 103:
			LogoutLiveReplyPacket logout_live_reply = (LogoutLiveReplyPacket) obj;
			listener.onLogoutLiveReply(logout_live_reply);
			break;

		// 聊天室评论
		case 200:
			CommentReplyPacket comment_reply = (CommentReplyPacket) obj;
			listener.onCommentReply(comment_reply);
			break;
		// 直播间信息
		case 202:
			PraiseReplyPacket praise_reply = (PraiseReplyPacket) obj;
			listener.onRoomInfo(praise_reply);
			break;
		// 礼物消息
		case 204:
			GiftReplyPacket gift_reply = (GiftReplyPacket) obj;
			listener.onGiftReply(gift_reply);
			break;
		// 直播间信息
		case 300:
			LiveInfoReplyPacket live_info_reply = (LiveInfoReplyPacket) obj;
			listener.onLiveInfoReply(live_info_reply);
			break;
		// 进入直播间
		case 400:
			RoomEnterReplyPacket room_enter_reply = (RoomEnterReplyPacket) obj;
			listener.onRoomEnter(room_enter_reply);
			break;

		// 聊天数据
		case 500:
			handleChatMessage(ctx, obj);
			break;

		// 直播命令
		case 600:
			handleDirectorReply(obj);
			break;

		// 文本数据
		case 20:
			DataReplyPacket dataReplyPacket = (DataReplyPacket) obj;
			// Bytes are decoded with the platform default charset.
			listener.onText(new String(dataReplyPacket.getData()));
			break;

		// push业务
		case 700:
			PushPacket pushPacket = (PushPacket) obj;
			listener.onPushData(pushPacket.getContent());
			break;
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		// Only logs the message; nothing here closes the channel or passes the exception on.
		ChatLog.error("chat client connect exception:"+ cause.getMessage());
	}

	private void handleChatMessage(ChannelHandlerContext ctx, ReceivedPacket packet) {

		ChatPacket chatPacket = (ChatPacket) packet;

		// Plain content arrives uncompressed; non-plain content was already gunzipped by
		// ChatPacket.
		if (chatPacket.isPlain()) {

			// 无ack的
			String msg = new String(chatPacket.getContent());

			if (chatPacket.getProtocolVersion() == 0) {
				listener.onMessage(msg, false);
			} else {
				listener.onMessage(msg, true);
			}
		} else {

			// 带ack的消息
			byte[] bytes = chatPacket.getContent();
			if (bytes != null) {
				String msg = new String(bytes);

				// ackId, time and from must all be present: a missing key makes get return null
				// and the call throws, Netty routes the error to exceptionCaught, and neither
				// onAck nor the reply happens.
				JsonObject jsonObject = new JsonParser().parse(msg).getAsJsonObject();
				String ackId = jsonObject.get("ackId").getAsString();
				String time = jsonObject.get("time").getAsString();
				String from = jsonObject.get("from").getAsString();
				
				listener.onAck(msg);
				
				// The listener sees the ack before the reply is written; the reply joins the three
				// strings with no separator, e.g. from "u1", ackId "7" and time "1000" give
				// "u171000".
				ctx.writeAndFlush(new OutgoingChatPacket(from + ackId + time));
			}

		}
	}

	private void handleDirectorReply(ReceivedPacket packet) {
		DirectorReplyPacket directorReplyPacket = (DirectorReplyPacket) packet;
		byte[] content = directorReplyPacket.getData();
		// Types other than 0 to 4 are ignored.
		switch (directorReplyPacket.getType()) {
		case 0:
			listener.onDirectorEvent0(content);
			break;
		case 1:
			listener.onDirectorEvent1(content);
			break;
		case 2:
			listener.onDirectorEvent2(content);
			break;
		case 3:
			listener.onDirectorEvent3(content);
			break;
		case 4:
			listener.onDirectorEvent4(content);
			break;
		}
	}

}
