/*
 * Fills an Activity by reflection from its annotations. It sets the layout from @ContentView, puts
 * found views into @ViewInject fields and wires @OnClick, @OnItemClick and @OnScrollStateChanged
 * methods as listeners on views looked up by id. The layout is set first because every later
 * lookup needs it. inject walks the class and each superclass up to Activity, so annotations
 * declared on a base class count as well.
 */
package com.zalmetor.coreutils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zalmetor.coreutils.view.annotation.ContentView;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.coreutils.view.annotation.event.OnItemClick;
import com.zalmetor.coreutils.view.annotation.event.OnScrollStateChanged;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fills an Activity from its annotations. Views that are not found are left alone, so inject may
 * run again (BaseActivity injects, then a subclass may inject once more).
 */
public class ViewUtils {

	/** The layout each activity already got from @ContentView, so a second inject keeps it. */
	private static final Map<Activity, Integer> contentViews = new WeakHashMap<Activity, Integer>();

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			Integer done = contentViews.get(activity);
			// The layout is set only when it differs from the one recorded for this activity. A
			// second inject therefore does not replace the content view, which would discard the
			// views already filled and bound.
			if (done == null || done.intValue() != contentView.value()) {
				activity.setContentView(contentView.value());
				contentViews.put(activity, contentView.value());
			}
		}
		// Stops before Activity, so only app classes are scanned. A subclass's members are handled
		// before those of its superclasses.
		for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null)
					continue;
				View view = findView(activity, viewInject.parentId(), viewInject.value());
				if (view != null) {
					// Injected fields are usually private, so access is opened before set.
					field.setAccessible(true);
					try {
						field.set(activity, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : cls.getDeclaredMethods()) {
				bindEvents(activity, method);
			}
		}
	}

	/**
	 * A parentId of 0 searches the whole window. Otherwise the id is looked up only inside that
	 * parent, so the same id can be told apart in different containers. A missing parent yields
	 * null, and the field is left alone.
	 */
	private static View findView(Activity activity, int parentId, int id) {
		if (parentId == 0)
			return activity.findViewById(id);
		View parent = activity.findViewById(parentId);
		return parent == null ? null : parent.findViewById(id);
	}

	private static void bindEvents(final Activity activity, final Method method) {
		OnClick onClick = method.getAnnotation(OnClick.class);
		OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
		OnScrollStateChanged onScroll = method.getAnnotation(OnScrollStateChanged.class);
		if (onClick == null && onItemClick == null && onScroll == null)
			return;
		// Opened once here, before any of the listeners below can invoke the method.
		method.setAccessible(true);
		if (onClick != null) {
			bind(activity, onClick.value(), "setOnClickListener", View.OnClickListener.class,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							call(activity, method, v);
						}
					});
		}
		if (onItemClick != null) {
			bind(activity, onItemClick.value(), "setOnItemClickListener", AdapterView.OnItemClickListener.class,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							call(activity, method, parent, view, position, id);
						}
					});
		}
		if (onScroll != null) {
			bind(activity, onScroll.value(), "setOnScrollListener", AbsListView.OnScrollListener.class,
					new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							call(activity, method, view, scrollState);
						}

						// Left empty because only scroll state changes are forwarded to the
						// annotated method.
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}
					});
		}
	}

	/**
	 * Hands the listener to each found view through the view's own setter of that name, so any
	 * view class with such a setter takes it, AdapterView or not.
	 */
	private static void bind(Activity activity, int[] ids, String setterName, Class<?> listenerType,
			Object listener) {
		for (int id : ids) {
			View view = activity.findViewById(id);
			if (view == null)
				continue;
			try {
				// getMethod finds only public setters, declared on the view's class or a
				// superclass, that take exactly listenerType. A view without one fails with a
				// RuntimeException naming the setter and the view.
				Method setter = view.getClass().getMethod(setterName, listenerType);
				setter.setAccessible(true);
				setter.invoke(view, listener);
			} catch (Exception e) {
				throw new RuntimeException(setterName + " on " + view, e);
			}
		}
	}

	/** Calls the method with as many of the listener's arguments as it declares parameters. */
	private static void call(Object target, Method method, Object... args) {
		try {
			// The argument list is cut to the method's parameter count. For example, onItemClick
			// supplies (parent, view, position, id), so a method declaring two parameters gets
			// (parent, view) and one declaring none gets nothing.
			method.invoke(target, Arrays.copyOf(args, method.getParameterTypes().length));
		} catch (InvocationTargetException e) {
			// Unwraps the handler's own exception, so a RuntimeException or Error thrown there
			// surfaces as itself. Checked causes are wrapped in a RuntimeException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
