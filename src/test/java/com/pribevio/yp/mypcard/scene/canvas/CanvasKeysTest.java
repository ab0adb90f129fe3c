/*
 * Tests key handling on a MainMenuCanvas built directly, with a listener that records each fired
 * command in fired. Commands are placed on the left or right soft-key side, items are added, key
 * codes are sent through keyPressed, and the tests check the fired commands, the selected item,
 * the scroll offset and list indexes. As the assertions show, digit keys act as directions: '5' as
 * fire, '8' down, '2' up, '6' right, '4' left.
 */
package com.pribevio.yp.mypcard.scene.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.Phone;
import com.pribevio.yp.mypcard.scene.canvas.item.PushDownListCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.SpacerCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.StringCanvasItem;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keys on a menu canvas: soft keys, select and back, moving the highlight, and list values. */
public class CanvasKeysTest {
	/**
	 * Only the identity of these commands matters to the assertions, so their types and priorities
	 * only need to be valid.
	 */
	final Command selectCmd = new Command("Select", Command.ITEM, 1);
	final Command backCmd = new Command("Back", Command.BACK, 1);
	final Command exitCmd = new Command("Exit", Command.EXIT, 1);
	final Command helpCmd = new Command("Help", Command.SCREEN, 1);

	/**
	 * JUnit 4 creates a new test instance for each test method, so fired starts empty in every
	 * test. Within one test it is shared by every canvas built.
	 */
	List<Command> fired = new ArrayList<Command>();

	/**
	 * The emulator started once supplies the display and fonts the canvases use.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		new Phone().start();
	}

	MainMenuCanvas canvas() {
		MainMenuCanvas canvas = new MainMenuCanvas();
		canvas.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				fired.add(c);
			}
		});
		return canvas;
	}

	/**
	 * Builds a pushdown list holding the given values in order. With no values the list is empty.
	 */
	PushDownListCanvasItem list(MainMenuCanvas canvas, String... values) {
		PushDownListCanvasItem list = new PushDownListCanvasItem(canvas, 150, 60, true);
		for (String value : values) {
			list.addItem(value);
		}
		return list;
	}

