/*
 * Walks through registration, login, the user page and the settings screens, typing into forms and
 * clicking as a user would. It then checks what the app kept in Singleton's stored strings and
 * what the server returns from login.php. Steps that wait on the server use idleUntil, while
 * checks the form makes on its own are asserted right after the click. The password is secret12
 * throughout, which is what register and logIn leave the user with.
 */
package com.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.view.HomeActivity;
import com.renmerex.view.ModificationUserActivity;
import com.renmerex.view.RegistUserActivity;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UserJobsTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerChecksTheFormThenFillsDetailsAndLandsOnLogIn() throws Exception {
		register("taken");
		RegistUserActivity reg = Robolectric.buildActivity(RegistUserActivity.class).setup().get();
		// Each row gives name, password, repeated password and the expected toast; "short" has
		// five characters, under the seven the form asks for, while secret12 has eight.
		String[][] forms = { { "", "secret12", "secret12", "用户名不能为空" },
				{ "new", "", "secret12", "密码不能为空" }, { "new", "secret12", "secret13", "输入的密码不一样" },
				{ "new", "short", "short", "密码小于七位，重新输入" } };
		for (String[] f : forms) {
			type(reg, R.id.regist_name, f[0]);
			type(reg, R.id.regist_password, f[1]);
			type(reg, R.id.regist_password_word, f[2]);
			reg.findViewById(R.id.regist_ok).performClick();
			// There is no idling here, so each toast is shown by the click itself, without an
			// answer from the server.
			assertTrue(f[3], toasted(f[3]));
		}
		type(reg, R.id.regist_name, "taken");
		type(reg, R.id.regist_password, "secret12");
		type(reg, R.id.regist_password_word, "secret12");
		reg.findViewById(R.id.regist_ok).performClick();
		// "taken" passes the form and is refused only once the server's answer is in.
		idleUntil(() -> toasted("用户已存在"));

		// Only the name changes; both password fields still hold secret12 from the previous try.
		type(reg, R.id.regist_name, "新用户");
		reg.findViewById(R.id.regist_ok).performClick();
		idleUntil(() -> reg.isFinishing());
		// Registration ends on the details form, titled 填加详细信息 rather than with the settings
		// title.
		ModificationUserActivity details = next(reg, ModificationUserActivity.class);
		assertEquals("填加详细信息", text(details, R.id.tv_modi));
		type(details, R.id.user_area, "杭州");
		((RadioButton) details.findViewById(R.id.radio_female)).setChecked(true);
		details.findViewById(R.id.user_ok).performClick();
		idleUntil(() -> details.isFinishing());
		next(details, MainActivity.class);
		JSONObject user = post("login.php", "name", "新用户", "password", "secret12").getJSONObject("user");
		// The area typed is stored as v_address and the female button as 女.
		assertEquals("杭州", user.getString("v_address"));
		assertEquals("女", user.getString("sex"));
	}

	@Test
	public void logInStoresTheUserOrShowsWhyNot() throws Exception {
		String id = register("登录者");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.email, "登录者");
		type(login, R.id.password, "wrong-password");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> toasted("密码错误"));
		// A wrong password leaves the login screen open; only a successful login finishes it.
		assertFalse(login.isFinishing());
		type(login, R.id.password, "secret12");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> login.isFinishing());
		// The logged-in user is kept in Singleton: the id as register returned it, and v_name
		// equal to the name.
		assertEquals(id, Singleton.getInstance().findString("id"));
		assertEquals("登录者", Singleton.getInstance().findString("v_name"));
	}

	@Test
	public void userPageSwitchesBetweenRealAndVirtualProfile() throws Exception {
		logIn("真名");
		// Changed only in Singleton, so the user page must read the virtual name and intro from
		// there.
		Singleton.getInstance().saveString("v_name", "化名");
		Singleton.getInstance().saveString("v_intro", "虚拟简介");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.userbutton).performClick();
		// The real name shows until the virtual radio button is checked; the intro then carries
		// the 简介： prefix.
		assertEquals("真名", text(home, R.id.user_name));
		((RadioButton) home.findViewById(R.id.user_radio_v)).setChecked(true);
		assertEquals("化名", text(home, R.id.user_name));
		assertEquals("简介：虚拟简介", text(home, R.id.user_intro));
	}

	@Test
	public void settingsEditRealProfileWithUploadedPhotoAndVirtualProfile() throws Exception {
		String id = logIn("旧名");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.setting).performClick();

		home.findViewById(R.id.relative2).performClick();
		ModificationUserActivity real = next(home, ModificationUserActivity.class);
		real.findViewById(R.id.user_imageview).performClick();
		// The dialog item at index 1 starts an activity for a result, which the test answers with
		// an 80 × 80 bitmap in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(real).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		shadowOf(real).receiveResult(pick, Activity.RESULT_OK, picked);
		type(real, R.id.user_name, "新名");
		real.findViewById(R.id.user_ok).performClick();
		// img is filled only after the upload, so waiting for it as well as for the finish covers
		// the upload.
		idleUntil(() -> real.isFinishing() && !Singleton.getInstance().findString("img").isEmpty());
		assertEquals("新名", Singleton.getInstance().findString("name"));
		JSONObject user = post("login.php", "name", "新名", "password", "secret12").getJSONObject("user");
		assertEquals(Singleton.getInstance().findString("img"), user.getString("img"));
		// The stored img path, appended to MDSCConstants.URL, must serve a non-empty file, which
		// shows the photo is on the server.
		assertTrue(new URL(MDSCConstants.URL + user.getString("img")).openStream().readAllBytes().length > 0);

		home.findViewById(R.id.relative2_1).performClick();
		ModificationUserActivity virtual = next(home, ModificationUserActivity.class);
		assertEquals("修改屌丝个人资料", text(virtual, R.id.tv_modi));
		type(virtual, R.id.user_qq, "10086");
		virtual.findViewById(R.id.user_brith).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the field must read 2000-03-05.
		picker.updateDate(2000, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "2000-03-05".equals(text(virtual, R.id.user_brith)));
		virtual.findViewById(R.id.user_ok).performClick();
		idleUntil(() -> virtual.isFinishing());
		assertEquals("10086", Singleton.getInstance().findString("v_qq"));
		assertEquals("2000-03-05", Singleton.getInstance().findString("v_birth"));
		assertEquals("10086", post("login.php", "name", "新名", "password", "secret12")
				.getJSONObject("user").getString("v_qq"));
		// Editing both profiles leaves the stored user id unchanged.
		assertEquals(id, Singleton.getInstance().findString("id"));
	}

	@Test
	public void settingsExitClearsStoredUser() throws Exception {
		logIn("要退出的");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.setting).performClick();
		home.findViewById(R.id.setting_exit).performClick();
		// Exit empties the stored id, finishes the home screen and opens no other screen, not even
		// the login one.
		assertEquals("", Singleton.getInstance().findString("id"));
		assertTrue(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void virtualProfileShowsAndKeepsVirtualWeChatAndSex() throws Exception {
		String id = register("双面人");
		// Real and virtual fields get different values, so any mix-up between them shows in the
		// checks below.
		post("update.php", "identy", id, "name", "双面人", "sex", "男", "wx", "real_wx",
				"v_name", "化身", "v_sex", "女", "v_wx", "virtual_wx");
		// Logs in through the login screen so that Singleton takes the virtual fields from the
		// server's answer.
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.email, "双面人");
		type(login, R.id.password, "secret12");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> login.isFinishing());
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.setting).performClick();
		home.findViewById(R.id.relative2_1).performClick();
		ModificationUserActivity virtual = next(home, ModificationUserActivity.class);
		assertEquals("virtual_wx", text(virtual, R.id.user_weixin));
		assertTrue(((RadioButton) virtual.findViewById(R.id.radio_female)).isChecked());
		// Saving without changes must keep the virtual WeChat and sex, and leave the real sex and
		// wx untouched on the server.
		virtual.findViewById(R.id.user_ok).performClick();
		idleUntil(() -> virtual.isFinishing());
		assertEquals("女", Singleton.getInstance().findString("v_sex"));
		assertEquals("virtual_wx", Singleton.getInstance().findString("v_wx"));
		JSONObject user = post("login.php", "name", "双面人", "password", "secret12").getJSONObject("user");
		assertEquals("女", user.getString("v_sex"));
		assertEquals("virtual_wx", user.getString("v_wx"));
		assertEquals("男", user.getString("sex"));
		assertEquals("real_wx", user.getString("wx"));
	}
}
