/*
 * Fixes the error type to String, taken from the "reason" entry of the error map, and leaves the
 * success type and hooks to subclasses. Each constructor decides which of the context and the
 * BossAlertController are set; the others are left null.
 */
package jp.talveren.rpgplus.chat.commandprotocol;

import android.content.Context;

import java.lang.ref.WeakReference;

import unnamed.BossAlertController;

public abstract class ChatCommandProtocol<T> extends BaseChatCommandProtocol<T, String> {

	public ChatCommandProtocol() {
		super();
	}

	public ChatCommandProtocol(WeakReference<Context> contextRef) {
		super(contextRef, null);
	}

	public ChatCommandProtocol(BossAlertController boss) {
		super(null, boss);
	}

	public ChatCommandProtocol(WeakReference<Context> contextRef, BossAlertController boss) {
		super(contextRef, boss);
	}

	@Override
	protected Class<String> parseErrorTo() {
		return String.class;
	}

	@Override
	protected String getErrorObjectKey() {
		return "reason";
	}

}
