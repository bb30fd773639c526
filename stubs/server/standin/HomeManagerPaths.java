/*
 * Stand-in for the cloud service's paths of home management and messages: a home's info and members, new homes,
 * renaming, note names, deleting and leaving a home, removing a member, invites sent by the owner and answered
 * by the invitee, and each user's messages. Homes are HomePaths' (the main screen's paths share them); accounts
 * are AccountPaths'. Codes are those of android.gree.api.ResultCode.
 *
 * Requests are JSON bodies with uid and token (a token the service did not issue to that uid answers 402). Fields read:
 *   HOME_GETHOMEINFO        homeId          -> r, id, name, noteName, owner, homeMembers [{id, uname, nname, avatar}] (owner first)
 *   HOME_NEWHOME            name            -> r, homeId  (403 for an empty name or one over 45 characters)
 *   HOME_MODIFY_HOME_NAME   homeId, newName -> r          (owner only)
 *   MOD_HOME_NOTE_NAME      homeId, noteName -> r         (a member's own note name for the home)
 *   HOME_DELHOME            homeId          -> r          (owner only; the members are moved out)
 *   HOME_QUITHOME           homeId          -> r          (a member, not the owner)
 *   HOME_REMOVEUSERFROMHOME homeId, memberId -> r         (owner only)
 *   HOME_GET_INVITED_USER_INFO user (name, phone or e-mail) -> r, uname, nname, avatar (412 no such user)
 *   HOME_SENDHOMEINVITE     homeId, user    -> r          (owner only; 412 no such user, 10720 oneself, 10721 already in)
 *                            the invitee gets a home message of type "HomeUserInvite" carrying the inviteId
 *   HOME_ACKHOMEINVITE      inviteId, allow (1 join, 0 refuse) -> r (10722 already answered)
 *   GET_USER_MSG            type (1 system, 2 home), start, count -> r, total, msgs [{id, type, ctime, data {notice}}] newest first
 * A message's notice: alert, loc-key, loc-args and extras {title, msg, ext {mac, mid, data {t, ...}}}; times are UTC
 * "yyyy-MM-dd HH:mm:ss".
 */
package standin;

