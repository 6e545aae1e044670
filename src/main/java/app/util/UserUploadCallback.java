/*
 * Retrofit callback for the signed-in user's view upload; on success it deletes every sent view by
 * id from local storage.
 */
package app.util;

import com.garlalia.app.model.dao.ActivityViewLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserUploadCallback implements Callback
{
	final ActivityViewUploader uploader;
	final List views;

	UserUploadCallback(ActivityViewUploader uploader, List views)
	{
		this.uploader = uploader;
		this.views = views;
	}

	// Deletes each uploaded view from local storage once the server accepted them.
	public void onResponse(Call call, Response response)
	{
		// A response outside 200–299 deletes nothing, so findByUser returns these views again on
		// the next upload.
		if(!response.isSuccessful()) {
			return;
		}

		Iterator iterator = views.iterator();

		while(iterator.hasNext()) {
			ActivityViewLog view = (ActivityViewLog)iterator.next();
			// Deletions run asynchronously, with a new single-thread executor per view, so they
			// don't block the thread delivering the response.
			Executors.newSingleThreadExecutor().execute(() -> {
				uploader.dao.delete(view.getId());
			});
		}

	}

	/**
	 * Network or conversion failures leave the views in storage for retry.
	 */
	public void onFailure(Call call, Throwable t)
	{

	}
}
