/*
 * Checks the two browser screens under Robolectric's WebView shadow, which records the last loaded
 * URL and the reload count without rendering. open builds the start intent with the url and title
 * extras both screens read. The tests cover the first load and title, the refresh item of the help
 * menu, the WebViewClient loading a tapped link itself, and the plugin browser's first load.
 */
package android.gree.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

	private static Intent open(Class<?> screen, String url, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url).putExtra("title", title);
	}

	@Test
	public void browserLoadsTheGivenUrlUnderTheGivenTitle() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				open(WebViewActivity.class, "https://help.example.com/faq.html", "FAQ")).setup().get();

		WebView webView = activity.findViewById(R.id.webview);
		assertEquals("https://help.example.com/faq.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("FAQ", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void refreshFromTheHelpMenuReloadsTheCurrentPage() {
		// The title passed is the app's help string, the title the help screen is opened with.
		String help = RuntimeEnvironment.getApplication().getString(R.string.GR_My_Normal_Help);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				open(WebViewActivity.class, "https://help.example.com/index.html?version=2", help)).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		// Navigating away first shows that refresh reloads the current page rather than the start
		// URL.
		webView.loadUrl("https://help.example.com/other.html");

		activity.findViewById(R.id.ll_bar_right).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.share_dropmenu_listview);
		// Item 1 of the drop-down list is the refresh entry; it calls reload, so the last loaded
		// URL stays the other page and the reload count becomes 1.
		menu.performItemClick(null, 1, 1);

		assertEquals("https://help.example.com/other.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void aTappedLinkIsLoadedOnceByTheScreenItself() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				open(WebViewActivity.class, "https://help.example.com/faq.html", "FAQ")).setup().get();
		WebView webView = activity.findViewById(R.id.webview);

		// Returning true tells the WebView not to load the link itself; the screen's client loads
		// it with loadUrl instead, so it is loaded once.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://help.example.com/other.html"));
		assertEquals("https://help.example.com/other.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void pluginBrowserLoadsTheGivenUrl() {
		PluginWebViewActvity activity = Robolectric.buildActivity(PluginWebViewActvity.class,
				open(PluginWebViewActvity.class, "http://127.0.0.1:8080/plugin/manual.html", null)).setup().get();

		assertEquals("http://127.0.0.1:8080/plugin/manual.html",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
