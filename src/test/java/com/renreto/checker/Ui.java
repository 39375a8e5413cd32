/*
 * Test helpers that drive a running GameRunner. A dynamic proxy can replace the game's
 * platformInterface field by reflection, so platform calls are logged and answered from a map.
 * Other helpers read private fields, find actors in the stage tree, tap an actor's centre, and
 * start the game past the first-launch tutorial. Stage reads go through runner.onGl, so they run
 * on the GL thread.
 */
package com.renreto.checker;

import com.badlogic.gdx.Input;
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

/** Desktop test helpers over GameRunner. */
public class Ui {
    /** Platform calls but queries and logEvent, each "name arg..."; answers: return values by method name. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * answers is a plain HashMap read from the proxy. Fill it before the game makes the call it
     * answers.
     */
    public final Map<String, Object> answers = new HashMap<>();

    /** Puts a recording PlatformInterface into the running game in place of null. */
    public static Ui platform(GameRunner runner) throws Exception {
        Ui ui = new Ui();
        // Each call becomes its method name followed by each argument's string form, separated by
        // spaces; for example, sendMail("Hi") is logged as "sendMail Hi".
        Object platform = Proxy.newProxyInstance(Ui.class.getClassLoader(), new Class<?>[]{PlatformInterface.class}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            if (args != null) for (Object arg : args) call.append(' ').append(arg);
            if (!method.getName().matches("get.*|is.*|can.*|logEvent")) ui.calls.add(call.toString());
            Object answer = ui.answers.get(method.getName());
            // A missing answer gives false for a boolean method, because returning null to a
            // primitive return type would throw. Otherwise the mapped value, or null, is returned.
            return answer == null && method.getReturnType() == boolean.class ? false : answer;
        });
        field(Checker.class, "platformInterface").set(runner.game, platform);
        return ui;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * getDeclaredField on the owner's runtime class finds only fields declared on that exact
     * class, not inherited ones. The cast is unchecked, so a wrong T fails only where the result
     * is used.
     */
    public static <T> T get(Object owner, String name) throws Exception {
        return (T) field(owner.getClass(), name).get(owner);
    }

    /** The topmost stage actor of the type passing the test. */
    public static <T extends Actor> T find(GameRunner runner, Class<T> type, Predicate<T> test) throws Exception {
        return runner.onGl(() -> (T) find(runner.game.stage.getRoot(), type, test));
    }

    public static <T extends Actor> T find(GameRunner runner, Class<T> type) throws Exception {
        return find(runner, type, actor -> true);
    }

    /**
     * The search is depth-first over children from last to first, and children come before the
     * actor itself. So the last-drawn, deepest match wins: a matching button inside a matching
     * table is returned before the table. The result is null if nothing matches.
     */
    private static <T extends Actor> Actor find(Actor actor, Class<T> type, Predicate<T> test) {
        for (int i = actor instanceof Group ? ((Group) actor).getChildren().size - 1 : -1; i >= 0; i--) {
            Actor found = find(((Group) actor).getChildren().get(i), type, test);
            if (found != null) return found;
        }
        return type.isInstance(actor) && test.test((T) actor) ? actor : null;
    }

    public static void tap(GameRunner runner, Actor actor) throws Exception {
        // The actor's centre is converted to stage coordinates on the GL thread. Thirty frames
        // after the tap let the resulting action play out.
        Vector2 at = runner.onGl(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        runner.tap(at.x, at.y);
        runner.frames(30);
    }

    /** Starts the game, closes the first-launch Rules1. */
    public static GameRunner menu() throws Exception {
        GameRunner runner = GameRunner.start();
        runner.frames(30);
        runner.key(Input.Keys.ESCAPE);
        runner.frames(30);
        return runner;
    }
}
