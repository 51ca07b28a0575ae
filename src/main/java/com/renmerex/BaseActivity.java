/*
 * Lets subclass activities show Singleton's shared progress dialog bound to themselves.
 */
package com.renmerex;

import android.app.Activity;

import com.renmerex.util.Singleton;

public class BaseActivity extends Activity {

	public void showProgress() {
		Singleton.getInstance().showProgressDialog(this);
	}
}
