// Stand-in (replacement) for xUtils' ViewUtils (com.lidroid.xutils), which is not served.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds, by reflection, the holder's @ViewInject fields (findViewById in the root) and its
 * @OnClick / @OnCompoundButtonCheckedChange methods (listeners on those views), walking the
 * holder's own classes up to the first framework class. An id absent from the root leaves the
 * field untouched and binds no listener.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object holder, View root) {
        for (Class<?> c = holder.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View v = root.findViewById(inject.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(holder, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                if (click != null) {
                    m.setAccessible(true);
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v != null) v.setOnClickListener(view -> call(m, holder, view));
                    }
                }
                OnCompoundButtonCheckedChange check = m.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (check != null) {
                    m.setAccessible(true);
                    for (int id : check.value()) {
                        View v = root.findViewById(id);
                        if (v instanceof CompoundButton) {
                            ((CompoundButton) v).setOnCheckedChangeListener(
                                    (button, checked) -> call(m, holder, button, checked));
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.");
    }

    /** Passes as many of the given arguments as the method declares. */
    private static void call(Method m, Object holder, Object... args) {
        Object[] pass = new Object[m.getParameterTypes().length];
        System.arraycopy(args, 0, pass, 0, pass.length);
        try {
            m.invoke(holder, pass);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
