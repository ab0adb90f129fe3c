package com.pribevio.yp.mypcard.scene;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for every scene. Subclasses supply the displayable, drawing and command handling;
 * SceneController creates, shows and unloads scenes through this type.
 */
public abstract class Scene implements CommandListener {

	// All the scene should hold this handle in order to release it
	protected MIDlet midlet = null;

	// To some scenes, this will be empty
	protected String nextSceneName = null;

	// All the secene should remember previous scene name
	protected String prevSceneName = null;

	// To some scenes, this will be empty
	protected DataSource dataSource = null;

	protected boolean isDirty = false;
	protected boolean isDataReady = false;
	
	protected Hashtable requestParams = null;
	
	protected Ticker ticker = null;
	
	/**
	 * SceneController.forward sets this to true on each new scene before the scene becomes active.
	 */
	protected boolean isDrawingDisabled = false;
	
	/**
	 * True while a scene's loadPage retries a failed build, so a build that fails again is not
	 * retried without end.
	 */
	protected boolean isRetryingLoadPage = false;

	public boolean isDrawingDisabled() {
		return isDrawingDisabled;
	}

	public void setIsDrawingDisabled(boolean isDrawingDisabled) {
		this.isDrawingDisabled = isDrawingDisabled;
	}

	public abstract void display();

	public abstract Displayable getDisplayable();

	/**
	 * The update hooks below do nothing by default; only scenes that show progress, status or a
	 * ticker override them.
	 */
	public void updateProgressBar(int value) {
		
	}
	
	public void updateStatus(String status, String actionCmdLable) {
		
	}
	
	public void updateTicker(Hashtable dataMap) {
		
	}
	
	/*
	 * To disable the "Cancel" button in the current scene
	 */
	public abstract void disableCancelButton();
	
	public abstract void draw();

	/**
	 * Empties the existing table in place and keeps the same Hashtable. Does nothing when no
	 * parameters were set.
	 */
	public void clear() {
		if (requestParams != null)
			requestParams.clear();
	}

	protected void stopCanvasRepaint() {

	}
	
	/**
	 * Base version does nothing. Subclasses release their canvas here and call super.unload()
	 * last. SceneController calls it before dropping a scene.
	 */
	protected void unload() {

	}

	public MIDlet getDisplayHandle() {
		return midlet;
	}

	public void setDisplayHandle(MIDlet parent) {
		midlet = parent;
	}

	public String getPrevSceneName() {
		return prevSceneName;
	}

	public void setPrevSceneName(String prevSceneName) {
		this.prevSceneName = prevSceneName;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public boolean isDataReady() {
		return isDataReady;
	}

	public void setDataReady(boolean isDataReady) {
		this.isDataReady = isDataReady;
	}

	public Hashtable getRequestParams() {
		return requestParams;
	}

	public void setRequestParams(Hashtable requestParams) {
		this.requestParams = requestParams;
	}

	public abstract void commandAction(Command c, Displayable d);

}
