/*
 * Runs on its own thread, started by UploaderService's handler, and removes rows for the current
 * account that have target status 3 once the server confirms the upload. For each row it calls
 * UploadTask.checkUploadResult with the elapsed seconds, an estimated size and the file's length,
 * and deletes the row on success. It stops early once running turns false, and it always clears
 * scanRunning so the next scan can start.
 */
package com.yixia.upload.service;

import android.content.ContentUris;
import android.database.Cursor;

import com.yixia.upload.provider.UploaderProvider;

import java.io.File;

import unnamed.IpProvider;
import unnamed.ScidResult;
import unnamed.UploadTask;

/**
 * 扫描当前账号下目标状态为 3 的记录，当服务器确认该视频已经上传成功的话，则从数据库中移除该视频对应的记录
 *
 */
class UploaderServiceScan
  implements Runnable
{
  /**
   * Set by the handler before the thread starts. Both the resolver and the running and scanRunning
   * flags are read through it.
   */
  UploaderService service;

  @Override
  public void run()
  {
    try
    {
      if (this.service.resolver != null)
      {
        String suid = IpProvider.getSuid();
        Cursor localCursor = this.service.resolver.query(UploaderProvider.CONTENT_URI, new String[] { "_id", "upload_scid", "created_time", "upload_number", "_data" }, "col_upload_suid = ? AND col_upload_target_status = 3", new String[] { suid }, null);
        if (localCursor != null)
        {
          try
          {
          while (localCursor.moveToNext() && this.service.running)
          {
            long id = localCursor.getLong(0);
            String upload_scid = localCursor.getString(1);
            // Seconds since created_time. For example, a row created 90,000 ms ago gives 90.
            int uploadTime = (int) ((System.currentTimeMillis() - localCursor.getLong(2)) / 1000L);
            // Estimated size is upload_number times 131072. For example, 3 gives 393216.
            long total = localCursor.getInt(3) * 128 * 1024;
            String path = localCursor.getString(4);
            ScidResult result = UploadTask.checkUploadResult(1000L, this.service.getApplicationContext(),
                upload_scid, uploadTime, total, new File(path).length());
            if ((result != null) && (result.isSuccessful()) && (this.service.resolver != null)) {
              this.service.resolver.delete(ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, id), null, null);
            }
          }
          }
          finally
          {
            localCursor.close();
          }
        }
      }
    }
    finally
    {
      // Runs even if the query or check throws, so the handler is not blocked from starting later
      // scans.
      this.service.scanRunning = false;
    }
  }
}
