/*
 * Holds the server endpoints and broadcast action names the app shares. Each endpoint is the base
 * URL joined to a script name, and the views pass these strings either to ServiceContext calls or
 * to Intent constructors.
 */
package com.renmerex.util;

public class MDSCConstants {
	
	/**
	 * Read once, when the class is first used, from the mdsc.url system property or else the
	 * built-in default. It must end with a slash, because each endpoint appends a bare script
	 * name.
	 */
	public static final String URL=System.getProperty("mdsc.url", "https://203.0.113.10/");
	
	public static final String LOGIN=URL+"login.php";
	public static final String	GET_COMPANY_PROJECT=URL+"index.php";
	public static final String	GET_FIND_PROJECTS=URL+"find.php";
	public static final String  REGIST=URL+"register.php";
	public static final String 	MY_PUBLISH_PROJECT=URL+"fileup.php";
	public static final String	GET_OTHER_USER=URL+"into.php";
	public static final String  SUPPORT_PROJECT=URL+"praise.php";
	public static final String	GET_MYSELF_PUBLISH=URL+"info.php";
	public static final String	MODIUSER=URL+"update.php";
	public static final String	GET_MYSELF_ATTENTION=URL+"attention.php";
	public static final String	ADD_MY_ATTENTION=URL+"cAttention.php";
	public static final String	GET_MYSELF_COLLECT=URL+"collect.php";
	public static final String  ADD_MY_COLLECT=URL+"cCollect.php";
	public static final String	UPLOAD_IMAGE=URL+"pic.php";
	
	
	/**
	 * Action strings for broadcasts. ACTION_FRIST_OPEN_LEFT is sent by the list views' back button
	 * when they sit on the home screen.
	 */
	public static final String 	ACTION_FRIST_OPEN_LEFT="com.lxh.action.FRIST_OPEN_LEFT";
	public static final String 	ACTION_CHANGE_BACKGROUND= "com.lxh.action.CHANGE_BACKGROUND";
	public static final String	ACTION_MODIFICATION_USER="com.lxh.action.MODIFICATION_USER";
	public static final String  ACTION_PUBLISH_OK="com.lxh.action.ACTION_PUBLISH_OK";
	
	public static final String  GET_CONTENT_BY_PID=URL+"contents.php";
	public static final String	ADD_SINGLE_PROJECT_COMMENTS=URL+"comments.php";
	public static final String	GET_SINGLE_PROJECT_COMMENTS=URL+"commList.php";
	public static final String	TOUCH_COMMENT_SUPPORT=URL+"commpraise.php";
	

}
