/*
 * Keeps the connection alive using Netty idle events. A writer-idle event sends a keep-alive
 * packet, while a reader-idle event or a closed channel triggers ConnectionManager.reconnect
 * unless the connection status is 0 or 1.
 */
package unnamed;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Holds no per-channel state, so one instance may sit in several pipelines.
 */
@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {

	private ConnectionManager connection;

	public HeartbeatHandler(ConnectionManager connection) {
		this.connection = connection;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		if (connection.getStatus() != 0
				&& connection.getStatus() != 1) {
			ChatLog.info("连接断开");
			connection.reconnect();
		}
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {

			IdleStateEvent idleStateEvent = (IdleStateEvent) evt;

			// Idle events reach this handler only if an IdleStateHandler sits earlier in the
			// pipeline.
			if (idleStateEvent.state() == IdleState.READER_IDLE) {
				if (connection.getStatus() != 0
						&& connection.getStatus() != 1) {
					ChatLog.info("读超时");

					connection.reconnect();
				}
			} else if (idleStateEvent.state() == IdleState.WRITER_IDLE) {
				// Built fresh each time with the sub-version from the connection's config.
				KeepAlivePacket keepAlivePacket = new KeepAlivePacket((byte) 0);
				keepAlivePacket.setSubVersion(connection.getConfig().getSubVersion());
				ctx.writeAndFlush(keepAlivePacket);
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Only logs; the exception is not forwarded down the pipeline.
		ChatLog.info("错误:" + cause.fillInStackTrace().getLocalizedMessage());
	}

}