	@Test
	public void softKeysSelectAndBackFireTheirCommands() {
		MainMenuCanvas canvas = canvas();
		canvas.addCommand(selectCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
		canvas.setSelectCommand(selectCmd);
		canvas.addCommand(exitCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
		canvas.setBackCommand(backCmd);
		// A single left command fires on the left soft key. Fire and '5' both fire the select
		// command.
		canvas.keyPressed(Phone.SOFT_LEFT);
		canvas.keyPressed(Phone.FIRE);
		canvas.keyPressed('5');
		canvas.keyPressed(Phone.SOFT_RIGHT);
		// Back fires the command set by setBackCommand, even though that command was never added
		// to a side.
		canvas.keyPressed(Phone.BACK);
		assertEquals(List.of(selectCmd, selectCmd, selectCmd, exitCmd, backCmd), fired);

		// the right soft key fires only a single right command
		fired.clear();
		// Once a second right command is added, the right soft key fires nothing.
		canvas.addCommand(helpCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
		canvas.keyPressed(Phone.SOFT_RIGHT);
		assertTrue(fired.isEmpty());
	}

	@Test
	public void severalLeftCommandsOrAnExitOneOpenAMenu() {
		MainMenuCanvas canvas = canvas();
		canvas.addCommand(selectCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
		canvas.addCommand(helpCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
		// Two left commands make the left soft key open a menu instead of firing.
		canvas.keyPressed(Phone.SOFT_LEFT);
		assertTrue(fired.isEmpty());
		canvas.keyPressed(Phone.UP);
		// Up and then fire in the open menu fires helpCmd. A second fire adds nothing.
		canvas.keyPressed(Phone.FIRE);
		assertEquals(List.of(helpCmd), fired);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(List.of(helpCmd), fired);

		MainMenuCanvas exitOnly = canvas();
		exitOnly.addCommand(new Command(MsgUtility.getMessage("label.exit"), Command.EXIT, 1),
				BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
		exitOnly.keyPressed(Phone.SOFT_LEFT);
		// A lone Exit command on the left still opens the menu instead of firing.
		assertEquals(BaseCanvas.DISPLAY_STATUS_LEFT_COMMAND_MENU, exitOnly.displayStatus);
		// Nothing new fired; helpCmd is still recorded from the first canvas.
		assertEquals(List.of(helpCmd), fired);
	}

	@Test
	public void upAndDownSkipWhatCannotBeSelectedAndStopAtTheEnds() {
		MainMenuCanvas canvas = canvas();
		StringCanvasItem title = new StringCanvasItem(canvas, "Title", 150, false);
		StringCanvasItem first = new StringCanvasItem(canvas, "First", 150, true);
		PushDownListCanvasItem list = list(canvas, "a", "b");
		StringCanvasItem last = new StringCanvasItem(canvas, "Last", 150, true);
		canvas.addItem(title);
		canvas.addItem(first);
		canvas.addItem(new SpacerCanvasItem(canvas, 150));
		canvas.addItem(list);
		canvas.addItem(last);
		// The title is not selectable, so selection starts on the first selectable item.
		assertSame(first, canvas.getSelectedItem());

		// Down skips the spacer and lands on the list, moving the highlight with it.
		canvas.keyPressed(Phone.DOWN);
		assertSame(list, canvas.getSelectedItem());
		assertTrue(list.isHightlighted());
		assertFalse(first.isHightlighted());
		canvas.keyPressed('8');
		// '8' moves to the last item, and Down at the end stays there.
		canvas.keyPressed(Phone.DOWN);
		assertSame(last, canvas.getSelectedItem());
		canvas.keyPressed('2');
		canvas.keyPressed(Phone.UP);
		// '2' moves back to the list and Up to first. The final Up stops there, because the title
		// above cannot be selected.
		canvas.keyPressed(Phone.UP);
		assertSame(first, canvas.getSelectedItem());
	}

	@Test
	public void movingToAnItemScrollsItsTopUpAndAShortPageStaysAtTheTop() {
		MainMenuCanvas canvas = canvas();
		for (int i = 0; i < 30; i++) {
			canvas.addItem(new StringCanvasItem(canvas, "Item " + i, 150, true));
		}
		// All thirty items have the same text height, so the total height divided by 30 gives one
		// line.
		int lineHeight = canvas.getItemsHeight() / 30;
		canvas.moveToItem(3);
		// Moving to item 3 scrolls its top to the top of the view. With 20-pixel lines the offset
		// is -60.
		assertEquals(-3 * lineHeight, canvas.getContentRelativeY());

		MainMenuCanvas shortPage = canvas();
		StringCanvasItem last = new StringCanvasItem(shortPage, "Last", 150, true);
		shortPage.addItem(new StringCanvasItem(shortPage, "First", 150, true));
		shortPage.addItem(last);
		shortPage.moveToItem(1);
		// Both items fit on the page, so moving by index or by item keeps the offset at 0.
		assertEquals(0, shortPage.getContentRelativeY());
		shortPage.moveToItem(last);
		assertEquals(0, shortPage.getContentRelativeY());
	}

	@Test
	public void leftAndRightChangeTheSelectedListWithinItsEnds() {
		MainMenuCanvas canvas = canvas();
		StringCanvasItem text = new StringCanvasItem(canvas, "Text", 150, true);
		PushDownListCanvasItem list = list(canvas, "a", "b", "c");
		canvas.addItem(text);
		canvas.addItem(list);

		// Right while the text item is selected leaves the list alone.
		canvas.keyPressed(Phone.RIGHT);
		assertEquals(0, list.getSelectedItemIndex());
		canvas.keyPressed(Phone.DOWN);
		// Left at index 0 stays at 0.
		canvas.keyPressed(Phone.LEFT);
		assertEquals(0, list.getSelectedItemIndex());
		canvas.keyPressed(Phone.RIGHT);
		canvas.keyPressed('6');
		canvas.keyPressed(Phone.RIGHT);
		// Right and '6' each advance the list, and Right at the last index, 2, stops there.
		assertEquals(2, list.getSelectedItemIndex());
		canvas.keyPressed('4');
		assertEquals(1, list.getSelectedItemIndex());

		PushDownListCanvasItem empty = list(canvas);
		empty.nextItem();
		// nextItem on an empty list keeps index 0.
		assertEquals(0, empty.getSelectedItemIndex());
	}
}
