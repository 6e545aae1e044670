package app.util;

import com.garlalia.app.model.dao.ActivityViewLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import api.ApiCall;
import api.ApiCallback;
import api.ApiResponse;

class AnonUploadCallback implements ApiCallback
{
	final ActivityViewUploader uploader;
	final List views;

	AnonUploadCallback(ActivityViewUploader uploader, List views)
	{
		this.uploader = uploader;
		this.views = views;
	}

	// Deletes each uploaded view from local storage once the server accepted them.
	public void onResponse(ApiCall call, ApiResponse response)
	{
		Iterator iterator = views.iterator();

		while(iterator.hasNext()) {
			ActivityViewLog view = (ActivityViewLog)iterator.next();
			// Each delete runs on its own new single-thread executor, off the callback thread,
			// with no ordering among the deletes.
			Executors.newSingleThreadExecutor().execute(() -> {
				uploader.dao.delete(view.getId());
			});
		}

	}

	/**
	 * Nothing is deleted here, so the views stay in local storage for a later upload.
	 */
	public void onFailure(ApiCall call, Throwable t)
	{

	}
}
