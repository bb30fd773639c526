/*
 * Checks that the mall and discovery fragments load or launch the expected pages under
 * Robolectric. Each test starts a cloud server with one registered account and builds a bare
 * FragmentActivity to host the fragment under test. The shadows record started activities and
 * loaded URLs instead of running them, so the checks read intents and URLs straight from the
 * shadows. Teardown signs out and stops the server so no account or server outlives a test.
 */
package com.ralbevik.headpage.main;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gree.common.webview.WebViewActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.web.MallWebViewActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class MallAndDiscoveryTest {
	/**
	 * Started fresh for each test; its host() prefixes every URL the tests expect.
	 */
	private CloudServer cloud;
	/**
	 * Fragments attach to this activity's content view, and any activity they start is recorded on
	 * its shadow for getNextStartedActivity.
	 */
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		// Only the first test signs in with this account; the other two run signed out.
		AccountPaths.of(cloud).addAccount("erin", "13800000005", "erin@example.com", "secret5");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The signed-in account is held by the application, not the test, so it is cleared here to
		// keep it from reaching the next test.
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	private <T extends Fragment> T show(T fragment) {
		// commitNow attaches the fragment synchronously, so getView() is non-null as soon as show
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void mallPageAndItsLinksCarryTheSignedInUsersToken() throws Exception {
		// Signing in first gives AccountApi the token that the page URL and search link are
		// expected to end with.
		signIn(cloud, "13800000005", "secret5");
		MallFragment mall = show(new MallFragment());
		WebView page = (WebView) mall.getView().findViewById(R.id.greesmarthome_webview);
		// The shadow reports the URL the WebView was asked to load; nothing is fetched.
		String loaded = shadowOf(page).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(cloud.host() + "/mall/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd"));
		assertTrue(loaded, loaded.endsWith("&token=" + AccountApi.getToken()));

		// Search does not load in place: it starts MallWebViewActivity and passes the
		// token-bearing URL in the "url" extra.
		mall.getView().findViewById(R.id.tv_search).performClick();
		Intent search = shadowOf(host).getNextStartedActivity();
		assertEquals(MallWebViewActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getStringExtra("url").endsWith("&token=" + AccountApi.getToken()));
	}

	@Test
	public void aMallPageThatNeedsSignInSendsASignedOutUserToSignIn() {
		// Signed out here; the activity gets its page through the "url" and "title" extras, as the
		// search link in the first test does.
		Intent intent = new Intent(host, MallWebViewActivity.class);
		intent.putExtra("url", cloud.host() + "/mall/home");
		intent.putExtra("title", "Mall");
		MallWebViewActivity screen = Robolectric.buildActivity(MallWebViewActivity.class, intent).setup().get();
		WebView page = (WebView) screen.findViewById(com.source.china.R.id.webview);

		// Calling the WebViewClient directly imitates the page following a link; an order-item
		// link is expected to start the login activity, named by string.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, cloud.host() + "/mall/WapOrderitemdisplayView?storeId=1");
		assertEquals("com.ralbevik.account.login.LoginActivity",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A product link needs no sign-in, so the same WebView loads it unchanged.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, cloud.host() + "/mall/Product?id=1");
		assertEquals(cloud.host() + "/mall/Product?id=1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void discoveryBannerAndServiceLinksOpenTheirPages() {
		DiscoveryFragment discovery = show(new DiscoveryFragment());
		ConvenientBanner banner = (ConvenientBanner) discovery.getView().findViewById(R.id.convenientBanner);
		// The banner's first page opens WebViewActivity with a fixed address in "url".
		banner.getCurrentPage().performClick();
		Intent virtual = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), virtual.getComponent().getClassName());
		assertEquals("https://experience.example/content/wechat/main.html", virtual.getStringExtra("url"));

		// Moving to page 1 checks that a second page launches a native activity instead of a web
		// page.
		banner.setCurrentItem(1);
		banner.getCurrentPage().performClick();
		assertEquals("com.ralbevik.scene.SceneIntroduce.SceneIntroduceActivity",
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// The service entry also opens a page by URL, read from the "url" extra.
		discovery.getView().findViewById(R.id.ll_server_timer).performClick();
		Intent service = shadowOf(host).getNextStartedActivity();
		assertEquals("http://service.example:7909/hjzx/bx/addbx.jsp?source=app", service.getStringExtra("url"));
	}
}
