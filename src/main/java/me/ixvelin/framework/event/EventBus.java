package me.ixvelin.framework.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the app's data changes (favourites, comments, albums, messages, user info) to the
 * listeners registered for their type, on the main thread. The app's types: 2 the logged-in user's
 * info, 4 a private message sent, 5 an image's or album's info (a comment), 6 a favourite, 10 the
 * comment count of what was commented on, 11 the unread count badge, 12 the unread notices, 14 the
 * albums (made, edited, deleted), 15 the images of an album, 16 one's own images.
 */
public class EventBus {

	private static final EventBus instance = new EventBus();
	private static final SparseArray<List<MessageListener>> listeners = new SparseArray<List<MessageListener>>();

	public static EventBus getInstance() {
		return instance;
	}

	public static synchronized void register(int type, MessageListener listener) {
		if (listener == null) {
			return;
		}
		List<MessageListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<MessageListener>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void unregister(MessageListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.valueAt(i).remove(listener);
		}
	}

	public static void post(final int type, final Object value, final Object source) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					post(type, value, source);
				}
			});
			return;
		}
		List<MessageListener> targets;
		synchronized (EventBus.class) {
			List<MessageListener> list = listeners.get(type);
			if (list == null) {
				return;
			}
			targets = new ArrayList<MessageListener>(list);
		}
		for (MessageListener listener : targets) {
			listener.onMessage(value, source);
		}
	}
}
