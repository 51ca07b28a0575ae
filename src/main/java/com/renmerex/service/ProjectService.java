/*
 * Declares the project operations the app needs: fetching content and lists, collecting,
 * publishing, deleting, supporting and commenting on projects. Every method returns void and takes
 * a Handler, so results must reach the caller through that Handler rather than a return value.
 */
package com.renmerex.service;

import android.os.Handler;

import com.renmerex.entity.Project;

public interface ProjectService {

	void getContentByPid(String url, Handler handler, String projectId);

	/**
	 * page selects one slice of a paged list; its numbering base and page size are left to the
	 * implementation.
	 */
	void getCompanyRecomends(String url, Handler handler, int page);

	void addCollectProject(String url, Handler handler, final String userId,
			final String projectId, final String type);

	void getCollectProject(String url, Handler handler,
			final String userId, final int page);

	void getFindProject(String url, Handler handler, final int page);

	/**
	 * The Project object carries the published fields, while userId identifies the publisher
	 * separately.
	 */
	void addMyPublishProject(String url, Project project, Handler handler,final String userId);

	void getAllMyPublishProject(String url, Handler handler, final String userId, final int page);

	void deleteMyselfProject(String projectDeleteUrl, Handler handler,
			final String userId,final String projectId);

	void touchSupComment(String commentTouchSupUrl, Handler handler,
			String userId, String commentId);

	void addProjectComment(String addProjectCommentUrl, Handler handler,
			String userId, String content, String projectId);

	void getAllProjectComment(String projectCommentUrl, Handler handler,
			String userId, String projectId);

	/**
	 * Unlike the other comment methods, this one passes only the comment id and no user id.
	 */
	void deleteMyselfComment(String projectCommentDeleteUrl, Handler handler,
			String commentId);

	void addSuportProject(String projectSupUrl, Handler handler,
			String userId, String projectId, String type);

}
