/*
 * Binds an on-screen keyboard layout to a KeyboardView and relays each key press to a
 * KeyActionListener. All other keyboard events, such as swipes, text and press or release, are
 * ignored. show and hide switch the view between visible and gone.
 */
package com.dormetia.common;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

public class KeyboardController {
	private Keyboard keyboard;
	private KeyboardView keyboardView;
	private Context context;
	KeyActionListener keyListener;
	public boolean visible = false;
	public boolean enabled = false;

	public KeyboardController(KeyboardView keyboardView, Context context,
			int keyboardResId, KeyActionListener keyActionListener) {
		this.context = context;
		this.keyListener = keyActionListener;
		// The layout is read from the XML resource keyboardResId.
		keyboard = new Keyboard(context, keyboardResId);
		this.keyboardView = keyboardView;
		this.keyboardView.setKeyboard(keyboard);
		this.keyboardView.setEnabled(true);
		this.keyboardView.setPreviewEnabled(true);
		// actionListener is already set at this point, because field initializers run before the
		// constructor body even though the field is declared below.
		this.keyboardView.setOnKeyboardActionListener(actionListener);

	}

	// forwards key presses to the registered listener
	private KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			// keyListener must be non-null, or the first key press throws.
			keyListener.onKey(primaryCode, keyCodes);
		}
	};

	public void show() {
		if (keyboardView != null && keyboardView.getVisibility() != View.VISIBLE)
			keyboardView.setVisibility(View.VISIBLE);

	}

	public void hide() {
		// GONE is used rather than INVISIBLE, so the hidden keyboard gives up its layout space.
		if (keyboardView != null
				&& keyboardView.getVisibility() == View.VISIBLE)
			keyboardView.setVisibility(View.GONE);

	}

}
