package unnamed;

/**
 * 一次素材下载的回调, 带着该素材的保存路径
 */
public abstract class MaterialResult implements MaterialLoader.MaterialCallback {
	/** 保存路径 */
	final DefaultMaterialLoader.MaterialPaths materialPaths;

	MaterialResult(DefaultMaterialLoader.MaterialPaths materialPaths) {
		this.materialPaths = materialPaths;
	}

	/**
	 * 下载成功: uri 为本地文件路径
	 */
	public static class MaterialSuccess {
		public final String url;
		public final String uri;
		public final int size;

		private MaterialSuccess(String url, String uri, int size) {
			this.url = url;
			this.uri = uri;
			this.size = size;
		}

		public static MaterialSuccess create(String url, String uri, int size) {
			return new MaterialSuccess(url, uri, size);
		}
	}

	/**
	 * 下载失败
	 */
	public static class MaterialError {
		public final String url;
		public final int code;
		public final String message;
		public final int size;

		private MaterialError(String url, int code, String message, int size) {
			this.url = url;
			this.code = code;
			this.message = message;
			this.size = size;
		}

		public static MaterialError create(String url, int code, String message, int size) {
			return new MaterialError(url, code, message, size);
		}
	}
}
