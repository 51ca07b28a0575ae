/*
 * Lets the user edit one of two stored profiles, or fill in details for a new account, then sends
 * the result to the server and optionally uploads a new avatar. The "identity" extra picks the
 * mode: "0" edits the keys without a prefix, "1" edits the "v_"-prefixed keys, and "2" builds both
 * sets from the same inputs using the id and name passed in the intent. The form is prefilled from
 * Singleton, the avatar comes from the camera-and-crop or gallery flow into the file field, and
 * the OK button starts the upload and modiUser. The replies reach the handler, which writes the
 * edited values back into Singleton, broadcasts the change and closes the screen.
 */
package com.renmerex.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerex.BaseActivity;
import com.renmerex.MainActivity;
import com.renmerex.R;
import com.renmerex.entity.User;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class ModificationUserActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,DatePickerDialog.OnDateSetListener {
	/**
	 * Request codes for startActivityForResult. The crop launched after a camera shot also uses
	 * PHOTO_PICKED_WITH_DATA, so gallery picks and crops return through the same branch.
	 */
	private final static int CAMERA_WITH_DATA = 0;
	private final static int PHOTO_PICKED_WITH_DATA = 1;

	private EditText etName, etArea, etIntro, etWeibo, etQQ,
			etWeixin, etTrade;
	private Button btnOk;
	private RadioGroup rgSex;
	private RadioButton rbMale, rbFemale, rbNeutral;
	private ImageView userImage;
	private TextView tvName,etBirth;
	/**
	 * The compressed avatar written in onActivityResult. It stays null until a photo has been
	 * picked or cropped, and it is passed as is to upLoadImage.
	 */
	File file;
	private String identity;
	private ServiceContext service;
	private Singleton singleton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which adds the content. initView
		// must run before the title text and setDataView, because both use the views it looks up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modification_user);
		identity = getIntent().getStringExtra("identity");
		initView();
		service = ServiceContext.getServiceContext();
		if("0".equals(identity)){
			tvName.setText("修改真实个人资料");
		}else if("1".equals(identity)){
			tvName.setText("修改屌丝个人资料");
		}else if("2".equals(identity)){
			tvName.setText("填加详细信息");
			findViewById(R.id.linerlayout1).setVisibility(View.GONE);
		}
		setDateListeners();
		setDataView(identity);
	}
	/**
	 * Fills the form from Singleton for modes "0" and "1". Mode "2" leaves every field empty.
	 * Checking a radio button fires onCheckedChanged, which was already registered in initView, so
	 * the sex field ends up matching the stored value. Any stored value other than 男 or 女 selects
	 * the neutral button and therefore becomes "特别".
	 */
	private void setDataView(String identity){
		if ("0".equals(identity)) {
			etName.setText(singleton.findString("name"));
			String sex = singleton.findString("sex");
			if ("男".equals(sex)) {
				rbMale.setChecked(true);
			} else if ("女".equals(sex)) {
				rbFemale.setChecked(true);
			} else {
				rbNeutral.setChecked(true);
			}

			etArea.setText(singleton.findString("address"));
			etIntro.setText(singleton.findString("intro"));
			etBirth.setText(singleton.findString("birth"));
			etQQ.setText(singleton.findString("qq"));
			etWeibo.setText(singleton.findString("wb"));
			etWeixin.setText(singleton.findString("wx"));
			etTrade.setText(singleton.findString("trad"));
			// The stored "img" value is a path relative to MDSCConstants.URL, so the two are
			// joined to form the address the image loader fetches.
			ImageLoader.getInstance().displayImage(
					MDSCConstants.URL+singleton.findString("img"), userImage);
		} else if ("1".equals(identity)) {
			etName.setText(singleton.findString("v_name"));
			String sex = singleton.findString("v_sex");
			if ("男".equals(sex)) {
				rbMale.setChecked(true);
			} else if ("女".equals(sex)) {
				rbFemale.setChecked(true);
			} else {
				rbNeutral.setChecked(true);
			}
			
			etArea.setText(singleton.findString("v_address"));
			etIntro.setText(singleton.findString("v_intro"));
			etBirth.setText(singleton.findString("v_birth"));
			etQQ.setText(singleton.findString("v_qq"));
			etWeibo.setText(singleton.findString("v_wb"));
			etWeixin.setText(singleton.findString("v_wx"));
			etTrade.setText(singleton.findString("v_trad"));
			ImageLoader.getInstance().displayImage(
					MDSCConstants.URL+singleton.findString("v_img"), userImage);
		}
	}

	


	private void initView() {
		// The listener on the sex group is attached here, before setDataView checks a button, so
		// the first stored value is also copied into the sex field.
		singleton = Singleton.getInstance();
		etName = (EditText) findViewById(R.id.user_name);
		rgSex = (RadioGroup) findViewById(R.id.radiogroup1);
		rgSex.setOnCheckedChangeListener(this);
		rbMale = (RadioButton) findViewById(R.id.radio_male);
		rbFemale = (RadioButton) findViewById(R.id.radio_female);
		rbNeutral = (RadioButton) findViewById(R.id.radio_neutral);
		etArea = (EditText) findViewById(R.id.user_area);
		etIntro = (EditText) findViewById(R.id.user_jianjie);
		etBirth = (TextView) findViewById(R.id.user_brith);
		etWeibo = (EditText) findViewById(R.id.user_weibo);
		etQQ = (EditText) findViewById(R.id.user_qq);
		etWeixin = (EditText) findViewById(R.id.user_weixin);
		btnOk = (Button) findViewById(R.id.user_ok);
		btnOk.setOnClickListener(this);
		userImage = (ImageView) findViewById(R.id.user_imageview);
		userImage.setOnClickListener(this);
		etTrade = (EditText) findViewById(R.id.user_trade);
		tvName=(TextView)findViewById(R.id.tv_modi);
	}

	@Override
	public void onClick(View v) {
		User user = null;
		switch (v.getId()) {
		case R.id.user_imageview:

			// The item order matters: index 0 opens the camera and index 1 opens the gallery, and
			// the inner switch depends on that order.
			new android.app.AlertDialog.Builder(this)
					.setTitle("选择相片")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(new String[] { "拍照", "相册" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										getPicFromCapture();
										break;
									case 1:
										getPicFromContent();
										break;
									default:
										break;
									}

								}
							}).setNegativeButton("取消", null).show();

			break;
		case R.id.user_ok:

			// In mode "0" the unprefixed fields come from the form and the "v_" fields are copied
			// unchanged from Singleton, so the server receives a complete record with only one
			// half edited. Mode "1" does the reverse.
			if ("0".equals(identity)) {
				user = new User();
				user.setId(singleton.findString("id"));
				user.setName(etName.getText().toString());
				user.setVirtual_name(singleton.findString("v_name"));
				user.setSex(sex);
				user.setVirtual_sex(singleton.findString("v_sex"));
				user.setAddress(etArea.getText().toString());
				user.setVirtual_address(singleton.findString("v_address"));
				user.setIntro(etIntro.getText().toString());
				user.setVirtual_intro(singleton.findString("v_intro"));
				user.setBirth(etBirth.getText().toString());
				user.setVirtual_birth(singleton.findString("v_birth"));
				user.setWb(etWeibo.getText().toString());
				user.setVirtual_wb(singleton.findString("v_wb"));
				user.setQq(etQQ.getText().toString());
				user.setVirtual_qq(singleton.findString("v_qq"));
				user.setWx(etWeixin.getText().toString());
				user.setVirtual_wx(singleton.findString("v_wx"));
				user.setTrade(etTrade.getText().toString());
				user.setVirtual_trade(singleton.findString("v_trad"));
				// Any exception from the avatar upload is ignored, so the profile update below
				// still runs. A successful upload reports its URL through handler message 5.
				try {
					service.upLoadImage(MDSCConstants.UPLOAD_IMAGE,
							file, singleton.findString("id"), handler,"0");
				} catch (Exception e) {
				}

			} else if ("1".equals(identity)) {
				user = new User();
				user.setId(singleton.findString("id"));
				user.setName(singleton.findString("name"));
				user.setVirtual_name(etName.getText().toString());
				user.setSex(singleton.findString("sex"));
				user.setVirtual_sex(sex);
				user.setAddress(singleton.findString("address"));
				user.setVirtual_address(etArea.getText().toString());
				user.setIntro(singleton.findString("intro"));
				user.setVirtual_intro(etIntro.getText().toString());
				user.setBirth(singleton.findString("birth"));
				user.setVirtual_birth(etBirth.getText().toString());
				user.setWb(singleton.findString("wb"));
				user.setVirtual_wb(etWeibo.getText().toString());
				user.setQq(singleton.findString("qq"));
				user.setVirtual_qq(etQQ.getText().toString());
				user.setWx(singleton.findString("wx"));
				user.setVirtual_wx(etWeixin.getText().toString());
				user.setTrade(singleton.findString("trad"));
				user.setVirtual_trade(etTrade.getText().toString());
				try {
					service.upLoadImage(MDSCConstants.UPLOAD_IMAGE,
							file, singleton.findString("id"), handler,"1");
				} catch (Exception e) {
				}

			} else if ("2".equals(identity)) {
				user = new User();
				// Mode "2" has no stored profile yet. The id and name come from the launching
				// intent, and each input fills both the plain and the "v_" field. The upload type
				// passed here is "0", not "2".
				String n=getIntent().getStringExtra("name");
				user.setId(getIntent().getStringExtra("id"));
				user.setName(n);
				user.setVirtual_name(n);
				user.setSex(sex);
				user.setVirtual_sex(sex);
				user.setAddress(etArea.getText().toString());
				user.setVirtual_address(etArea.getText().toString());
				user.setIntro(etIntro.getText().toString());
				user.setVirtual_intro(etIntro.getText().toString());
				user.setBirth(etBirth.getText().toString());
				user.setVirtual_birth(etBirth.getText().toString());
				user.setWb(etWeibo.getText().toString());
				user.setVirtual_wb(etWeibo.getText().toString());
				user.setQq(etQQ.getText().toString());
				user.setVirtual_qq(etQQ.getText().toString());
				user.setWx(etWeixin.getText().toString());
				user.setVirtual_wx(etWeixin.getText().toString());
				user.setTrade(etTrade.getText().toString());
				user.setVirtual_trade(etTrade.getText().toString());
				try {
					service.upLoadImage(MDSCConstants.UPLOAD_IMAGE,
							file, getIntent().getStringExtra("id"), handler,"0");
				} catch (Exception e) {
				}

			}
			// The progress shown here is hidden only when the service sends handler message 10.
			showProgress();
			service.modiUser(user,handler);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Log.i("gp", "照相机回来了吗");
				// A camera result is not used directly. It is sent on to the crop activity, and
				// the cropped Bitmap returns later as PHOTO_PICKED_WITH_DATA.
				doCropPhoto();
				break;
			case PHOTO_PICKED_WITH_DATA:
				Log.i("gp", "相机回来了吗");
				// Both the gallery intent and the crop intent set return-data to true, so the
				// picked image arrives as a Bitmap in the "data" extra instead of as a Uri.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 75 and copied through a 2048-byte
				// buffer into amnbs.jpg on external storage. Any earlier file with that name is
				// deleted first, so the upload always sends the latest pick.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				InputStream is = new ByteArrayInputStream(
						stream.toByteArray());
				file = new File(Environment.getExternalStorageDirectory()
						+ "/amnbs.jpg");
				boolean b = file.exists();
				if (!b) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (b) {
					file.delete();
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[2048];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					is.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The preview shows the in-memory bitmap, so it appears even if writing the file
				// failed.
				userImage.setImageBitmap(photo);
				break;

			}
		}
	}

	// 设置需要裁剪的参数
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks the system crop activity for a square crop, because aspectX and aspectY are both 1.
		// The output is 80 by 80 pixels and is returned inline as a Bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	// 裁剪头像的绝对路径
	protected void doCropPhoto() {
		try {
			// This must be the same temp.jpg path that getPicFromCapture hands to the camera as
			// EXTRA_OUTPUT, or the crop would open a different file.
			final File path = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			final Intent intent = getCropImageIntent(Uri.fromFile(path));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	// 请求Gallery程序
	private void getPicFromContent() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		// The gallery request carries the same crop extras as getCropImageIntent, so a picked
		// photo can come back already cropped to 80 by 80.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 拍照获取图片
	 */
	@SuppressLint("ShowToast")
	private void getPicFromCapture() {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// The photo is saved to external storage, so the camera is launched only when that storage
		// is mounted. Otherwise a toast is shown.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "temp.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Holds the sex value sent to the server. It starts as 男 and is kept up to date by
	 * onCheckedChanged. In mode "2" nothing is prefilled, so this default is used until a button
	 * is checked.
	 */
	private String sex="男";
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to the text value. The neutral button maps to "特别", which
		// setDataView later reads back as neutral.
		if (rbMale.getId() == checkedId) { // 男
			sex = "男";
		}
		if (rbFemale.getId() == checkedId) { // 女
			sex = "女";
		}
		if (rbNeutral.getId() == checkedId) { // 中性
			sex = "特别";
		}
	}
	/**
	 * Receives service replies on the main thread. Message 0 means there is no network, 2 means
	 * the remote call failed, 1 carries the result of modiUser, 5 carries the uploaded image URL,
	 * and 10 hides the progress indicator.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				StringUtil.show(ModificationUserActivity.this, "需要连接网络。。。");
				break;
			case 2:
				StringUtil.show(ModificationUserActivity.this, "远程连接失败。。。请重新连接");
				break;
			case 1:
				String result = (String) msg.obj;
				// Any result other than "ok" leaves the screen open and changes nothing.
				if ("ok".equals(result)) {
					if("2".equals(identity)){
						StringUtil.show(ModificationUserActivity.this, "ok");
						startActivity(new Intent(ModificationUserActivity.this, MainActivity.class));
					}else if("1".equals(identity)){
						// The stored copy is updated from the form only after the server has
						// confirmed, so a failed update keeps the old values. The broadcast lets
						// other screens reload them.
						singleton.saveString("v_name", etName.getText().toString());
						singleton.saveString("v_sex", sex);
						singleton.saveString("v_address", etArea.getText().toString());
						singleton.saveString("v_intro", etIntro.getText().toString());
						singleton.saveString("v_birth", etBirth.getText().toString());
						singleton.saveString("v_wb", etWeibo.getText().toString());
						singleton.saveString("v_wx", etWeixin.getText().toString());
						singleton.saveString("v_qq", etQQ.getText().toString());
						singleton.saveString("v_trad", etTrade.getText().toString());
						
						Intent intent=new Intent(MDSCConstants.ACTION_MODIFICATION_USER);
						sendBroadcast(intent);
					}else if("0".equals(identity)){
						singleton.saveString("name", etName.getText().toString());
						singleton.saveString("sex", sex);
						singleton.saveString("address", etArea.getText().toString());
						singleton.saveString("intro", etIntro.getText().toString());
						singleton.saveString("birth", etBirth.getText().toString());
						singleton.saveString("wb", etWeibo.getText().toString());
						singleton.saveString("wx", etWeixin.getText().toString());
						singleton.saveString("qq", etQQ.getText().toString());
						singleton.saveString("trad", etTrade.getText().toString());
						Intent intent=new Intent(MDSCConstants.ACTION_MODIFICATION_USER);
						sendBroadcast(intent);
					}
					// The activity closes after every "ok" result. In mode "2" that happens right
					// after MainActivity is started.
					ModificationUserActivity.this.finish();
				}

				break;
			case 5:
				String url = (String) msg.obj;
				// The returned URL replaces "img" or "v_img", depending on the mode. Mode "2"
				// stores no image key.
				if (url != null) {
					if("0".equals(identity)){
						singleton.saveString("img", url);
					}else if("1".equals(identity)){
						singleton.saveString("v_img", url);
					}
				} else {
					StringUtil.show(ModificationUserActivity.this, "上传失败");
				}

				break;
			case 10:
				singleton.dismissProgress();
				break;
			}
		}

	};

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Formats the date as year-month-day with a two-digit month and day. The picker's month
		// starts at zero, so 1 is added first. For example, monthOfYear 2 and dayOfMonth 5 give
		// the text ending "-03-05".
		etBirth.setText(new StringBuilder()
		.append(year).append("-")
		.append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
		: (monthOfYear + 1))
		.append("-")
		.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());
	}
	/**
	 * Opens a date picker when the birth field is tapped. The picker always starts at today's
	 * date, not at the date shown in the field, and the chosen date is delivered to onDateSet
	 * because the activity is passed as the listener.
	 */
	public void setDateListeners() {

		/** 设置点击按钮时响应展示日历事件 */
		etBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取日历实例，一般使用Calendar.getInstance()方法
				Calendar c = Calendar.getInstance();
				// 获取年
				int year = c.get(Calendar.YEAR);
				// 获取月，从0开始计算，所以计算的时候要加1
				int monthOfYear = c.get(Calendar.MONTH);
				// 获取日
				int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
				// 实例化日期对话框
				DatePickerDialog dpd = new DatePickerDialog(
						ModificationUserActivity.this,
						ModificationUserActivity.this, year,
						monthOfYear,
						dayOfMonth);
				// 显示对话框
				dpd.show();
			}
		});

	}
}
