package com.pribevio.yp.mypcard;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.scene.LoginScene;
import com.pribevio.yp.mypcard.scene.MainMenuScene;
import com.pribevio.yp.mypcard.scene.Scene;
import com.pribevio.yp.mypcard.scene.SplashScreenScene;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.PushDownListCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Test harness: starts the MIDlet in MicroEmulator's headless host inside this JVM, presses keys
 * on the active canvas, fills the phone's text forms, and reads what the user sees, what was
 * stored and what was sent.
 */
public class Phone {
	public static final String IMEI = "359881234567890";
	public static final String CARD_NUMBER = "988123456789";

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, BACK = -11;

	static final String URL_PREFIX = "MIDlet requests that the device handle the following URL: ";

	public final File outbox;
	/** The phone's home folder: MicroEmulator keeps the record stores in it between starts. */
	public final File home;
	public final List<String> requestedUrls = Collections.synchronizedList(new ArrayList<String>());

	public Phone() throws Exception {
		this(Files.createTempDirectory("phone").toFile());
	}

	Phone(File home) {
		this.home = home;
		outbox = new File(home, "outbox.txt");
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", home.getPath());
		System.setProperty("phone.imei", IMEI);
		System.setProperty("sms.outbox", outbox.getPath());
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				String message = event.getMessage();
				int offset = message == null ? -1 : message.indexOf(URL_PREFIX);
				if (offset >= 0) {
					requestedUrls.add(message.substring(offset + URL_PREFIX.length()));
				}
			}
		});
	}

	/** Starts the MIDlet as the phone does, and waits for its first page. */
	public Phone start() {
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system",
				MYPCardMIDlet.class.getName() });
		waitFor("the MIDlet to show its first page", () -> MIDletBridge.getCurrentMIDlet() instanceof MYPCardMIDlet
				&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof BaseCanvas);
		return this;
	}

	/**
	 * Starts the MIDlet again in a new JVM on the same home folder, as the phone does after the
	 * app was closed, moves past the splash with a key, and returns the name of the scene shown
	 * followed by its texts.
	 */
	public List<String> nextStart() throws Exception {
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
				"-Duser.home=" + home.getPath(), "-Dphone.imei=" + IMEI, "-Dsms.outbox=" + outbox.getPath(),
				Phone.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		List<String> result = new ArrayList<String>();
		byte[] output = process.getInputStream().readAllBytes();
		for (String line : new String(output, StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith(SHOWN)) {
				result.addAll(Arrays.asList(line.substring(SHOWN.length()).split(SEPARATOR, -1)));
			}
		}
		process.waitFor();
		return result;
	}

	/**
	 * The child prints what it shows as one line, so that nothing the app's own threads print
	 * can come between its parts.
	 */
	static final String SHOWN = "-- shown after the splash:";
	static final String SEPARATOR = "\u0001";

	/** Child side of nextStart. */
	public static void main(String[] args) throws Exception {
		Phone phone = new Phone(new File(System.getProperty("user.home")));
		phone.start();
		phone.press(FIRE);
		waitFor("the page after the splash", () -> !(phone.scene() instanceof SplashScreenScene));
		List<String> shown = new ArrayList<String>();
		shown.add(phone.scene().getClass().getSimpleName());
		shown.addAll(phone.texts());
		System.out.println(SHOWN + String.join(SEPARATOR, shown));
		System.exit(0);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public Phone waitRequested(String url) {
		waitFor("a request for " + url, () -> requestedUrls.contains(url));
		return this;
	}

	public static String msg(String key) {
		return MsgUtility.getMessage(key);
	}

	/** Leaves the splash with a key and waits for the scene it leads to. */
	public Phone pastSplash(Class<? extends Scene> next) {
		press(FIRE);
		return waitScene(next);
	}

	public Phone waitScene(Class<? extends Scene> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(scene()));
		return this;
	}

	/** Registers from the welcome page with the given email and logs in to the main menu. */
	public Phone registerAndLogIn(String email) {
		pastSplash(LoginScene.class).select(msg("label.continue"));
		selectItem(item(TextInputCanvasItem.class)).fillForm(email);
		select(msg("label.register.now")).waitShows(msg("login.myp.now"));
		select(msg("login.myp.now")).waitScene(MainMenuScene.class);
		return this;
	}

	public Scene scene() {
		return MYPManager.getInstance().getActiveScene();
	}

	public BaseCanvas canvas() {
		return (BaseCanvas) scene().getDisplayable();
	}

	public Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	public Phone press(int... keyCodes) {
		for (int keyCode : keyCodes) {
			canvas().keyPressed(keyCode);
		}
		return this;
	}

	public Phone type(String keys) {
		for (char c : keys.toCharArray()) {
			press(c);
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<CanvasItem> items() {
		try {
			Field field = BaseCanvas.class.getDeclaredField("canvasItems");
			field.setAccessible(true);
			return new ArrayList<CanvasItem>((Vector<CanvasItem>) field.get(canvas()));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text an item shows: its lines joined by spaces, a text box's input, a list's choice. */
	public static String text(CanvasItem item) {
		try {
			if (item instanceof TextInputCanvasItem) {
				return ((TextInputCanvasItem) item).getInputString();
			}
			if (item instanceof PushDownListCanvasItem) {
				Field list = PushDownListCanvasItem.class.getDeclaredField("itemList");
				list.setAccessible(true);
				return (String) ((Vector<?>) list.get(item)).elementAt(((PushDownListCanvasItem) item).getSelectedItemIndex());
			}
			Field lines = item.getClass().getDeclaredField("stringList");
			lines.setAccessible(true);
			return String.join(" ", (Vector<String>) lines.get(item));
		} catch (NoSuchFieldException e) {
			return "";
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static boolean showsIn(CanvasItem item, String text) {
		return text(item).replace(" ", "").contains(text.replace(" ", ""));
	}

	public List<String> texts() {
		List<String> result = new ArrayList<String>();
		for (CanvasItem item : items()) {
			result.add(text(item));
		}
		return result;
	}

	/** Whether a wrapped line break or a space aside, an item shows the text. */
	public boolean shows(String text) {
		for (CanvasItem item : items()) {
			if (showsIn(item, text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a page showing the text, built to the end by whichever thread builds it. */
	public Phone waitShows(String text) {
		waitFor("a page showing \"" + text + "\"", () -> shows(text) && isSettled());
		return this;
	}

	boolean isSettled() {
		List<CanvasItem> before = items();
		int selected = canvas().getSelectedItemIndex();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return before.equals(items()) && selected == canvas().getSelectedItemIndex();
	}

	/** The first item showing the text, a selectable one if there is one. */
	public CanvasItem item(String text) {
		CanvasItem result = null;
		for (CanvasItem item : items()) {
			if (showsIn(item, text) && (result == null || !result.isSelectable())) {
				result = item;
			}
		}
		if (result != null) {
			return result;
		}
		throw new AssertionError("no item shows \"" + text + "\" in " + texts());
	}

	public CanvasItem item(Class<? extends CanvasItem> type) {
		for (CanvasItem item : items()) {
			if (type.isInstance(item)) {
				return item;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + texts());
	}

	/** Moves the highlight with up/down to the item. */
	public Phone highlight(CanvasItem target) {
		int key = items().indexOf(target) < canvas().getSelectedItemIndex() ? UP : DOWN;
		for (int i = 0; i < 40 && canvas().getSelectedItem() != target; i++) {
			press(key);
		}
		assertTrue("cannot move the highlight to \"" + text(target) + "\"", canvas().getSelectedItem() == target);
		return this;
	}

	/** Moves the highlight to the item and presses select. */
	public Phone selectItem(CanvasItem target) {
		return highlight(target).press(FIRE);
	}

	/** Moves the highlight to the item showing the text and presses select. */
	public Phone select(String text) {
		return selectItem(item(text));
	}

	/** Types into the phone's text form on the display and presses its OK command. */
	public Phone fillForm(String value) {
		formField().setString(value);
		pressOk((Form) current());
		waitFor("the page again", () -> current() == canvas());
		return this;
	}

	public TextField formField() {
		waitFor("the text form", () -> current() instanceof Form);
		return (TextField) ((Form) current()).get(0);
	}

	static void pressOk(Form form) {
		try {
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object command : (Vector<?>) commands.invoke(form)) {
				if (((Command) command).getCommandType() == Command.OK) {
					MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, form);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		fail("the form has no OK command");
	}

	public List<String> sent() throws Exception {
		if (!outbox.exists()) {
			return new ArrayList<String>();
		}
		return Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
	}

	public static List<String> records(String storeName) throws Exception {
		List<String> result = new ArrayList<String>();
		if (!storeExists(storeName)) {
			return result;
		}
		RecordStore rs = RecordStore.openRecordStore(storeName, false);
		for (int id = 1; id <= rs.getNumRecords(); id++) {
			result.add(new String(rs.getRecord(id), "UTF-8"));
		}
		rs.closeRecordStore();
		return result;
	}

	public static boolean storeExists(String storeName) {
		String[] names = RecordStore.listRecordStores();
		if (names != null) {
			for (String name : names) {
				if (name.equals(storeName)) {
					return true;
				}
			}
		}
		return false;
	}
}
