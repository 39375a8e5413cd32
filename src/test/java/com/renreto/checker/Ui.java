package com.renreto.checker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Test helpers over GameRunner: a recording platform, finding actors and tapping them. */
public class Ui {
    /** Each platform call as "name arg arg"; answers holds return values by method name (booleans default false). */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final Map<String, Object> answers = new HashMap<>();

    /** Gives the running game a recording PlatformInterface in place of null (after start). */
    public static Ui platform(GameRunner runner) throws Exception {
        Ui ui = new Ui();
        Object platform = Proxy.newProxyInstance(Ui.class.getClassLoader(), new Class<?>[]{PlatformInterface.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? (Object) 0 : "platform";
            StringBuilder call = new StringBuilder(method.getName());
            if (args != null) for (Object arg : args) call.append(' ').append(arg);
            ui.calls.add(call.toString());
            Object answer = ui.answers.get(method.getName());
            return answer == null && method.getReturnType() == boolean.class ? false : answer;
        });
        runner.onGl(() -> set(runner.game, "platformInterface", platform));
        return ui;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static Object set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
        return null;
    }

    /** The last actor on the stage, searched depth first, matching the test (on the render thread). */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(GameRunner runner, Class<T> type, Predicate<T> test) throws Exception {
        return runner.onGl(() -> (T) find(runner.game.stage.getRoot(), type, test));
    }

    public static <T extends Actor> T find(GameRunner runner, Class<T> type) throws Exception {
        return find(runner, type, actor -> true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> Actor find(Actor actor, Class<T> type, Predicate<T> test) {
        if (actor instanceof Group) {
            for (int i = ((Group) actor).getChildren().size - 1; i >= 0; i--) {
                Actor found = find(((Group) actor).getChildren().get(i), type, test);
                if (found != null) return found;
            }
        }
        return type.isInstance(actor) && test.test((T) actor) ? actor : null;
    }

    /** Taps the centre of the actor and lets 30 frames pass. */
    public static void tap(GameRunner runner, Actor actor) throws Exception {
        Vector2 centre = runner.onGl(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        runner.tap(centre.x, centre.y);
        runner.frames(30);
    }

    /** Starts the game and closes the first-launch Rules1 with Esc. */
    public static GameRunner menu() throws Exception {
        GameRunner runner = GameRunner.start();
        runner.frames(30);
        runner.key(com.badlogic.gdx.Input.Keys.ESCAPE);
        runner.frames(30);
        return runner;
    }
}
