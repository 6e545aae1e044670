/*
 * Stores each activity view locally, then, when the network is up, sends pending views to the
 * server asynchronously. A signed-in user's views go with their bearer token, and anonymous views
 * go without one. The callbacks delete views once the server accepts them, so views from a failed
 * upload stay stored and are sent again on a later logView.
 */
package app.util;

import com.app.resources.MyApplication;
import com.garlalia.app.model.dao.ActivityViewLog;
import com.garlalia.app.network.SocketManager;

import java.util.List;

import dao.ActivityViewLogDao;

public class ActivityViewUploader
{
	/**
	 * Package-private so the upload callbacks can delete accepted views through it.
	 */
	ActivityViewLogDao dao;

	public ActivityViewUploader(ActivityViewLogDao dao)
	{
		this.dao = dao;
	}

	private void uploadUserViews() {
		List<ActivityViewLog> userViews = this.dao.findByUser(MyApplication.getUserData().getUuid());
		if (userViews.isEmpty()) return;

		SocketManager.getInstance().getApi().logActivityViews("Bearer "+(MyApplication.getUserData().getToken()), userViews).enqueue(new UserUploadCallback(this, userViews));
	}

	private void uploadAll() {
		if (MyApplication.isLoggedIn()) {
			this.uploadUserViews();
			this.uploadAnonymousViews();
		} else {
			this.uploadAnonymousViews();
		}
	}

	private void uploadAnonymousViews() {
		List<ActivityViewLog> anonLogs = this.dao.findAnonymous();
		if (anonLogs.isEmpty()) return;

		SocketManager.getInstance().getApi().logAnonActivityViews(anonLogs).enqueue(new AnonUploadCallback(this, anonLogs));
	}

	public void logView(ActivityViewLog entity) {
		this.dao.insert(entity);
		if (MyApplication.isNetworkAvailable()) {
			this.uploadAll();
		}
	}
}
