/*
 * Hides the BoardRulesDialog owning the given listener when run after the row-flash animation.
 */
package com.renreto.checker.dialogs;

public class DismissRunnable implements Runnable {
	public final OptionClickListener owner;
	public final String option;
	public DismissRunnable(OptionClickListener owner, String option) {
		this.owner=owner;
		this.option=option;
	}
	public void run () {
		owner.dialog.hide();
	}
}
