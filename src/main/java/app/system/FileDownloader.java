/*
 * Downloads a URL to a local file through the system DownloadManager and reports progress to a
 * Handler. run() lowers the thread to background priority and calls startDownload, which builds
 * the request, enqueues it and then blocks in pollProgress until the download ends. Each poll
 * reads the status row, stores the status under the URL through MyApplication.putIntValue and
 * sends a Handler message whose what is the status code. The call holds its thread for the whole
 * download, so it belongs on a worker thread.
 */
package app.system;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;

import com.app.resources.MyApplication;

import java.io.File;

public class FileDownloader implements Runnable
{
	private File destinationFile;
	private String url;
	private String title;
	private Context context;
	private Handler handler;
	
	public FileDownloader(Context c, String destinationFilePath, String fileUrl, Handler h)
	{
		this.context = c;
		this.url = fileUrl;
		this.handler = h;
		
		// no title is passed in, so the field keeps its default value
		this.title = title;
		this.destinationFile = new File(destinationFilePath);		
	}
	
	public Request createRequest(File destinationFile, String fileUrl)
	{
		Request r = new Request(Uri.parse(fileUrl));
		r.setTitle(this.title);
		r.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
		// A file already at the destination is deleted first, so the download does not meet an
		// existing file there.
		if(destinationFile!= null && destinationFile.exists()){
			destinationFile.delete();
		}
		r.setDestinationUri(Uri.fromFile(destinationFile));
		return r;
	}
	
	// Polls the download until it succeeds or fails, reporting each status to the handler.
	public void pollProgress(long enqueueId, DownloadManager downloadManager)
	{
		DownloadManager.Query query = new DownloadManager.Query(); 
		query.setFilterById(enqueueId); 
		boolean downloading = true; 
		while (downloading) 
		{
			try 
			{
				Cursor cursor = downloadManager.query(query); 
				if(cursor != null && cursor.moveToFirst())
				{
					int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// The latest status is saved under the URL as key on every poll, before the
					// handler is told.
					MyApplication.putIntValue(url, downloadStatus);
					switch (downloadStatus)
					{
					case DownloadManager.STATUS_SUCCESSFUL:
						handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
						downloading = false;
						break;
					
					case DownloadManager.STATUS_PENDING:
						handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
						break;

					case DownloadManager.STATUS_PAUSED:
						handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
						break;
				
					case DownloadManager.STATUS_FAILED:
						handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
						downloading = false;
						break;
					
					case DownloadManager.STATUS_RUNNING:
						final int totalBytes=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						final int soFarBytes=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						// For example 512 of 2048 bytes gives 0.25 * 100 = 25; a total of 0 makes
						// the float division infinite or NaN, which the int cast turns into
						// Integer.MAX_VALUE or 0.
						final int percentComplete = (int)((float) soFarBytes / (float)totalBytes * 100);
						handler.obtainMessage(DownloadManager.STATUS_RUNNING, Integer.valueOf(percentComplete)).sendToTarget();
						break;
					}	
				}
				
				if(cursor != null)
				{
					cursor.close();
				}				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
	}
	
	public long startDownload()
	{
		long enqueueId = 0;
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Request request = createRequest(destinationFile, url);
		enqueueId = downloadManager.enqueue(request);
		pollProgress(enqueueId, downloadManager);
		return enqueueId;
	}

	@Override
	public void run()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		startDownload();
	}
}
