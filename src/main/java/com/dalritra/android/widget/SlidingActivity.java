/*
 * Routes every setContentView overload into one SlidingMenu: the first call places the menu as the
 * activity's real content, and each call puts the given view into its content layer, while
 * setBehindContentView fills the menu layer. toggle, showContent and the show-menu methods pass
 * straight through to the SlidingMenu.
 */
package com.dalritra.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.ui.ActivityLogin;

/**
 * A screen with a sliding menu: the content set with setContentView lies above, the view set
 * with setBehindContentView is the menu.
 */
public abstract class SlidingActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		// Created before the base create step runs, so it already exists for any setContentView
		// made there; getSlidingMenu also creates it lazily.
		slidingMenu = new SlidingMenu(this);
		super.proformCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the layout root's own layout parameters are dropped and
		// MATCH_PARENT is used instead.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view);
		// Attached only once; later calls just swap the content view.
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu, params);
		}
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(LayoutInflater.from(this).inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		getSlidingMenu().setMenu(v);
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		getSlidingMenu().setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}

	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
