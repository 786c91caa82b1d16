/*
 * Turns raw CommandResponse callbacks into typed results by converting the return map with the
 * shared ObjectMapper into T on success or S on error, first picking out a sub-entry when a key is
 * given. Subclasses supply the types, keys and success hooks, and they can claim an error by
 * returning true from onError. When a BossAlertController is present, it receives unhandled error
 * codes and is released on both paths; without one, an unhandled error shows a detailed error
 * dialog if the context is still alive.
 */
package jp.talveren.rpgplus.chat.commandprotocol;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;
import unnamed.ErrorDialogs;
import unnamed.StringPair;

public abstract class BaseChatCommandProtocol<T, S> implements CommandProtocol {

	protected final WeakReference<Context> contextRef;
	/**
	 * Null when built through the no-arg constructor; its presence chooses which error-reporting
	 * path runs.
	 */
	private final BossAlertController progressBarManager;

	public BaseChatCommandProtocol() {
		this(null, null);
	}

	public BaseChatCommandProtocol(WeakReference<Context> contextRef, BossAlertController progressBarManager) {
		this.contextRef = contextRef;
		this.progressBarManager = progressBarManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCommandError(CommandResponse response, String responseCode, String errorDescription) {
		// Stays null when the response or its return value is null, so onError overrides must
		// accept a null reason.
		S reason = null;
		if (response != null) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
			if (returnValue != null) {
				final ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
				final String key = getErrorObjectKey();
				// With the key "reason", only that entry is converted; a null key converts the
				// whole map.
				reason = mapper.convertValue(key == null ? returnValue : returnValue.get(key), parseErrorTo());
			}
		}

		boolean handled = onError(reason);
		if (progressBarManager == null) {
			if (contextRef != null && contextRef.get() != null && !handled) {
				ErrorDialogs.showDetailedError(errorDescription, responseCode, contextRef.get());
			}
		} else {
			if (!handled) {
				StringPair errorData = new StringPair(responseCode, errorDescription);
				progressBarManager.setBossInfo(errorData);
			}
			// Released whether or not the error was handled.
			progressBarManager.release();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCommandSuccess(CommandResponse response) {
		// Released before conversion, so it is already freed if convertValue throws.
		if (progressBarManager != null) {
			progressBarManager.release();
		}
		@SuppressWarnings("unchecked")
		final Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
		final ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
		final String key = getObjectKey();
		// By default getObjectKey returns null, so the whole return map becomes T.
		T convertedValue = mapper.convertValue(key == null ? returnValue : returnValue.get(key), parseTo());
		onSuccess(convertedValue);
		// The typed hook runs first, then the argument-free one.
		onSuccess();
	}

	public boolean onError(S reason) {
		return false;
	}

	protected abstract Class<T> parseTo();

	protected abstract Class<S> parseErrorTo();

	protected String getObjectKey() {
		return null;
	}

	protected abstract String getErrorObjectKey();

	protected abstract void onSuccess(T responseObject);

	protected abstract void onSuccess();

}
