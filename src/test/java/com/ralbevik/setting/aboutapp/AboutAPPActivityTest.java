/*
 * Checks the about screen, opened from settings before each test. It covers the version label, the
 * update check answered by the cloud, the store and agreement links, and a hidden switch to the
 * test servers worked by repeated taps on the bar's right item. That switch changes process-wide
 * HttpApi settings and signs the user out. For that reason tearDown turns both debug flags off and
 * signs out before stopping the cloud.
 */
package com.ralbevik.setting.aboutapp;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.gree.api.HttpApi;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.SpUtil;
import android.net.Uri;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.SettingActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class AboutAPPActivityTest {
	private CloudServer cloud;
	private AboutAPPActivity about;

	@Before
	public void openAboutFromSettings() throws Exception {
		cloud = startCloud();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_about_APP).performClick();
		about = open(nextScreen(setting));
	}

	@After
	public void tearDown() {
		HttpApi.getInstance().setDebug(false);
		HttpApi.getInstance().setPluginDebug(false);
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	private String version() {
		return ((TextView) about.findViewById(R.id.tv_versionCode)).getText().toString();
	}

	@Test
	public void showsTheVersionAndChecksForANewerOneThroughTheHost() throws Exception {
		// The label joins the app name and the version 1.0 with two spaces.
		assertEquals("Smart Home  1.0", version());
		// The cloud now reports a higher version code, 99, named "9.9" and marked as forced.
		cloud.appVersionCode = 99;
		cloud.appVersionName = "9.9";
		cloud.appUpdateForced = true;

		about.findViewById(R.id.tv_check_new_version).performClick();
		// The check reaches the cloud asynchronously, so the dialog appears only after the answer.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = dialog.findViewById(com.source.china.R.id.tv_dialog_content);
		assertTrue(content.getText().toString().contains("9.9"));
		// A forced update can't be put off: Back leaves it showing.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void storePageOpensWhenAStoreIsInstalledAndTheAgreementInTheBrowser() {
		about.findViewById(R.id.tv_goto_score).performClick();
		// With no store installed, the market intent resolves to nothing and a toast says so.
		assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "StoreActivity";
		// The store check resolves this fixed market intent, not the one finally launched, which
		// names the app's own package.
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(
				new Intent().setData(Uri.parse("market://details?id=android.browser")), store);
		about.findViewById(R.id.tv_goto_score).performClick();
		Intent market = nextScreen(about);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.talveren.greesmarthome", market.getDataString());

		about.findViewById(R.id.tv_server_agreement).performClick();
		Intent agreement = nextScreen(about);
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("file:///android_asset/Gree_User_Agreement.html", agreement.getStringExtra("url"));
		assertEquals("User agreement", agreement.getStringExtra("title"));
	}

	@Test
	public void hiddenSwitchSignsOutAndUsesTheTestServers() throws Exception {
		AccountPaths.of(cloud).addAccount("dave", "13800000004", "", "secret4");
		signIn(cloud, "13800000004", "secret4");
		// Stored before the switch, this debug REST host is what the switch is expected to adopt.
		SpUtil.put(RuntimeEnvironment.getApplication(), HttpApi.SETTING_DEBUG_REST_HOST, "http://127.0.0.1:1");

		// From a fresh screen, nine taps turn debug mode on.
		for (int i = 0; i < 9; i++) {
			about.findViewById(com.source.china.R.id.ll_bar_right).performClick();
		}
		assertTrue(HttpApi.getInstance().isDebug());
		assertTrue(SpUtil.getIsDebug(about));
		assertEquals("http://127.0.0.1:1", HttpApi.getInstance().getRestApiHost());
		// Switching servers also signs the user out, and the label gains " debug".
		assertFalse(GreeAccountApplication.getAccount().isLogin());
		assertEquals("Smart Home  1.0 debug", version());
		assertEquals("Switched to the test servers", ShadowToast.getTextOfLatestToast());

		// Eight more taps switch back, and the host returns to the cloud's own.
		for (int i = 0; i < 8; i++) {
			about.findViewById(com.source.china.R.id.ll_bar_right).performClick();
		}
		assertFalse(HttpApi.getInstance().isDebug());
		assertEquals(cloud.host(), HttpApi.getInstance().getRestApiHost());
		assertEquals("Smart Home  1.0", version());
	}
}
