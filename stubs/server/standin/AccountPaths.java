/*
 * Stand-in for the cloud service's account paths (ApiUrls: sign-in, third-party sign-in, codes by SMS and
 * e-mail, sign-up, forgotten and changed passwords, profile and avatar, account deletion). It keeps the
 * accounts, the codes it "sends" (printed to the log so a user can type them; each is good once, for
 * CODE_MINUTES minutes) and answers with the codes of android.gree.api.ResultCode.
 *
 * Requests are JSON bodies (each may carry the usual "api" part; it is not checked); passwords go as typed. Fields read:
 *   LOGIN_URL             user (name, phone or e-mail), psw, devId, devModel            -> user answer
 *   GET_USER_INFO         uid, token                                                    -> user answer
 *                         (a refused token answers 402 with devId/devModel of the last sign-in)
 *   LOGIN_3RD_URL         type ("QQ"/"WX"), openId, accessToken                         -> r, openId
 *   LOGIN_OPEN_URL        type, openId, nickName, devId, devModel                       -> user answer
 *                         (an unknown open id makes a new account with no phone and no password)
 *   SEND_SMS              tel                                                           -> r, smsId
 *   SMS_VERIFY            smsId, smsVc                                                  -> r
 *   SEND_EMAIL            email                                                         -> r, emailId
 *   EMAIL_VERIFY          emailId, emailVc                                              -> r
 *   EMAIL_VERIFY1         account (e-mail), smsId (the e-mail code's id, verified)      -> r
 *   EMAIL_AVAILABLE       account (e-mail, phone or name)                               -> r, IsAccountAvailable
 *   ACCOUNT_AVAILABLE     account (as above)                                            -> r, IsAccountAvailable
 *   REGISTER_USER         tel, smsId, psw, user (optional)                              -> user answer
 *   REGISTER_USER_BY_EMAIL email, emailId, psw, user (optional)                         -> user answer
 *   FORGET_PASSWORD       tel, smsId, newPsw                                            -> r
 *   EMAIL_FORGET_PASSWORD email, emailId, newPsw                                        -> r
 *   MODIFY_USERINFO       uid, token and any of: nname; tel + smsId; email + emailId; psw; user -> user answer
 *   CHNAGE_PASSWORD       uid, token, psw, newPsw                                       -> r
 *   MODIFY_USER_IMAGE     uid, token, avatar (a URL or Base64 image data)               -> r, avatar
 *   DELETE_USER_ACCOUNT   uid, token, psw, reason, suggestions                          -> r
 * A code id (smsId/emailId) counts when SMS_VERIFY/EMAIL_VERIFY passed it, or when the request itself
 * carries the right code (smsVc/emailVc); a path that uses it up makes it good no more.
 * The user answer: r, msg, uid, token, uname, nname, avatar, tel, email, acc (the name the account was made
 * with), telState (1 a phone is bound), emailState (1 the e-mail is verified, 0 not or none), nameType (1 the
 * user name was given by the service), pswState (1 the account has a password it can change).
 */
package standin;

