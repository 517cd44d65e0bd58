package unnamed;

@anx.a
public class HeartbeatHandler extends ans {

	private ConnectionManager connection;

	public HeartbeatHandler(ConnectionManager connection) {
		this.connection = connection;
	}

	@Override
	public void a(anz ctx) throws Exception {
		super.a(ctx);
	}

	@Override
	public void b(anz ctx) throws Exception {
		super.b(ctx);
		if (connection.getStatus() != 0
				&& connection.getStatus() != 1) {
			ChatLog.info("连接断开");
			connection.reconnect();
		}
	}

	@Override
	public void a(anz ctx, Object evt) throws Exception {
		if (evt instanceof aqn) {

			aqn idleStateEvent = (aqn) evt;

			if (idleStateEvent.a() == aqm.READER_IDLE) {
				if (connection.getStatus() != 0
						&& connection.getStatus() != 1) {
					ChatLog.info("读超时");

					connection.reconnect();
				}
			} else if (idleStateEvent.a() == aqm.WRITER_IDLE) {
				KeepAlivePacket keepAlivePacket = new KeepAlivePacket((byte) 0);
				keepAlivePacket.setSubVersion(connection.getConfig().getSubVersion());
				ctx.a(keepAlivePacket);
			}
		}
	}

	@Override
	public void a(anz ctx, Throwable cause) throws Exception {
		ChatLog.info("错误:" + cause.fillInStackTrace().getLocalizedMessage());
	}

}
