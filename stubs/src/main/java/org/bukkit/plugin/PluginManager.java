// Stand-in for the Paper API: registers listeners and hands each event to its handlers, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String> enabled = new HashSet<>();

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }
    public void enable(String name) { enabled.add(name); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(listener, method, annotation));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    public <T extends Event> T callEvent(T event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation().ignoreCancelled() && event.isCancelled()) continue;
            // A handler's exception stops dispatch and reaches the caller, whereas the real server
            // logs it and goes on to the remaining handlers.
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}
