/*
 * Downloads the file at the given URL into a fixed file, updata.apk, in the external storage root,
 * and returns that File. It does this only when external storage is mounted and otherwise returns
 * null. An optional progress dialog is updated with the running byte count.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
	
	/**
	 * 获取文件
	 * @param path 下载路径
	 * @param pd 进度条
	 * @return
	 * @throws Exception
	 */
	public static File downloadApk(String path,ProgressDialog pd) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			//获取到文件的大小 
			if(pd!=null)
				pd.setMax(conn.getContentLength());
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = conn.getInputStream();
				// The name is fixed, so each download truncates and overwrites the file from the
				// previous one.
				File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len ;
				// The int running total feeds setProgress. The dialog's max comes from
				// getContentLength, which is -1 when the server sends no length.
				int total=0;
				while((len =bis.read(buffer))!=-1){
					fos.write(buffer, 0, len);
					total+= len;
					if(pd!=null)
						//获取当前下载量
						pd.setProgress(total);
				}
				fos.close();
				bis.close();
				is.close();
				return file;
			} finally {
				IoUtils.closeQuietly(fos);
				IoUtils.closeQuietly(is);
				// The finally block runs after a normal return and after a thrown exception, so
				// the connection is disconnected either way.
				conn.disconnect();
			}
		}
		else{
			return null;
		}
	}
}
