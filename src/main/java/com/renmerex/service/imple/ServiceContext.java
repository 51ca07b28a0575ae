/*
 * Gives the app one shared entry point for user and project network calls by forwarding each call,
 * unchanged, to a UserServiceImple or a ProjectServiceImple created with the context. No method
 * here waits for or returns a result. The service posts its outcome later as messages to the
 * Handler passed in, so callers must read results there.
 */
package com.renmerex.service.imple;

import android.os.Handler;

import com.renmerex.entity.Project;
import com.renmerex.entity.User;
import com.renmerex.service.ProjectService;
import com.renmerex.service.UserService;

import java.io.File;

public class ServiceContext {
	
	/**
	 * Private so that instances come only from getServiceContext, which keeps every caller on the
	 * same two service objects.
	 */
	private  ServiceContext(){
		
	}
	
	/**
	 * Created once per context, so all user requests made through the shared context use this one
	 * UserServiceImple and its HTTP client.
	 */
	private UserService userService = new UserServiceImple();
	
	private  ProjectService projectService = new ProjectServiceImple();
	
	private static ServiceContext serviceContext;
	
	/**
	 * Creates the context on the first call and hands back that same instance on every later call.
	 */
	public static ServiceContext getServiceContext(){
		if (serviceContext == null) {
			serviceContext = new ServiceContext();
		}
		return serviceContext;
	}
	
	/**
	 * A file that RequestParams cannot attach makes this throw to the caller instead of sending a
	 * handler message.
	 */
	public void upLoadImage(String url,File file,String identy,Handler handler,String type) throws Exception {
		userService.upLoadImage(url, file,identy, handler, type);
	}
	
	/**
	 * 获取评论
	 * @param url
	 * @param handler
	 * @param identy
	 * @param pid
	 */
	public void getAllProjectComment(String url,Handler handler,String identy,String pid){
		this.projectService.getAllProjectComment(url, handler, identy, pid);
	}
	/**
	 * 增加评论
	 * @param url
	 * @param handler
	 * @param name
	 * @param comment
	 * @param pid
	 */
	public void addProjectComment(String url,Handler handler,String name,String comment,String pid){
		this.projectService.addProjectComment(url, handler, name, comment, pid);
	}
	
	/**
	 * Forwards to the service's getCollectProject, so the name differs between the two layers.
	 */
	public void getMyCollectionProject(String url,Handler handler,String identy,int page){
		this.projectService.getCollectProject(url, handler, identy, page);
	}
	
	public void getAllMyPublishProject(String url,Handler handler,String identy,int page){
		this.projectService.getAllMyPublishProject(url, handler, identy, page);
	}
	
	public void addMyPublishProject(String url,Project p,Handler handler,String identy){
		this.projectService.addMyPublishProject(url,p,handler,identy);
	}
	
	public void getCompanyRecomends(String url,Handler handler,int currentNumber){
		this.projectService.getCompanyRecomends(url, handler, currentNumber);
	}
	
	
	/**
	 * Registration, profile update and login go to differently named UserService methods:
	 * registUser, modificationUser and login.
	 */
	public void regist(String username,String password,Handler handler){
		this.userService.registUser(username, password,handler);
	}
	
	public void modiUser(User user,Handler handler){
		this.userService.modificationUser(user,handler);
	}
	
	public void logon(String username,String password,Handler handler){
		this.userService.login(username, password, handler);
	}
	
	public void getFindProject(String url,Handler handler,int pageNum){
		this.projectService.getFindProject(url, handler, pageNum);
	}
	
	public void addCollectProject(String url,Handler handler,String identy,String projectID,String action){
		this.projectService.addCollectProject(url, handler, identy, projectID, action);
	}
	
	public void addAttentionPerson(String url,Handler handler,String identy,String attention,String type){
		this.userService.addAttentionPerson(url,handler,identy, attention,type);
	}
	
	public void getAllAttentionPerson(String url,Handler handler,String identy,int pageNum){
		this.userService.getAllAttentionPerson(url, handler,identy ,pageNum);
	}
	public void addSuportProject(String url,Handler handler,String identy,String pid,String type){
		this.projectService.addSuportProject(url, handler, identy, pid, type);
	}
	
	/**
	 * The attentionID given here becomes the service's identy parameter, the id of the user whose
	 * profile is fetched.
	 */
	public void getOtherUserMessage(String url,Handler handler,String attentionID){
		this.userService.getOtherUserMessage(url, handler, attentionID);
	}
	public void deleteMyselfProject(String url,Handler handler,String identy,String pid){
		this.projectService.deleteMyselfProject(url, handler, identy, pid);
	}
	
	public void deleteMyselfComment(String url,Handler handler,String cpid){
		this.projectService.deleteMyselfComment(url, handler, cpid);
	}
	
	public void touchSupComment(String url,Handler handler,String identy,String cpid){
		this.projectService.touchSupComment(url, handler, identy, cpid);
	}
	public void getContentByPid(String url,Handler handler,String pid){
		this.projectService.getContentByPid(url, handler, pid);
	}
}
