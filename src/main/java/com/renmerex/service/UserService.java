/*
 * Declares the user account operations: login, registration, profile changes, viewing others,
 * following and image upload. Each reports its result through the given Handler.
 */
package com.renmerex.service;

import android.os.Handler;

import com.renmerex.entity.User;

import java.io.File;

public interface UserService {
	void login(String name, String password, Handler handler);

	void registUser(String name, String password, Handler handler);

	void modificationUser(User user, Handler handler);

	void getOtherUserMessage(String url, Handler handler, String userId);

	void addAttentionPerson(String attentionUrl, Handler handler,
			final String userId, final String attentionId, final String type);

	void getAllAttentionPerson(String attentionUrl, Handler handler,
			final String userId, final int page);

	/**
	 * This is the only method here declared to throw, so callers must handle a checked Exception.
	 */
	void upLoadImage(String imageUrl, File file, String userId,
			Handler handler, String type) throws Exception;
}
