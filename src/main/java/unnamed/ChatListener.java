/*
 * Callbacks through which ChatMessageHandler hands decoded server packets to the application, one
 * per command, with director events split by their type byte 0 to 4.
 */
package unnamed;

public interface ChatListener {
	
	 void onLoginReply(LoginReplyPacket data);
	 void onLogoutReply(LogoutReplyPacket data);
	 void onLoginLiveReply(LoginLiveReplyPacket data);
	 void onLogoutLiveReply(LogoutLiveReplyPacket data);
	 void onCommentReply(CommentReplyPacket data);
	 /**
	  * Receives command 202 replies.
	  */
	 void onRoomInfo(PraiseReplyPacket data);
	 void onGiftReply(GiftReplyPacket data);
	 void onLiveInfoReply(LiveInfoReplyPacket data);
	 void onRoomEnter(RoomEnterReplyPacket data);
	 /**
	  * ack is false only when a plain chat packet has protocol version 0.
	  */
	 void onMessage(String data,boolean ack);
	 void onAck(String ack);
	 void onText(String data);
	 void onDirectorEvent0(byte[] data);
	 void onDirectorEvent1(byte[] data);
	 void onDirectorEvent2(byte[] data);
	 void onDirectorEvent3(byte[] data);
	 void onDirectorEvent4(byte[] data);
	 
	 void onPushData(byte[] data);
	 
	 void onStatus(int status);
	
}
