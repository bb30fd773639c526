/*
 * Checks that the RxBus singleton delivers each posted event only to subscribers of that event
 * class. It also checks that an unsubscribed observer gets nothing more. Delivery must happen
 * during post, since the checks follow the posts directly with no waiting.
 */
package android.gree.rx.rxbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import rx.Subscription;

public class RxBusTest {
	@Test
	public void postReachesOnlySubscribersOfThatTypeUntilTheyUnsubscribe() {
		List<Integer> messages = new ArrayList<>();
		List<Integer> refreshes = new ArrayList<>();
		Subscription messageSub = RxBus.getInstance().toObservable(Events.MessageEvent.class)
				.subscribe(event -> messages.add(event.getType()));
		Subscription refreshSub = RxBus.getInstance().toObservable(Events.HomeRefreshEvent.class)
				.subscribe(event -> refreshes.add(event.getType()));

		// Per the checks, MESSAGE_REFRESH has type 1, HOME_MANAGER_DETAIL type 0 and
		// MESSAGE_SET_CURRENT_HOME type 3.
		RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_REFRESH, ""));
		RxBus.getInstance().post(new Events.HomeRefreshEvent(Events.HomeRefreshEvent.HOME_MANAGER_DETAIL));
		RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_SET_CURRENT_HOME, 9));
		messageSub.unsubscribe();
		// Posted after the message subscriber has left, and the refresh subscriber takes only
		// HomeRefreshEvent, so nobody records it.
		RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.QUITE_HOME_REFRESH_RED, 0));
		refreshSub.unsubscribe();

		assertEquals(Arrays.asList(1, 3), messages);
		assertEquals(Arrays.asList(0), refreshes);
	}
}
