package com.renreto.checker.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ModeHideRunnable implements Runnable {
    public final ModeClickListener clickListener; // Объект слушателя нажатий, внутри которого объект popup
    public final Actor target; // нажимаемый объект

    public ModeHideRunnable(ModeClickListener clickListener, Actor target) {
        this.clickListener = clickListener; // Сохранили слушателя нажатий
        this.target = target; // Сохранили нажимаемый объект
    }

    @Override
    public void run() {
        clickListener.popup.hide(); // Закрытие диалогового окна с popup
        // The 0.25s wait matches the hide shrink duration, so the listener is told only after the
        // popup has closed.
        clickListener.checker.delay(.25f, new ModeSelectionNotifier(this)); // Задержка 0.25с, затем уведомить слушателя о выбранном режиме
    }
}
