/*
 * Sends POST requests for project listings, publishing, favourites, likes and comments, parses
 * each JSON reply, and reports to the caller's Handler as Messages whose what code and obj depend
 * on the method. Most methods check the network first and send empty message 0 without any request
 * when it is down. They then build RequestParams, post through the one shared client, and decode
 * the body in an anonymous callback. Where onFinish is overridden to send 10, that 10 is queued
 * after the result or failure message. The codes differ between methods: 2 means HTTP failure in
 * some and carries a result in addCollectProject, and 10 can arrive twice from addProjectComment.
 */
package com.renmerex.service.imple;

import android.os.Bundle;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renmerex.entity.Comment;
import com.renmerex.entity.Project;
import com.renmerex.service.ProjectService;
import com.renmerex.service.SXApplication;
import com.renmerex.util.NetUtil;
import com.renmerex.util.Singleton;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectServiceImple implements ProjectService{

	/**
	 * One AsyncHttpClient serves every request made by this instance, so calls made one after
	 * another can be in flight at once and their callbacks may arrive in any order.
	 */
	private AsyncHttpClient client=new AsyncHttpClient();
	
	public void getCompanyRecomends(String path,final Handler handler,int page){
		// When there is no network only code 0 is sent; no request starts, so onFinish never runs
		// and no code 10 follows.
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			// The current user's identy is read from the Singleton here, not passed in by the
			// caller.
			rp.put("identy", Singleton.getInstance().findString("id"));
			rp.put("page", page+"");
			client.post(path, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the platform default charset.
					String str=new String(responseBody);
					try {
						JSONObject o=new JSONObject(str);
						ArrayList <Project> projects=new ArrayList<Project>();
						// attList is never filled in this method, so the attention key in the
						// bundle is always null here.
						ArrayList <String> attList=null;
						ArrayList <String> collList=null;
						ArrayList <String> supList=null;
						// If msg is anything but "ok", no result message is sent and the caller
						// only receives the code 10 from onFinish.
						String s=(String) o.get("msg");
						if("ok".equals(s)){
							JSONArray arr=o.getJSONArray("programs");
							for(int i=0;i<arr.length();i++){
								Project p=new Project();
								JSONObject ob=arr.getJSONObject(i);
								// JSON keys are renamed on the way in: contents becomes content,
								// praise becomes support, comm becomes numberNOC, place becomes
								// address, img becomes path, time becomes dataPublish and trad
								// becomes trade.
								p.setId(ob.getString("identy"));
								p.setName(ob.getString("name"));
								p.setTitle(ob.getString("title"));
								p.setContent(ob.getString("contents"));
								p.setSupport(ob.getInt("praise"));
								p.setNumberNOC(ob.getInt("comm"));
								p.setAddress(ob.getString("place"));
								p.setPath(ob.getString("img"));
								p.setDataPublish(ob.getString("time"));
								p.setTrade(ob.getString("trad"));
								p.setpId(ob.getString("pid"));
								projects.add(p);
							}
							// getJSONObject throws if collect is missing; the catch below only
							// prints it, so the caller gets no result message at all for that
							// page.
							JSONObject collObj=o.getJSONObject("collect");
							// When flag is false, collList stays null rather than becoming an
							// empty list, so readers of the bundle must handle null.
							if(collObj.getBoolean("flag")){
								JSONArray collArr=collObj.getJSONArray("programs");
								collList=new ArrayList<String>();
								for(int i=0;i<collArr.length();i++){
									JSONObject js=collArr.getJSONObject(i);
									collList.add(js.getString("pid"));
								}
							}
							JSONObject supObj=o.getJSONObject("praise");
							if(supObj.getBoolean("flag")){
								JSONArray supArr=supObj.getJSONArray("programs");
								supList=new ArrayList<String>();
								for(int i=0;i<supArr.length();i++){
									JSONObject js=supArr.getJSONObject(i);
									supList.add(js.getString("pid"));
								}
							}
							Bundle bundle=new Bundle();
							bundle.putSerializable("project", projects);
							bundle.putSerializable("attention", attList);
							bundle.putSerializable("collect", collList);
							bundle.putSerializable("support", supList);
							// Code 1 carries a Bundle with keys project, attention, collect and
							// support, each holding an ArrayList or null.
							handler.obtainMessage(1, bundle).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Code 2 reports an HTTP or connection failure. onFinish still follows it with
					// 10.
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so code 10 is the single
					// end-of-request signal here.
					handler.sendEmptyMessage(10);
				}
				
			});
		}
	}

	/**
	 * Publishes a project. identy comes from the userId argument rather than the Singleton. Code 1
	 * carries the server's msg string.
	 */
	public void addMyPublishProject(String path,final Project project,final Handler handler,String userId){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams params=new RequestParams();
			params.put("title", project.getTitle());
			params.put("contents", project.getContent());
			params.put("place", project.getAddress());
			params.put("identy", userId);
			client.post(path, params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str=new String(responseBody);
					// The raw reply is written to standard output before parsing.
					System.out.println(str);
					try {
						String s=new JSONObject(str).getString("msg");
						// obj is the server's msg string itself. The caller, not this method,
						// decides what counts as success.
						handler.obtainMessage(1,s).sendToTarget();
					} catch (JSONException e) {
						// Here a malformed reply is reported as code 2, the same as a network
						// failure, unlike the other methods that only print the parse error.
						handler.obtainMessage(2).sendToTarget();
					}
				}
				
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(10);
				}
			});	
		}	
	}

	public void getAllMyPublishProject(String path,final Handler handler,String id,int page){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams params=new RequestParams();
			params.put("identy", id);
			// The page number is sent as its decimal string, for example page 3 becomes "3".
			params.put("page", ""+(page));
			client.post(path, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str=new String(responseBody);
					try {
						JSONObject o=new JSONObject(str);
						String s=(String) o.get("msg");
						ArrayList<Project> projects=new ArrayList<Project>();
						// Both branches send code 1. When msg is not "ok", obj is an empty list,
						// so an empty page and a refused request look the same to the caller.
						if("ok".equals(s)){
							JSONArray arr=o.getJSONArray("programs");
							for(int i=0;i<arr.length();i++){
								Project p=new Project();
								JSONObject ob=arr.getJSONObject(i);
								p.setId(ob.getString("identy"));
								p.setName(ob.getString("name"));
								p.setTitle(ob.getString("title"));
								p.setNumberNOC(ob.getInt("comm"));
								p.setContent(ob.getString("contents"));
								p.setSupport(ob.getInt("praise"));
								p.setAddress(ob.getString("place"));
								p.setPath(ob.getString("img"));
								p.setDataPublish(ob.getString("time"));
								p.setTrade(ob.getString("trad"));
								p.setpId(ob.getString("pid"));
								projects.add(p);
							}
							handler.obtainMessage(1, projects).sendToTarget();
						}else{
							handler.obtainMessage(1,projects).sendToTarget();
						}
		
					} catch (JSONException e) {
						// A parse error sends no code 1, only the later code 10.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					
					handler.sendEmptyMessage(10);
				}

				

				
			});
		}
		
	}
	
	public void getCollectProject(String path,final Handler handler,String id,int page){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			rp.put("identy", id);
			rp.put("page", "" + page);
			client.post(path, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String strs=new String(responseBody);
					try {
						JSONObject o=new JSONObject(strs);
						// b stays null unless msg is "ok", and code 1 is still sent below, so obj
						// can be null.
						Bundle b=null;
						ArrayList<Project> projects=new ArrayList<Project>();
						ArrayList<String> supList=null;
						String s=(String) o.get("msg");
						if("ok".equals(s)){
						b=new Bundle();
							JSONArray arr=o.getJSONArray("programs");
							for(int i=0;i<arr.length();i++){
								Project p=new Project();
								JSONObject ob=arr.getJSONObject(i);
								p.setId(ob.getString("identy"));
								p.setName(ob.getString("name"));
								p.setTitle(ob.getString("title"));
								p.setNumberNOC(ob.getInt("comm"));
								p.setContent(ob.getString("contents"));
								p.setSupport(ob.getInt("praise"));
								p.setAddress(ob.getString("place"));
								p.setPath(ob.getString("img"));
								p.setDataPublish(ob.getString("time"));
								p.setTrade(ob.getString("trad"));
								p.setpId(ob.getString("pid"));
								projects.add(p);
							}
							// Only the praise section is read here. The reply's favourite and
							// attention data, if any, are not part of the result.
							JSONObject supObj=o.getJSONObject("praise");
							if(supObj.getBoolean("flag")){
								JSONArray supArr=supObj.getJSONArray("programs");
								supList=new ArrayList<String>();
								for(int i=0;i<supArr.length();i++){
									JSONObject js=supArr.getJSONObject(i);
									supList.add(js.getString("pid"));
								}
							}
							b.putSerializable("project", projects);
							b.putSerializable("support", supList);
						}
						// Code 1 is sent for any msg value: a Bundle with project and support when
						// msg is "ok", otherwise null.
						handler.obtainMessage(1,b).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(10);
				}
				
			});
		}
	}
	
	public void getFindProject(String path,final Handler handler,int page){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			rp.put("page", page+"");
			// identy comes from the Singleton, as in getCompanyRecomends, while page comes from
			// the argument.
			rp.put("identy", Singleton.getInstance().findString("id"));
			client.post(path, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str=new String(responseBody);
					try {
						JSONObject o=new JSONObject(str);
						ArrayList <Project> projects=new ArrayList<Project>();
						ArrayList <String> attList=null;
						ArrayList <String> collList=null;
						ArrayList <String> supList=null;
						// msg is read with getString, which converts a non-string value instead of
						// failing a cast.
						String s=o.getString("msg");
						if("ok".equals(s)){
							JSONArray arr= o.getJSONArray("programs");
							for(int i=0;i<arr.length();i++){
								Project p=new Project();
								JSONObject ob=arr.getJSONObject(i);
								p.setId(ob.getString("identy"));
								p.setName(ob.getString("name"));
								p.setTitle(ob.getString("title"));
								p.setContent(ob.getString("contents"));
								p.setSupport(ob.getInt("praise"));
								p.setNumberNOC(ob.getInt("comm"));
								p.setAddress(ob.getString("place"));
								p.setPath(ob.getString("img"));
								p.setDataPublish(ob.getString("time"));
								p.setTrade(ob.getString("trad"));
								p.setpId(ob.getString("pid"));
								projects.add(p);
							}
							// Unlike getCompanyRecomends, this reply's attention section is parsed
							// too. The attention, collect and praise objects must all be present,
							// or the JSONException ends parsing with no result message.
							JSONObject attObj=o.getJSONObject("attention");
							if(attObj.getBoolean("flag")){
								JSONArray attArr=attObj.getJSONArray("programs");
								attList=new ArrayList<String>();
								for(int i=0;i<attArr.length();i++){
									JSONObject js=attArr.getJSONObject(i);
									// Attention entries are keyed by p_identy, while collect and
									// praise entries use pid.
									attList.add(js.getString("p_identy"));
								}
							}
							JSONObject collObj=o.getJSONObject("collect");
							if(collObj.getBoolean("flag")){
								JSONArray collArr=collObj.getJSONArray("programs");
								collList=new ArrayList<String>();
								for(int i=0;i<collArr.length();i++){
									JSONObject js=collArr.getJSONObject(i);
									collList.add(js.getString("pid"));
								}
							}
							JSONObject supObj=o.getJSONObject("praise");
							if(supObj.getBoolean("flag")){
								JSONArray supArr=supObj.getJSONArray("programs");
								supList=new ArrayList<String>();
								for(int i=0;i<supArr.length();i++){
									JSONObject js=supArr.getJSONObject(i);
									supList.add(js.getString("pid"));
								}
							}
							Bundle bundle=new Bundle();
							bundle.putSerializable("project", projects);
							bundle.putSerializable("attention", attList);
							bundle.putSerializable("collect", collList);
							bundle.putSerializable("support", supList);
							// The result bundle has the same four keys as in getCompanyRecomends,
							// but attention can be non-null here.
							handler.obtainMessage(1, bundle).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(10);
				}
				
			});
		}
	}


	public void addCollectProject(String path,final Handler handler,String id,final String pID,String type){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			rp.put("identy", id);
			rp.put("pid", pID);
			// type is passed through unchanged. This method does not interpret it.
			rp.put("type", type);
			client.post(path, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String strs = new String(responseBody);
					try {
						// Only the boolean flag is read from the reply; msg is ignored here.
						boolean flag = new JSONObject(strs).getBoolean("flag");
						Bundle b=new Bundle();
						// pid is echoed back so the caller can match the reply to the project it
						// toggled.
						b.putString("pid", pID);
						b.putBoolean("flag", flag);
						// This result uses code 2, which other methods in this class use for
						// failure.
						handler.obtainMessage(2, b).sendToTarget();
					} catch (JSONException e) {
					}
				}
				
				// HTTP failure and finish send nothing here, so apart from code 0 the caller hears
				// back only on a parsed success.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					
				}
				@Override
				public void onFinish() {
					
				}
				
			});
		}
	}

	public void addProjectComment(String path,final Handler handler,String userId,String content,String pid){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			rp.put("identy", userId);
			rp.put("pid", pid);
			rp.put("comment", content);
			client.post(path, rp, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str=new String(responseBody);
					try {
						String s=new JSONObject(str).getString("msg");
						// The server's msg is sent with code 10, and onFinish then sends another
						// empty 10. The caller therefore gets 10 twice: first with the msg string,
						// then with a null obj.
						handler.obtainMessage(10,s).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A failure gives code 2 followed by the empty 10 from onFinish.
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(10);
				}

			});
		}
	}

	/**
	 * Loads the comments of project pid. identy comes from the Singleton, not from userId. The result
	 * is code 11 with the keys comments and supList.
	 */
	public void getAllProjectComment(String path,final Handler handler,String userId,String pid){
		boolean flag=NetUtil.checkNet(SXApplication.CONTEXT);
		if(flag==false){
			handler.sendEmptyMessage(0);
		}else{
			RequestParams rp=new RequestParams();
			// The userId argument is not used anywhere in this method.
			rp.put("identy", Singleton.getInstance().findString("id"));
			rp.put("pid", pid);
			client.post(path, rp, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str=new String(responseBody);
					try {
						JSONObject o=new JSONObject(str);
						// When msg is not "ok" no code 11 is sent, leaving only code 10.
						String s=(String) o.get("msg");
						ArrayList<Comment> cs=new ArrayList<Comment>();
						ArrayList<String> supList=null;
						if("ok".equals(s)){
							Bundle bundle=new Bundle();
							JSONArray arr=o.getJSONArray("comments");
							for(int i=0;i<arr.length();i++){
								Comment c=new Comment();
								JSONObject ob=arr.getJSONObject(i);
								c.setId(ob.getString("cpid"));
								c.setIdenty(ob.getString("identy"));
								c.setImagePath(ob.getString("img"));
								// Comment likes are kept as a string, while project likes are
								// parsed with getInt into an int.
								c.setSupport(ob.getString("praise"));
								c.setName(ob.getString("name"));
								c.setTrad(ob.getString("trad"));
								c.setComment(ob.getString("comment"));
								c.setTime(ob.getString("time"));
								c.setPid(ob.getString("pid"));
								cs.add(c);
							}
							// The liked-comment list comes from the key praised, and its entries
							// hold cpid values rather than pid.
							JSONObject jo=o.getJSONObject("praised");
							boolean supFlag=jo.getBoolean("flag");
							if(supFlag){
								JSONArray supArr=jo.getJSONArray("programs");
								supList=new ArrayList<String>();
								for(int i=0;i<supArr.length();i++){
									JSONObject j=supArr.getJSONObject(i);
									String ss=j.getString("cpid");
									supList.add(ss);
								}
							}
							bundle.putSerializable("comments", cs);
							// supList stays null when the praised flag is false.
							bundle.putSerializable("supList", supList);
						    handler.obtainMessage(11,bundle).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					handler.obtainMessage(2).sendToTarget();
					
				}
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(10);
				}

				
			});
	}
	}

	/**
	 * This method sends with no network check, so when offline it reports nothing to the caller.
	 */
	public void addSuportProject(String path,final Handler handler,String id ,final String pid,String type){
		RequestParams params=new RequestParams();
		// params.add appends a value under the key, whereas put replaces one. With a fresh
		// RequestParams both give the same single value.
		params.add("identy", id);
		params.add("pid", pid);
		params.add("type", type);
		client.post(path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strs=new String(responseBody);
				try {
					// The body is parsed twice, once for msg and once for flag. Both must be
					// present, or nothing is sent.
					String str=new JSONObject(strs).getString("msg");
					boolean flag=new JSONObject(strs).getBoolean("flag");
					Bundle b=new Bundle();
					// The project id is returned under the key id, not pid, together with msg and
					// flag, all as code 1.
					b.putString("id", pid);
					b.putString("msg", str);
					b.putBoolean("flag", flag);
					handler.obtainMessage(1,b).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Failure and finish are no-ops, so no code 2 or 10 ever comes from this method.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				
			}
			@Override
			public void onFinish() {
				
			}

		
		});
	}

	/**
	 * This method sends no network check and no code 10. Only a parsed reply produces a message.
	 */
	public void deleteMyselfProject(String path,final Handler handler,String id,String pid){
		RequestParams rp=new RequestParams();
		rp.put("identy", id);
		rp.put("pid", pid);
		// btn is always sent as the fixed string "0".
		rp.put("btn", "0");
		client.post(path, rp, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				try {
					String msg=new JSONObject(str).getString("msg");
					// The server's msg string is sent as code 3.
					handler.obtainMessage(3,msg).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}

	public void deleteMyselfComment(String path,final Handler handler,String cpid){
		RequestParams params=new RequestParams();
		params.put("cpid", cpid);
		// As in deleteMyselfProject, btn is always "0" and only a parsed reply produces a message.
		params.put("btn", "0");
		client.post(path, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				try {
					String msg=new JSONObject(str).getString("msg");
					// The result code is 6, with the server's msg string as obj.
					handler.obtainMessage(6,msg).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
		
				
			}
			
		
		});
	}

	/**
	 * The like toggle for a comment is sent without a type field, unlike addSuportProject.
	 */
	public void touchSupComment(String path,final Handler handler,String identy,final String cpid){
		RequestParams params=new RequestParams();
		params.put("identy", identy);
		params.put("cpid", cpid);
		
		client.post(path, params, new AsyncHttpResponseHandler() {
			
			

			@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				try {
					JSONObject json=new JSONObject(str);
					Bundle b=new Bundle();
					 String msg=json.getString("msg");
					 boolean flag=json.getBoolean("flag");
					 b.putBoolean("flag", flag);
					 b.putString("msg", msg);
					 b.putString("cpid", cpid);
					// Code 5 carries flag, msg and the cpid argument, so the caller can find which
					// comment to update.
					handler.obtainMessage(5,b).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		// Though it lacks @Override, this still overrides the handler's failure callback, so
		// failures are swallowed.
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			
			

		
		}
	});


	}

	/**
	 * Code 3 here carries the content text, and deleteMyselfProject uses code 3 as well. A Handler
	 * serving both calls cannot tell the two apart by code alone.
	 */
	public void getContentByPid(String path,final Handler handler,String pid){
		RequestParams params=new RequestParams();
		params.put("pid", pid);
		client.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure only delegates to the base handler, so the caller receives no message
				// for it.
				super.onFailure(statusCode, headers, responseBody, error);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				try {
					// The content is read from the msg field of the reply. A parse error is
					// swallowed by the empty catch.
					String content=new JSONObject(str).getString("msg");
					handler.obtainMessage(3, content).sendToTarget();
				} catch (JSONException e) {
				}
				
			}
		});
	 }


}
