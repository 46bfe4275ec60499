package com.fenvetec.app.activity;

/**
 * Asks for the phone and the SMS code before the password is reset (its screen comes with the
 * account issue's other screens).
 */
public class GetCheckNumberActivity extends BaseActivity {
	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
	}
}