import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountPaths {
	public static final int CODE_MINUTES = 5;

	/** One account of the service. */
	public static class Account {
		public final long uid;
		public String name = "";
		public String tel = "";
		public String email = "";
		public boolean emailVerified;
		public String password;
		public String nickname = "";
		public String avatar = "";
		public String acc = "";
		public boolean nameByService;
		public String openType;
		public String openId;
		public String devId = "";
		public String devModel = "";

		Account(long uid) {
			this.uid = uid;
		}
	}

	/** A code the service sent to a phone or an e-mail address. */
	static class Code {
		final String target;
		final String code;
		final long sentAt = System.currentTimeMillis();
		boolean verified;
		boolean used;

		Code(String target, String code) {
			this.target = target;
			this.code = code;
		}

		boolean stale() {
			return used || System.currentTimeMillis() - sentAt > CODE_MINUTES * 60_000L;
		}
	}

	private final CloudServer cloud;
	private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
	private final Map<Long, Code> codes = new ConcurrentHashMap<>();
	private final AtomicLong nextUid = new AtomicLong(10001);
	private final AtomicLong nextCodeId = new AtomicLong(1);
	private final java.util.Random random = new java.util.Random();

	private static final Map<CloudServer, AccountPaths> installed = new ConcurrentHashMap<>();

	private AccountPaths(CloudServer cloud) {
		this.cloud = cloud;
	}

	static void install(CloudServer cloud) {
		AccountPaths a = new AccountPaths(cloud);
		installed.put(cloud, a);
		cloud.path(ApiUrls.LOGIN_URL, a::login);
		cloud.path(ApiUrls.GET_USER_INFO, a::userInfo);
		cloud.path(ApiUrls.LOGIN_3RD_URL, a::verifyThird);
		cloud.path(ApiUrls.LOGIN_OPEN_URL, a::loginByOpenId);
		cloud.path(ApiUrls.SEND_SMS, r -> a.sendCode(str(r, "tel"), "SMS", "smsId"));
		cloud.path(ApiUrls.SMS_VERIFY, r -> a.verifyCode(num(r, "smsId"), str(r, "smsVc"), ResultCode.SMS_VERIFY_CODE_NOT_MATCHED, ResultCode.SMS_VERIFY_CODE_TIME_OUT));
		cloud.path(ApiUrls.SEND_EMAIL, r -> a.sendCode(str(r, "email"), "e-mail", "emailId"));
		cloud.path(ApiUrls.EMAIL_VERIFY, r -> a.verifyCode(num(r, "emailId"), str(r, "emailVc"), ResultCode.EMAIL_VERIFY_CODE_NOT_MATCHED, ResultCode.EMAIL_VERIFY_CODE_TIME_OUT));
		cloud.path(ApiUrls.EMAIL_VERIFY1, a::emailAccountVerify);
		cloud.path(ApiUrls.EMAIL_AVAILABLE, a::available);
		cloud.path(ApiUrls.ACCOUNT_AVAILABLE, a::available);
		cloud.path(ApiUrls.REGISTER_USER, a::registerByPhone);
		cloud.path(ApiUrls.REGISTER_USER_BY_EMAIL, a::registerByEmail);
		cloud.path(ApiUrls.FORGET_PASSWORD, r -> a.resetPassword(r, "tel", "smsId", "smsVc"));
		cloud.path(ApiUrls.EMAIL_FORGET_PASSWORD, r -> a.resetPassword(r, "email", "emailId", "emailVc"));
		cloud.path(ApiUrls.MODIFY_USERINFO, a::modifyUser);
		cloud.path(ApiUrls.CHNAGE_PASSWORD, a::changePassword);
		cloud.path(ApiUrls.MODIFY_USER_IMAGE, a::modifyAvatar);
		cloud.path(ApiUrls.DELETE_USER_ACCOUNT, a::deleteAccount);
	}

	/** The account paths of a started service, for tests that set up or inspect accounts. */
	public static AccountPaths of(CloudServer cloud) {
		return installed.get(cloud);
	}

	/** Makes an account with a password, as a sign-up would; "" for the fields it lacks. */
	public Account addAccount(String name, String tel, String email, String password) {
		Account account = newAccount();
		account.name = name;
		account.tel = tel;
		account.email = email;
		account.emailVerified = !email.isEmpty();
		account.password = password;
		account.acc = !tel.isEmpty() ? tel : !email.isEmpty() ? email : name;
		return account;
	}

	/** The account a name, phone or e-mail address signs in to, or null. */
	public Account find(String user) {
		if (user == null || user.isEmpty()) {
			return null;
		}
		for (Account account : accounts.values()) {
			if (user.equals(account.name) || user.equals(account.tel) || user.equalsIgnoreCase(account.email)) {
				return account;
			}
		}
		return null;
	}

	public Account account(long uid) {
		return accounts.get(uid);
	}

	/** The newest code sent to a phone or e-mail address, as the log shows it; null when none. */
	public String lastCodeSentTo(String target) {
		Code newest = null;
		long newestId = 0;
		for (Map.Entry<Long, Code> e : codes.entrySet()) {
			if (e.getValue().target.equalsIgnoreCase(target) && e.getKey() > newestId) {
				newest = e.getValue();
				newestId = e.getKey();
			}
		}
		return newest == null ? null : newest.code;
	}

	private Account newAccount() {
		Account account = new Account(nextUid.getAndIncrement());
		accounts.put(account.uid, account);
		return account;
	}

	private JsonObject login(JsonObject r) {
		Account account = find(str(r, "user"));
		if (account == null) {
			return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such account");
		}
		if (account.password == null || !account.password.equals(str(r, "psw"))) {
			return CloudServer.result(ResultCode.ERR_PWD, "wrong password");
		}
		return signIn(account, r);
	}

	private JsonObject signIn(Account account, JsonObject r) {
		account.devId = str(r, "devId");
		account.devModel = str(r, "devModel");
		return userAnswer(account, cloud.issueToken(String.valueOf(account.uid)));
	}

	private JsonObject userInfo(JsonObject r) {
		Account account = signedIn(r);
		if (account == null) {
			JsonObject refused = refused(r);
			Account owner = accounts.get(num(r, "uid"));
			if (owner != null) {
				refused.addProperty("devId", owner.devId);
				refused.addProperty("devModel", owner.devModel);
			}
			return refused;
		}
		return userAnswer(account, str(r, "token"));
	}

	private JsonObject verifyThird(JsonObject r) {
		String openId = str(r, "openId");
		if (openId.isEmpty() || str(r, "accessToken").isEmpty()) {
			return CloudServer.result(ResultCode.NEED_UER_AUTHORIZATION, "not authorised");
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("openId", openId);
		return answer;
	}

	private JsonObject loginByOpenId(JsonObject r) {
		String type = str(r, "type");
		String openId = str(r, "openId");
		if (openId.isEmpty()) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no open id");
		}
		for (Account account : accounts.values()) {
			if (openId.equals(account.openId) && type.equals(account.openType)) {
				return signIn(account, r);
			}
		}
		Account account = newAccount();
		account.openType = type;
		account.openId = openId;
		account.nickname = str(r, "nickName");
		account.name = type.toLowerCase() + "_" + account.uid;
		account.nameByService = true;
		account.acc = account.name;
		return signIn(account, r);
	}

	private JsonObject sendCode(String target, String how, String idField) {
		if (target.isEmpty()) {
			return CloudServer.result("SMS".equals(how) ? ResultCode.SMS_SEND_ERR : ResultCode.EMAIL_SEND_ERR, "nowhere to send");
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		long id = nextCodeId.getAndIncrement();
		codes.put(id, new Code(target, code));
		System.out.println("[cloud] " + how + " to " + target + ": code " + code);
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty(idField, id);
		return answer;
	}

	private JsonObject verifyCode(long id, String typed, int wrong, int stale) {
		Code code = codes.get(id);
		if (code == null || code.stale()) {
			return CloudServer.result(stale, "code expired");
		}
		if (!code.code.equals(typed)) {
			return CloudServer.result(wrong, "wrong code");
		}
		code.verified = true;
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	/** The code a request names, when it was sent to target and is verified (or typed right here); else null. */
	private Code goodCode(JsonObject r, String target, String idField, String vcField) {
		Code code = codes.get(num(r, idField));
		if (code == null || code.stale() || !code.target.equalsIgnoreCase(target)) {
			return null;
		}
		if (!code.verified && !code.code.equals(str(r, vcField))) {
			return null;
		}
		return code;
	}

	private JsonObject emailAccountVerify(JsonObject r) {
		String email = str(r, "account");
		if (find(email) == null) {
			return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such account");
		}
		if (goodCode(r, email, "smsId", "emailVc") == null) {
			return CloudServer.result(ResultCode.EMAIL_VERIFY_CODE_TIME_OUT, "code not verified");
		}
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private JsonObject available(JsonObject r) {
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("IsAccountAvailable", find(str(r, "account")) == null);
		return answer;
	}

	private JsonObject registerByPhone(JsonObject r) {
		String tel = str(r, "tel");
		if (find(tel) != null) {
			return CloudServer.result(ResultCode.PHONE_REGISTERED, "phone registered");
		}
		return register(r, tel, "", goodCode(r, tel, "smsId", "smsVc"), ResultCode.SMS_VERIFY_CODE_TIME_OUT);
	}

	private JsonObject registerByEmail(JsonObject r) {
		String email = str(r, "email");
		if (find(email) != null) {
			return CloudServer.result(ResultCode.EMAIL_REGISTERED, "e-mail registered");
		}
		return register(r, "", email, goodCode(r, email, "emailId", "emailVc"), ResultCode.EMAIL_VERIFY_CODE_TIME_OUT);
	}

	private JsonObject register(JsonObject r, String tel, String email, Code code, int badCode) {
		String name = str(r, "user");
		if (!name.isEmpty() && find(name) != null && !name.equals(tel) && !name.equalsIgnoreCase(email)) {
			return CloudServer.result(ResultCode.USERNAME_REGISTERED, "user name taken");
		}
		if (code == null) {
			return CloudServer.result(badCode, "code not verified");
		}
		if (str(r, "psw").isEmpty()) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no password");
		}
		code.used = true;
		Account account = addAccount(name, tel, email, str(r, "psw"));
		if (name.isEmpty()) {
			account.name = tel.isEmpty() ? "user_" + account.uid : tel;
			account.nameByService = tel.isEmpty();
		}
		return signIn(account, r);
	}

	private JsonObject resetPassword(JsonObject r, String targetField, String idField, String vcField) {
		String target = str(r, targetField);
		Account account = find(target);
		if (account == null) {
			return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such account");
		}
		Code code = goodCode(r, target, idField, vcField);
		if (code == null) {
			return CloudServer.result("tel".equals(targetField) ? ResultCode.SMS_VERIFY_CODE_TIME_OUT : ResultCode.EMAIL_VERIFY_CODE_TIME_OUT, "code not verified");
		}
		if (str(r, "newPsw").isEmpty()) {
			return CloudServer.result(ResultCode.CHANGE_PWD_FAILED, "no password");
		}
		code.used = true;
		account.password = str(r, "newPsw");
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private JsonObject modifyUser(JsonObject r) {
		Account account = signedIn(r);
		if (account == null) {
			return refused(r);
		}
		if (r.has("tel")) {
			String tel = str(r, "tel");
			Account holder = find(tel);
			if (holder != null && holder != account) {
				return CloudServer.result(ResultCode.PHONE_REGISTERED, "phone registered");
			}
			Code code = goodCode(r, tel, "smsId", "smsVc");
			if (code == null) {
				return CloudServer.result(ResultCode.SMS_VERIFY_CODE_TIME_OUT, "code not verified");
			}
			code.used = true;
			account.tel = tel;
		}
		if (r.has("email")) {
			String email = str(r, "email");
			Account holder = find(email);
			if (holder != null && holder != account) {
				return CloudServer.result(ResultCode.EMAIL_REGISTERED, "e-mail registered");
			}
			Code code = goodCode(r, email, "emailId", "emailVc");
			if (code == null) {
				return CloudServer.result(ResultCode.EMAIL_VERIFY_CODE_TIME_OUT, "code not verified");
			}
			code.used = true;
			account.email = email;
			account.emailVerified = true;
		}
		if (r.has("user")) {
			String name = str(r, "user");
			Account holder = find(name);
			if (holder != null && holder != account) {
				return CloudServer.result(ResultCode.USERNAME_REGISTERED, "user name taken");
			}
			account.name = name;
			account.nameByService = false;
		}
		if (r.has("nname")) {
			account.nickname = str(r, "nname");
		}
		if (r.has("psw") && !str(r, "psw").isEmpty()) {
			account.password = str(r, "psw");
		}
		return userAnswer(account, str(r, "token"));
	}

	private JsonObject changePassword(JsonObject r) {
		Account account = signedIn(r);
		if (account == null) {
			return refused(r);
		}
		if (account.password == null || !account.password.equals(str(r, "psw"))) {
			return CloudServer.result(ResultCode.ERR_PWD, "wrong password");
		}
		if (str(r, "newPsw").isEmpty()) {
			return CloudServer.result(ResultCode.CHANGE_PWD_FAILED, "no password");
		}
		account.password = str(r, "newPsw");
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private JsonObject modifyAvatar(JsonObject r) {
		Account account = signedIn(r);
		if (account == null) {
			return refused(r);
		}
		if (str(r, "avatar").isEmpty()) {
			return CloudServer.result(ResultCode.ERR_UPLOAD, "no picture");
		}
		account.avatar = str(r, "avatar");
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("avatar", account.avatar);
		return answer;
	}

	private JsonObject deleteAccount(JsonObject r) {
		Account account = signedIn(r);
		if (account == null) {
			return refused(r);
		}
		if (account.password != null && !account.password.equals(str(r, "psw"))) {
			return CloudServer.result(ResultCode.ERR_PWD, "wrong password");
		}
		accounts.remove(account.uid);
		cloud.revokeTokens(String.valueOf(account.uid));
		System.out.println("[cloud] account " + account.uid + " deleted: " + str(r, "reason") + " " + str(r, "suggestions"));
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	/** The account whose uid and token the request carries, or null for a refused token. */
	private Account signedIn(JsonObject r) {
		String uid = cloud.uidOf(str(r, "token"));
		if (uid == null || !uid.equals(String.valueOf(num(r, "uid")))) {
			return null;
		}
		return accounts.get(num(r, "uid"));
	}

	/** A refused token (402), or a good token whose account is gone (412). */
	private JsonObject refused(JsonObject r) {
		String uid = cloud.uidOf(str(r, "token"));
		if (uid == null || !uid.equals(String.valueOf(num(r, "uid")))) {
			return CloudServer.result(ResultCode.ERR_TOKEN, "token refused");
		}
		return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such account");
	}

	private static JsonObject userAnswer(Account account, String token) {
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("uid", account.uid);
		answer.addProperty("token", token);
		answer.addProperty("uname", account.name);
		answer.addProperty("nname", account.nickname);
		answer.addProperty("avatar", account.avatar);
		answer.addProperty("tel", account.tel);
		answer.addProperty("email", account.email);
		answer.addProperty("acc", account.acc);
		answer.addProperty("telState", account.tel.isEmpty() ? 0 : 1);
		answer.addProperty("emailState", account.emailVerified && !account.email.isEmpty() ? 1 : 0);
		answer.addProperty("nameType", account.nameByService ? 1 : 0);
		answer.addProperty("pswState", account.password == null ? 0 : 1);
		return answer;
	}

	static String str(JsonObject r, String field) {
		JsonElement e = r.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	static long num(JsonObject r, String field) {
		try {
			return Long.parseLong(str(r, field));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
