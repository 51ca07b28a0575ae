/*
 * Sends user account requests as HTTP POSTs through one shared AsyncHttpClient and reports every
 * outcome as an Android Handler message instead of a return value. These cover registration,
 * profile update, login, avatar upload, following people and loading profiles. Each method builds
 * RequestParams, posts to an endpoint, and parses the JSON reply in the callback, checking its
 * "msg" field for "ok". Most methods first check connectivity and send message 0 when offline;
 * failures mostly send 2, and the finish callback sends 10. The meaning of each code varies per
 * method, so callers must match codes to the call they made.
 */
package com.renmerex.service.imple;

import android.os.Bundle;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renmerex.entity.Person;
import com.renmerex.entity.User;
import com.renmerex.service.SXApplication;
import com.renmerex.service.UserService;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.NetUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImple implements UserService {
	
	/**
	 * Shared by every request from this instance; the callbacks run asynchronously after each
	 * posting method has already returned.
	 */
	AsyncHttpClient client = new AsyncHttpClient();

	
	/**
	 * 注册
	 * @param identy
	 * @param password
	 * @param handler
	 */
	@Override
	public void registUser(String identy, String password,final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("name", identy);
		params.put("password",password);
		
		// When offline, message 0 is sent and nothing is posted.
		if (!NetUtil.checkNet(SXApplication.CONTEXT)) {
			handler.sendEmptyMessage(0);
			return;
		}
		
		client.post(MDSCConstants.REGIST, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String s = new String(responseBody);
					JSONObject ob = new JSONObject(s);
					String res = (String) ob.get("msg");
					String userID = null;
					// "ok" sends message 1 with the returned identy, and "no" sends 3 and stops.
					// Any other msg also reaches message 1 but with userID still null, so a reply
					// of {"msg":"busy"} yields obj null.
					if ("ok".equals(res)) {
						userID = ob.getString("identy");
					}else if("no".equals(res)){
						
						handler.obtainMessage(3).sendToTarget();
						
						return;
					}
					handler.obtainMessage(1, userID).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or lacks msg ends up as message 2, the same code as
					// a network failure.
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onFinish() {
				// onFinish runs after onSuccess or onFailure, so message 10 follows the result
				// message.
				handler.sendEmptyMessage(10);
			}
		});
		
	}
	
	
	/**
	 * 修改个人信息
	 * @param user
	 * @param handler
	 */
	@Override
	public void modificationUser(User user, final Handler handler) {
		if (!NetUtil.checkNet(SXApplication.CONTEXT)) {
			handler.sendEmptyMessage(0);
			return;
		}
		RequestParams params = new RequestParams();
		
		// The profile has a real set and a virtual set of fields; the virtual values go under
		// "v_"-prefixed keys next to their real counterparts.
		params.put("identy", user.getId());
		params.put("name", user.getName());
		params.put("sex", user.getSex());
		params.put("address", user.getAddress());
		params.put("birth", user.getBirth());
		params.put("intro", user.getIntro());
		
		params.put("wb", user.getWb());
		params.put("wx", user.getWx());
		params.put("qq", user.getQq());
		
		params.put("trade", user.getTrade());
		
		params.put("v_birth", user.getVirtual_birth());
		params.put("v_name", user.getVirtual_name());
		params.put("v_sex", user.getVirtual_sex());
		params.put("v_address", user.getVirtual_address());
		params.put("v_intro", user.getVirtual_intro());
		
		params.put("v_wb", user.getVirtual_wb());
		params.put("v_wx", user.getVirtual_wx());
		params.put("v_qq", user.getVirtual_qq());
		
		params.put("v_trade", user.getVirtual_trade());
		
		
		client.post(MDSCConstants.MODIUSER, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String s = new String(responseBody);
						JSONObject ja = new JSONObject(s);
						String msg = ja.getString("msg");
						// Forwards the server's msg text as message 1 whatever it says, leaving
						// the caller to interpret success.
						handler.obtainMessage(1,msg).sendToTarget();
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
					}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onFinish() {
				handler.sendEmptyMessage(10);
			}
		});
	}

	/**
	 * 登录
	 * @param id
	 * @param psw
	 * @param handler
	 */
	@Override
	public void login(String id, String psw, final Handler handler) {
		if(!NetUtil.checkNet(SXApplication.CONTEXT)){
			handler.sendEmptyMessage(0);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("name", id);
		params.put("password", psw);
		
		client.post(MDSCConstants.LOGIN, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jb = new JSONObject(new String(responseBody));
					String res = (String) jb.get("msg");
					
					// Only an "ok" reply carries a user object; message 3 then carries a fully
					// filled User.
					if ("ok".equals(res)) {
						JSONObject o = (JSONObject) jb.get("user");
						User user = new User();
						user.setId(o.getString("identy"));
						user.setName(o.getString("name"));
						user.setTopPath(o.getString("img"));
						user.setVirtual_topPath(o.getString("v_img"));
						user.setVirtual_name(o.getString("v_name"));
						
						user.setSex(o.getString("sex"));
						user.setVirtual_sex(o.getString("v_sex"));
						user.setAddress(o.getString("address"));
						user.setVirtual_address(o.getString("v_address"));
						user.setIntro(o.getString("intro"));
						user.setVirtual_intro(o.getString("v_intro"));
						
						user.setBirth(o.getString("birth"));
						user.setVirtual_birth(o.getString("v_birth"));
						
						user.setWx(o.getString("wx"));
						user.setVirtual_wx(o.getString("v_wx"));
						user.setWb(o.getString("wb"));
						user.setVirtual_wb(o.getString("v_wb"));
						// The server spells the trade keys "trad" and "v_trad", unlike the "trade"
						// keys that modificationUser sends.
						user.setTrade(o.getString("trad"));
						user.setVirtual_trade(o.getString("v_trad"));
						user.setQq(o.getString("qq"));
						user.setVirtual_qq(o.getString("v_qq"));
						//返回用户
						handler.obtainMessage(3,user).sendToTarget();
					}else
						handler.obtainMessage(1, res).sendToTarget();
					
				} catch (JSONException e) {
					// A single missing key in the user object lands here, so an incomplete user
					// becomes message 2 rather than a partly filled User. A non-ok msg was already
					// sent as message 1 with its text.
					handler.obtainMessage(2).sendToTarget();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.obtainMessage(2).sendToTarget();
			}
			
			@Override
			public void onFinish() {
				handler.sendEmptyMessage(10);
			}
			
		});
		
	}

	
	/**
	 * 上传头像图片
	 * @param url
	 * @param file
	 * @param identy
	 * @param handler
	 * @param type
	 * @throws Exception
	 */
	@Override
	public void upLoadImage(String url, File file,String identy,final Handler handler,String type) throws Exception {
		if (!NetUtil.checkNet(SXApplication.CONTEXT)) {
			handler.sendEmptyMessage(0);
			return;
		}
		RequestParams params = new RequestParams();
		// The file goes in the multipart field uploadedfile; putting a File is what can throw
		// FileNotFoundException out of this method when the file is missing.
		params.put("uploadedfile", file);
		params.put("identy",identy);
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try {
					JSONObject ob = new JSONObject(str);
					String ok = ob.getString("msg");
					// Success uses message 5 carrying the new image path from "img"; an answer
					// other than "ok" is reported as 2, like a network failure.
					if ("ok".equals(ok)) {
						String img = ob.getString("img");
						handler.obtainMessage(5, img).sendToTarget();
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}


			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onFinish() {
				handler.sendEmptyMessage(10);

			}
		});
	}

	/**
	 * 添加关注
	 * @param url
	 * @param handler
	 * @param identy
	 * @param attentionID
	 * @param type
	 */
	@Override
	public void addAttentionPerson(String url, final Handler handler,String identy,final String attentionID, String type) {
		if (!NetUtil.checkNet(SXApplication.CONTEXT)) {
			handler.sendEmptyMessage(0);
			return;
		}
		RequestParams rp = new RequestParams();
		rp.add("identy", identy);
		// The person to follow goes under p_identy; attentionID is final so the callback can
		// return it with the result.
		rp.add("p_identy", attentionID);
		rp.add("type",type);
		client.post(url, rp,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try {
					JSONObject ob = new JSONObject(str);
					String msg = ob.getString("msg");
					Bundle b = new Bundle();
					b.putString("msg", msg);
					b.putString("attention", attentionID);
					// Uses code 2 for a result here, with a Bundle holding msg and the attention
					// id so the caller can tell which person the reply is for. In the other
					// methods, 2 means failure.
					handler.obtainMessage(2, b).sendToTarget();
				} catch (JSONException e) {

				}
			}
			// Only a parsed reply reaches the handler: onFailure and onFinish just defer to the
			// superclass, and a JSON error is dropped.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * 获取所有关注的人
	 * @param url
	 * @param handler
	 * @param pageNum
	 */
	@Override
	public void getAllAttentionPerson(String url, final Handler handler,String identy,int pageNum) {
		RequestParams params = new RequestParams();
		params.add("identy", identy);
		// The page number is sent as text, so 3 becomes "3".
		params.add("page", pageNum + "");

		client.post(url, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strs = new String(responseBody);
				System.out.println(strs);
				JSONObject ob;
				try {
					ob = new JSONObject(strs);
					String msg = ob.getString("msg");
					ArrayList<Person> persons = new ArrayList<>();
					// When msg is not "ok" the list stays empty and is still sent as message 1, so
					// an empty result and a refused request look alike to the caller.
					if ("ok".equals(msg)) {
						JSONArray arr = ob.getJSONArray("persons");
						for(int i = 0 ; i <arr.length();i++){
							Person p = new Person();
							JSONObject ob2 = arr.getJSONObject(i);
							p.setId(ob2.getString("identy"));
							p.setPath(ob2.getString("img"));
							p.setName(ob2.getString("name"));
							p.setTrade(ob2.getString("trad"));
							p.setIntro(ob2.getString("intro"));
							persons.add(p);
						}
					}
					handler.obtainMessage(1, persons).sendToTarget();
				} catch (JSONException e) {
					// Malformed JSON gives message 4, while a network failure gives 2 and the
					// finish callback gives 10.
					handler.obtainMessage(4).sendToTarget();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.obtainMessage(2).sendToTarget();
			}
			@Override
			public void onFinish() {
				handler.obtainMessage(10).sendToTarget();
			}
		});
	}

	/**
	 * 通过id获取个人信息
	 * @param url
	 * @param handler
	 * @param identy
	 */
	@Override
	public void getOtherUserMessage(String url, final Handler handler,String identy) {
		RequestParams params = new RequestParams();
		params.put("identy", identy);
		client.post(url,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// Message 10 is sent before parsing here, so it precedes the result message 0
				// instead of following it.
				handler.obtainMessage(10).sendToTarget();
				try {
					JSONObject js = new JSONObject(str);
					String ok = js.getString("msg");
					Person p = null;
					if ("ok".equals(ok)) {
						p = new Person();
						// Profile fields come from the "programs" array, and each element is
						// written into the same Person. With several elements the last one's
						// values win, and an empty array sends a Person with no fields set.
						JSONArray array = js.getJSONArray("programs");
						for(int i= 0 ; i<array.length();i++){
							JSONObject jb = array.getJSONObject(i);
							p.setName(jb.getString("name"));
							p.setPath(jb.getString("img"));
							p.setTrade(jb.getString("trad"));
							p.setIntro(jb.getString("intro"));
							p.setSex(jb.getString("sex"));
							p.setBirth(jb.getString("birth"));
							
							p.setAttCount(jb.getInt("att"));
							p.setCollCount(jb.getInt("coll"));
							p.setPubCount(jb.getInt("pub"));
						}
					}
					// Message 0 carries the Person, or null when msg is not "ok"; a JSON error
					// sends no result message at all.
					handler.obtainMessage(0,p).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				handler.obtainMessage(10).sendToTarget();
			}
		});
	}

}
