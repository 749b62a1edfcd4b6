/*
 * Observable holder for the iMap update flow. It keeps the current ImapUpdateState, progress and
 * maximum, stage, message, last event and owning Papago. Observers are notified whenever an event
 * is sent. setState runs the old state's exit action and then the new state's entry action from
 * ImapUpdateState. Progress and maximum changes send UPDATE_PERCENTAGE, while stage and message
 * changes notify nobody, so set those before the event that observers read them on.
 */
package com.ixretix.M11VietMap;

import java.util.Observable;
import java.util.Observer;

import tw.com.velrenia.imap.ImapStage;
import tw.com.velrenia.imap.UpdateKind;
import tw.com.velrenia.util.DebugLog;

public class ImapUpdateModel extends Observable {
    ImapUpdateModel(Papago papago) {
    	this.papago = papago;
    	state = ImapUpdateState.NULL;
    	progress = 0;
    	max = 100;		// define default
    	result = UpdateKind.NONE;
    	stage = ImapStage.INVALID;
    	message = null;
    	event = ImapUpdateEvent.INVALID;
    }
    
    // leave the current state, then enter the new one
    public void setState(ImapUpdateState state) {
    	DebugLog.debug("PapagoStatus", "Transitting to " + state.name() + ", from = " + this.state.name());
    	// The exit action still sees the old state and the entry action sees the new one; setState
    	// sends no event itself.
    	ImapUpdateState.exitState(this.state, this);
    	this.state = state;
    	ImapUpdateState.enterState(this.state, this);
    }
    
    ImapUpdateState getState() {
    	return state;
    }
    
    void setProgress(int progress) {
    	this.progress = progress;
    	sendEvent(ImapUpdateEvent.UPDATE_PERCENTAGE);
    }
    
    int getProgress() {
    	return progress;
    }
    
    final void setMax(int max) {
    	this.max = max;
    	sendEvent(ImapUpdateEvent.UPDATE_PERCENTAGE);
    }
    
    int getMax() {
    	return max;
    }
    
    void setStage(ImapStage stage) {
    	this.stage = stage;
    }
    
    ImapStage getStage() {
    	return stage;
    }
    
    void setMessage(String message) {
    	this.message = message;
    }

    String getMessage() {
    	return message;
    }
    
    Papago getPapago() {
    	return papago;
    }
    
    // store the event and wake up the observers
    void sendEvent(ImapUpdateEvent e) {
    	event = e;
    	notifyChanged();
    }
    
    ImapUpdateEvent getEvent() {
    	return event;
    }

    private void notifyChanged() {
    	// Observable.notifyObservers does nothing unless the changed flag is set, so it is set on
    	// every call.
    	setChanged();
    	notifyObservers();
    }
    
    @Override
    public void addObserver(Observer observer) {
    	super.addObserver(observer);
    	// Notifies right after adding, so a new observer at once receives the current event, and
    	// so do all existing observers.
    	notifyChanged();
    }

    /**
     * Package-visible, so a direct assignment here skips the exit and entry actions of setState.
     */
    ImapUpdateState state;
    
    private int progress, max;
    
    UpdateKind result;
    
    private ImapStage stage;

    private String message;
    
    private ImapUpdateEvent event;

    private Papago papago;
}
