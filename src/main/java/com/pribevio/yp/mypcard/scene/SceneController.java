/*
 * Creates scenes by name and switches the display between them. A single shared controller, made
 * lazily by getInstance, keeps one field per scene kind; getScene unloads the instance that field
 * held and returns a new one. forward gets the target from getScene, sets up a few
 * source-to-target pairs, gives it the MIDlet stored by init, makes it MYPManager's active scene
 * and shows it, then unloads the scene it came from. init must run before forward, or scenes get a
 * null MIDlet.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.MYPManager;

import javax.microedition.midlet.MIDlet;

public class SceneController {

	// Names of all the scenes
	public static final String SPLASH_SCREEN_SCENE_NAME = "SplashScreenScene";
	public static final String LOGIN_SCENE_NAME = "LoginScene";
	public static final String MAIN_MENU_SCENE_NAME = "MainMenuScene";
	public static final String DISPLAY_MYP_CARD_SCENE_NAME = "DisplayMypCardScene";
	public static final String PREFERENCES_SCENE_NAME = "PreferencesScene";
	public static final String INTERNET_SETTING_SCENE_NAME = "InternetSettingScene";
	public static final String PERONAL_DETAIL_UPDATE_SCENE_NAME = "PersonalDetailUpdateScene";
	public static final String HELP_SCENE_NAME = "HelpScene";

	/**
	 * Cleared by destroy, so the next getInstance builds a new controller with every scene field
	 * null.
	 */
	private static SceneController controller = null;

	/**
	 * Static and apart from the instance, so it survives destroy; only init sets it.
	 */
	private static MIDlet midlet = null;
	
	// The getClass().getName() value
	private String className = getClass().getName();

	/*
	 * All scenes initial as null if non-use
	 */
	private Scene splashScreenScene = null;
	/**
	 * Each field holds the latest scene getScene built for that name; a later request replaces it
	 * rather than reusing it.
	 */
	private Scene loginScene = null;
	private Scene mainMenuScene = null;
	private Scene displayMypCardScene = null;
	private Scene preferencesScene = null;
	private Scene internetSettingScene = null;
	private Scene personalDetailUpdateScene = null;
	private Scene helpScene = null;

	private SceneController() {
	}

	/**
	 * To destroy Singleton instance before MIDlet destroy
	 */
	public void destroy() {
		
		// Only the static reference is dropped; scenes held by this instance are not unloaded
		// here, and midlet stays set.
		controller = null;
	}

	/**
	 * Singleton method
	 * 
	 * @return SceneController
	 */
	public synchronized static SceneController getInstance() {
		if (controller == null) {
			controller = new SceneController();
		}

		return controller;
	}

	/**
	 * To pass the displaying MIDlet here
	 * 
	 * @param parent
	 * 
	 */
	public static void init(MIDlet parent) {
		midlet = parent;
	}

	/**
	 * Returns null for a null, empty or unknown name. For a known name the earlier instance of
	 * that kind is unloaded before a new one is built, so asking for LOGIN_SCENE_NAME twice
	 * unloads the first LoginScene even if a caller still holds it.
	 */
	public Scene getScene(String sceneInstanceName) {

		if (sceneInstanceName == null
				|| sceneInstanceName.length() <= 0)
			return null;

		Scene scene = null;
		if (sceneInstanceName.equals(MAIN_MENU_SCENE_NAME)) {

			if (mainMenuScene != null) {
				mainMenuScene.unload();
				mainMenuScene = null;
			}

			mainMenuScene = new MainMenuScene();
			scene = mainMenuScene;
			
		} else if (sceneInstanceName.equals(LOGIN_SCENE_NAME)) {

			if (loginScene != null) {
				loginScene.unload();
				loginScene = null;
			}

			loginScene = new LoginScene();
			scene =loginScene;
			
		} else if (sceneInstanceName.equals(SPLASH_SCREEN_SCENE_NAME)) {

			if (splashScreenScene != null) {
				splashScreenScene.unload();
				splashScreenScene = null;
			}

			splashScreenScene = new SplashScreenScene();
			scene = splashScreenScene;
		} else if (sceneInstanceName.equals(PREFERENCES_SCENE_NAME)) {

			if (preferencesScene != null) {
				preferencesScene.unload();
				preferencesScene = null;
			}

			preferencesScene = new PreferencesScene();
			scene = preferencesScene;
			
		} else if (sceneInstanceName.equals(DISPLAY_MYP_CARD_SCENE_NAME)) {

			if (displayMypCardScene != null) {
				displayMypCardScene.unload();
				displayMypCardScene = null;
			}

			displayMypCardScene = new DisplayMypCardScene();
			scene = displayMypCardScene;
			
		} else if (sceneInstanceName.equals(INTERNET_SETTING_SCENE_NAME)) {

			if (internetSettingScene != null) {
				internetSettingScene.unload();
				internetSettingScene = null;
			}

			internetSettingScene = new InternetSettingScene();
			scene = internetSettingScene;
		} else if (sceneInstanceName.equals(PERONAL_DETAIL_UPDATE_SCENE_NAME)) {

			if (personalDetailUpdateScene != null) {
				personalDetailUpdateScene.unload();
				personalDetailUpdateScene = null;
			}

			personalDetailUpdateScene = new PersonalDetailUpdateScene();
			scene = personalDetailUpdateScene;
		} else if (sceneInstanceName.equals(HELP_SCENE_NAME)) {

			if (helpScene != null) {
				helpScene.unload();
				helpScene = null;
			}

			helpScene = new HelpScene();
			scene = helpScene;
		}

		System.gc();
		
		return scene;
	}
	
	/**
	 * scene is the outgoing scene and may be null; with an unknown name nothing is shown, but the
	 * outgoing scene is still unloaded.
	 */
	public synchronized void forward(String forwardSceneInstanceName, Scene scene) {
		
		Scene forwardScene = getScene(forwardSceneInstanceName);

		if (forwardScene != null) {
			// Drawing is turned off while the target is set up, and this method does not turn it
			// back on.
			forwardScene.setIsDrawingDisabled(true);
			
			// To do some other initialization
			if (forwardScene instanceof MainMenuScene
					&& scene instanceof LoginScene) {
				((MainMenuScene) forwardScene).setIsNewlyReg(true);
				((MainMenuScene) forwardScene).loadPage();
			} else if (scene instanceof MainMenuScene
					&& forwardScene instanceof LoginScene) {
				((LoginScene) forwardScene).setState(LoginScene.STATE_CONGRATULATION);
				((LoginScene) forwardScene).loadPage();
			} else if (forwardScene instanceof PreferencesScene
					&& scene instanceof PersonalDetailUpdateScene) {
				// Preferences gets the updated flag and a reload only when the detail scene
				// reports a change.
				if (((PersonalDetailUpdateScene)scene).isUpdated()) {
					((PreferencesScene)forwardScene).setIsPersonalDetailUpdated(true);
					((PreferencesScene)forwardScene).loadPage();
				}
			} else if (forwardScene instanceof HelpScene
					&& scene instanceof DisplayMypCardScene) {
				forwardScene.setPrevSceneName(SceneController.DISPLAY_MYP_CARD_SCENE_NAME);
			}

			// The handle is set before display, which runs last, after MYPManager has switched to
			// this scene.
			forwardScene.setDisplayHandle(midlet);

			// Update the scene instance
			MYPManager.getInstance().setActiveScene(forwardScene);

			// Then we update the displayable instance of it
			MYPManager.getInstance().displayActiveScene();
			
			// Do some initial from the next scene
			forwardScene.display();
		}

		// The outgoing scene is unloaded only after the new one is active and shown, and errors
		// from its unload do not undo the switch.
		try {
			if (scene != null) {
				scene.unload();
				scene = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {

		}
		
		System.gc();
	}


}
