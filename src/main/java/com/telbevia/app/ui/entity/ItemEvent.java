package com.telbevia.app.ui.entity;

/**
 * EventBus message: which screen should react (activity) and what it should do (action).
 */
public class ItemEvent {

    public enum ACTIVITY {
        ACTIVITY_MAIN, ACTIVITY_PWD, ACTIVITY_USER
    }

    public enum ACTION {
        ACTION_MAIN, ACTION_PWD, ACTION_USER
    }

    private ACTIVITY activity;
    private ACTION action;

    public ItemEvent(ACTIVITY activity, ACTION action) {
        this.activity = activity;
        this.action = action;
    }

    public ACTIVITY getActivity() {
        return activity;
    }

    public ACTION getAction() {
        return action;
    }
}
