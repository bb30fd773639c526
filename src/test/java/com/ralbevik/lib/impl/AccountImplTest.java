/*
 * Checks the account store against a local CloudServer. setUp registers two listeners on the
 * account component and adds the user carol. Each test then stores a sign-in answer fetched from
 * that server and reads the state back, both through the component's string-named calls and
 * through GreeAccountApplication.getAccount(). Listener events land in heard in the order they
 * fire, so each test compares the whole sequence. tearDown removes the same listener objects setUp
 * added and then stops the server.
 */
package com.ralbevik.lib.impl;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.protocol.beans.UserAccountBean;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class AccountImplTest {
	private CloudServer cloud;
	private GreeProtocol component;
	/**
	 * Holds the events in firing order; ArrayList's toString gives the "[in, nickname, out]" form
	 * the tests compare against.
	 */
	private final List<String> heard = new ArrayList<>();
	/**
	 * Records sign-in as "in" and sign-out as "out". It is held in a field so tearDown can remove
	 * the very instance setUp added.
	 */
	private final OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginIn() {
			heard.add("in");
		}

		@Override
		public void loginOut() {
			heard.add("out");
		}
	};
	private final OnModifyNicknameListener nicknameListener = () -> heard.add("nickname");

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		// Looks up the account component by name in the shared register. Every call passes "test",
		// then a method name and its arguments, and returns a plain Object that the tests cast.
		component = ComponentRegister.getInstance().getComponent("com.ralbevik.account");
		component.call("test", "setLoginListener", loginListener);
		component.call("test", "setModifyNicknameListener", nicknameListener);
		// Sets carol's nickname on the server's record, so after sign-in "Carol" has to come from
		// the cloud.
		AccountPaths.of(cloud).addAccount("carol", "13700000001", "", "secret3").nickname = "Carol";
	}

	@After
	public void stop() {
		component.call("test", "removeLoginListener", loginListener);
		component.call("test", "removeModifyNicknameListener", nicknameListener);
		cloud.stop();
	}

	@Test
	public void theStoreKeepsTheSignInAndSignsOut() throws Exception {
		JsonObject answer = signInAnswer();
		// Storing the answer is what signs in: it fires "in", and the component then reports the
		// token, nickname and uid taken from that same answer.
		GreeAccountApplication.getAccount().saveLogin(answer.toString(), AccountInterface.LOGIN_BY_NAME, "carol");

		assertTrue((Boolean) component.call("test", "isLogin"));
		assertEquals(answer.get("token").getAsString(), component.call("test", "getToken"));
		assertEquals("Carol", component.call("test", "getNickName"));
		UserAccountBean user = (UserAccountBean) component.call("test", "getUserAccountInfo");
		assertEquals(answer.get("uid").getAsLong(), user.getUserId());

		GreeAccountApplication.getAccount().setUserNickname("Caz");
		GreeAccountApplication.getAccount().logout();

		assertFalse((Boolean) component.call("test", "isLogin"));
		// After logout the user id reads 0, while the login name given to saveLogin stays.
		assertEquals(0L, GreeAccountApplication.getAccount().getUserId());
		// The sign-in screen offers the name typed last.
		assertEquals("carol", GreeAccountApplication.getAccount().getLoginName());
		assertEquals("[in, nickname, out]", heard.toString());
	}

	@Test
	public void aTokenTheCloudRefusesSignsTheUserOut() throws Exception {
		GreeAccountApplication.getAccount().saveLogin(signInAnswer().toString(), AccountInterface.LOGIN_BY_NAME, "carol");
		cloud.revokeTokens(String.valueOf(GreeAccountApplication.getAccount().getUserId()));

		// The refresh finishes later, hence the wait. The refused token ends in a sign-out with no
		// "nickname" event in between.
		GreeAccountApplication.getAccount().refreshUserInfo(null);

		waitUntil(() -> !GreeAccountApplication.getAccount().isLogin());
		assertEquals("[in, out]", heard.toString());
	}

	@Test
	public void aGoodTokenReloadsTheUsersFields() throws Exception {
		GreeAccountApplication.getAccount().saveLogin(signInAnswer().toString(), AccountInterface.LOGIN_BY_NAME, "carol");
		// Changes the record on the server after sign-in, so only a reload can bring "Caroline" to
		// the app.
		AccountPaths.of(cloud).find("carol").nickname = "Caroline";

		GreeAccountApplication.getAccount().refreshUserInfo(null);

		waitUntil(() -> "Caroline".equals(GreeAccountApplication.getAccount().getUserNickname()));
		assertTrue(GreeAccountApplication.getAccount().isLogin());
		assertEquals("[in, nickname]", heard.toString());
	}

	/** The cloud's answer to signing in as carol, as the sign-in screen gets it. */
	private JsonObject signInAnswer() throws Exception {
		// Starts the body from the app's own request builder for the login URL, then adds carol's
		// name and password.
		JsonObject body = AccountImpl.request("", ApiUrls.LOGIN_URL);
		body.addProperty("user", "carol");
		body.addProperty("psw", "secret3");
		// A one-element array lets the anonymous listener hand the reply back to this method.
		final String[] answer = new String[1];
		AccountImpl.post(ApiUrls.LOGIN_URL, body, new OnRequestListener() {
			@Override
			public void onOk(String result) {
				answer[0] = result;
			}

			@Override
			public void onFail() {
				// On failure this stores "{}", so the wait below still ends and the callers'
				// asserts fail instead of hanging.
				answer[0] = "{}";
			}
		});
		// post answers through a callback, so this waits until one of the two has stored a reply.
		waitUntil(() -> answer[0] != null);
		return JsonParser.parseString(answer[0]).getAsJsonObject();
	}
}
