/*
 * Replacement for the map SDK's map-load action: what a web-map load listener tells the load to do after an error,
 * with the parameter to do it with (for example the credentials to retry with).
 */
package com.esri.android.map.event;

public class MapLoadAction<T> {

	public enum Action {
		CONTINUE_OPEN_WITH_THE_PARAMETER
	}

	private final Action action;
	private final T parameter;

	public MapLoadAction(Action action, T parameter) {
		this.action = action;
		this.parameter = parameter;
	}

	public Action getAction() {
		return action;
	}

	public T getParameter() {
		return parameter;
	}
}