import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class HomeManagerPaths {
	/** The app's own path for a member's note name (HomeManagerPresenter). */
	public static final String MOD_HOME_NOTE_NAME = "/App/ModHomeNoteName";
	public static final int MAX_NAME = 45;

	/** An invite the owner sent. */
	public static class Invite {
		public final long id;
		public final int homeId;
		public final long from;
		public final long to;
		/** -1 waiting, 0 refused, 1 joined. */
		public volatile int answer = -1;

		Invite(long id, int homeId, long from, long to) {
			this.id = id;
			this.homeId = homeId;
			this.from = from;
			this.to = to;
		}
	}

	private final CloudServer cloud;
	private final AtomicLong nextId = new AtomicLong(1);
	public final Map<Long, Invite> invites = new ConcurrentHashMap<>();
	/** Each user's messages, oldest first. */
	public final Map<Long, List<JsonObject>> messages = new ConcurrentHashMap<>();

	private static final Map<CloudServer, HomeManagerPaths> installed = new ConcurrentHashMap<>();

	private HomeManagerPaths(CloudServer cloud) {
		this.cloud = cloud;
	}

	static void install(CloudServer cloud) {
		HomeManagerPaths h = new HomeManagerPaths(cloud);
		installed.put(cloud, h);
		cloud.path(ApiUrls.HOME_GETHOMEINFO, r -> h.withUser(r, uid -> h.homeInfo(r, uid)));
		cloud.path(ApiUrls.HOME_NEWHOME, r -> h.withUser(r, uid -> h.newHome(r, uid)));
		cloud.path(ApiUrls.HOME_MODIFY_HOME_NAME, r -> h.withUser(r, uid -> h.rename(r, uid)));
		cloud.path(MOD_HOME_NOTE_NAME, r -> h.withUser(r, uid -> h.noteName(r, uid)));
		cloud.path(ApiUrls.HOME_DELHOME, r -> h.withUser(r, uid -> h.deleteHome(r, uid)));
		cloud.path(ApiUrls.HOME_QUITHOME, r -> h.withUser(r, uid -> h.quitHome(r, uid)));
		cloud.path(ApiUrls.HOME_REMOVEUSERFROMHOME, r -> h.withUser(r, uid -> h.removeMember(r, uid)));
		cloud.path(ApiUrls.HOME_GET_INVITED_USER_INFO, r -> h.withUser(r, uid -> h.invitedUser(r)));
		cloud.path(ApiUrls.HOME_SENDHOMEINVITE, r -> h.withUser(r, uid -> h.sendInvite(r, uid)));
		cloud.path(ApiUrls.HOME_ACKHOMEINVITE, r -> h.withUser(r, uid -> h.ackInvite(r, uid)));
		cloud.path(ApiUrls.GET_USER_MSG, r -> h.withUser(r, uid -> h.userMessages(r, uid)));
	}

	/** The home management paths of a started service, for tests that set up or inspect them. */
	public static HomeManagerPaths of(CloudServer cloud) {
		return installed.get(cloud);
	}

	private HomePaths homes() {
		return HomePaths.of(cloud);
	}

	private AccountPaths accounts() {
		return AccountPaths.of(cloud);
	}

	/** Adds a message for the user; type 1 system, 2 home. Returns it. */
	public JsonObject addMessage(long uid, int type, JsonObject notice) {
		JsonObject msg = new JsonObject();
		msg.addProperty("id", nextId.getAndIncrement());
		msg.addProperty("type", type);
		msg.addProperty("ctime", utcNow());
		JsonObject data = new JsonObject();
		data.add("notice", notice);
		msg.add("data", data);
		messages.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(msg);
		return msg;
	}

	/** A notice as pushes carry it; ext gets mac, mid and data {t} besides what extData holds. */
	public static JsonObject notice(String t, String title, String msg, String mac, String mid, JsonObject extData) {
		JsonObject data = extData == null ? new JsonObject() : extData;
		data.addProperty("t", t);
		JsonObject ext = new JsonObject();
		ext.addProperty("mac", mac);
		ext.addProperty("mid", mid);
		ext.add("data", data);
		JsonObject extras = new JsonObject();
		extras.addProperty("title", title);
		extras.addProperty("msg", msg);
		extras.add("ext", ext);
		JsonObject notice = new JsonObject();
		notice.addProperty("alert", msg);
		notice.add("extras", extras);
		return notice;
	}

	static String utcNow() {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(new Date());
	}

	private JsonObject withUser(JsonObject r, java.util.function.LongFunction<JsonObject> path) {
		String uid = cloud.uidOf(AccountPaths.str(r, "token"));
		if (uid == null || !uid.equals(AccountPaths.str(r, "uid"))) {
			return CloudServer.result(ResultCode.ERR_TOKEN, "token invalid");
		}
		return path.apply(Long.parseLong(uid));
	}

	private static JsonObject ok() {
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private static JsonObject refused(String why) {
		return CloudServer.result(ResultCode.ERR_DATA_CHECK, why);
	}

	private HomePaths.Home home(JsonObject r) {
		return homes().homes.get((int) AccountPaths.num(r, "homeId"));
	}

	private JsonObject member(long uid) {
		AccountPaths.Account account = accounts().account(uid);
		JsonObject m = new JsonObject();
		m.addProperty("id", uid);
		m.addProperty("uname", account == null ? "" : account.name);
		m.addProperty("nname", account == null ? "" : account.nickname);
		m.addProperty("avatar", account == null ? "" : account.avatar);
		return m;
	}

	private String displayName(long uid) {
		AccountPaths.Account account = accounts().account(uid);
		if (account == null) {
			return "";
		}
		return account.nickname.isEmpty() ? account.name : account.nickname;
	}

	private JsonObject homeInfo(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		if (home == null || !home.hasUser(uid)) {
			return refused("not your home");
		}
		JsonObject answer = ok();
		answer.addProperty("id", home.id);
		answer.addProperty("name", home.name);
		String note = home.owner == uid ? "" : home.members.get(uid);
		answer.addProperty("noteName", note == null ? "" : note);
		answer.addProperty("owner", home.owner);
		JsonArray members = new JsonArray();
		members.add(member(home.owner));
		for (Long m : home.members.keySet()) {
			members.add(member(m));
		}
		answer.add("homeMembers", members);
		return answer;
	}

	private static boolean badName(String name) {
		return name.trim().isEmpty() || name.length() > MAX_NAME;
	}

	private JsonObject newHome(JsonObject r, long uid) {
		String name = AccountPaths.str(r, "name");
		if (badName(name)) {
			return refused("a home name has 1 to " + MAX_NAME + " characters");
		}
		HomePaths.Home home = homes().addHome(name, uid);
		JsonObject answer = ok();
		answer.addProperty("homeId", home.id);
		return answer;
	}

	private JsonObject rename(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		String name = AccountPaths.str(r, "newName");
		if (home == null || home.owner != uid) {
			return refused("only the owner renames a home");
		}
		if (badName(name)) {
			return refused("a home name has 1 to " + MAX_NAME + " characters");
		}
		home.name = name;
		return ok();
	}

	private JsonObject noteName(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		String note = AccountPaths.str(r, "noteName");
		if (home == null || !home.members.containsKey(uid)) {
			return refused("only a member gives a home a note name");
		}
		if (note.length() > MAX_NAME) {
			return refused("a note name has at most " + MAX_NAME + " characters");
		}
		home.members.put(uid, note);
		return ok();
	}

	private JsonObject deleteHome(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		if (home == null || home.owner != uid) {
			return refused("only the owner deletes a home");
		}
		homes().homes.remove(home.id);
		for (Long member : home.members.keySet()) {
			addMessage(member, 2, notice("HomeMoveOut", "", displayName(uid) + " deleted the home \"" + home.name + "\"", "", "", null));
		}
		return ok();
	}

	private JsonObject quitHome(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		if (home == null || !home.members.containsKey(uid)) {
			return refused("only a member leaves a home");
		}
		home.members.remove(uid);
		addMessage(home.owner, 2, notice("HomeUserLeave", "", displayName(uid) + " left the home \"" + home.name + "\"", "", "", null));
		return ok();
	}

	private JsonObject removeMember(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		long memberId = AccountPaths.num(r, "memberId");
		if (home == null || home.owner != uid || !home.members.containsKey(memberId)) {
			return refused("only the owner removes a member of the home");
		}
		home.members.remove(memberId);
		addMessage(memberId, 2, notice("HomeMoveOut", "", "You were moved out of the home \"" + home.name + "\"", "", "", null));
		return ok();
	}

	private JsonObject invitedUser(JsonObject r) {
		AccountPaths.Account account = accounts().find(AccountPaths.str(r, "user"));
		if (account == null) {
			return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such user");
		}
		JsonObject answer = ok();
		answer.addProperty("uname", account.name);
		answer.addProperty("nname", account.nickname);
		answer.addProperty("avatar", account.avatar);
		return answer;
	}

	private JsonObject sendInvite(JsonObject r, long uid) {
		HomePaths.Home home = home(r);
		if (home == null || home.owner != uid) {
			return refused("only the owner invites");
		}
		AccountPaths.Account account = accounts().find(AccountPaths.str(r, "user"));
		if (account == null) {
			return CloudServer.result(ResultCode.USER_NOT_EXIST, "no such user");
		}
		if (account.uid == uid) {
			return CloudServer.result(ResultCode.HOUSE_FORBID_ADD_OWN, "you cannot invite yourself");
		}
		if (home.hasUser(account.uid)) {
			return CloudServer.result(ResultCode.HOUSE_FORBID_INVITE_ACCEPT, "already in the home");
		}
		Invite invite = new Invite(nextId.getAndIncrement(), home.id, uid, account.uid);
		invites.put(invite.id, invite);
		JsonObject data = new JsonObject();
		data.addProperty("id", home.id);
		data.addProperty("beInviteUid", account.uid);
		data.addProperty("inviteId", invite.id);
		String owner = displayName(uid);
		JsonObject notice = notice("HomeUserInvite", "", owner + " invited you to join the home \"" + home.name + "\"", "", "", data);
		notice.addProperty("loc-key", "GR_Home_User_Invite");
		JsonArray args = new JsonArray();
		args.add(owner);
		args.add(utcNow());
		args.add(home.name);
		notice.add("loc-args", args);
		addMessage(account.uid, 2, notice);
		return ok();
	}

	private JsonObject ackInvite(JsonObject r, long uid) {
		Invite invite = invites.get(AccountPaths.num(r, "inviteId"));
		if (invite == null || invite.to != uid) {
			return refused("no such invite");
		}
		if (invite.answer != -1) {
			return CloudServer.result(ResultCode.HOUSE_FORBID_INVITED, "the invite was answered");
		}
		HomePaths.Home home = homes().homes.get(invite.homeId);
		if (home == null) {
			return refused("the home is gone");
		}
		invite.answer = (int) AccountPaths.num(r, "allow") == 1 ? 1 : 0;
		if (invite.answer == 1) {
			home.members.put(uid, "");
		}
		addMessage(invite.from, 2, notice("HomeInviteAck", "", displayName(uid)
				+ (invite.answer == 1 ? " joined" : " refused to join") + " the home \"" + home.name + "\"", "", "", null));
		return ok();
	}

	private JsonObject userMessages(JsonObject r, long uid) {
		int type = (int) AccountPaths.num(r, "type");
		int start = (int) AccountPaths.num(r, "start");
		int count = (int) AccountPaths.num(r, "count");
		List<JsonObject> ofType = new ArrayList<>();
		List<JsonObject> all = messages.getOrDefault(uid, new ArrayList<>());
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).get("type").getAsInt() == type) {
				ofType.add(all.get(i));
			}
		}
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i < ofType.size() && page.size() < count; i++) {
			page.add(ofType.get(i).deepCopy());
		}
		JsonObject answer = ok();
		answer.addProperty("total", ofType.size());
		answer.add("msgs", page);
		return answer;
	}
}
