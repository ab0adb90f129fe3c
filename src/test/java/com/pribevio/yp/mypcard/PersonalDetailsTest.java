/*
 * Fills the personal details page under Preferences, which starts with the registration email in
 * its first box; a send that fails stores nothing and keeps the typed values, then a real send is
 * checked in the outbox, the store and the page reopened.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.PersonalDetailUpdateScene;
import com.pribevio.yp.mypcard.scene.PreferencesScene;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.PushDownListCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 9: personal details typed and chosen, sent by SMS, stored, and shown again. */
public class PersonalDetailsTest {
	/**
	 * Texts of the eight fields after filling, in page order: three boxes, then five lists.
	 */
	static final List<String> SHOWN = Arrays.asList("li@mail.hk", "Li & Co", "1 Rd $5", "新界", "女", "26 - 30歲", "5月", "消閒");

	@Test
	public void detailsAreSentStoredAndShownAgain() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select(msg("mainMenu.function.preferences")).waitScene(PreferencesScene.class);
		phone.select(msg("preferences.personal.details.update.title")).waitScene(PersonalDetailUpdateScene.class);
		assertEquals("ann@mail.hk", shown(phone).get(0));

		type(phone, 0, TextField.EMAILADDR, 25, "li@mail.hk");
		type(phone, 1, TextField.ANY, 30, "Li & Co");
		type(phone, 2, TextField.ANY, 60, "1 Rd $5");
		// district, gender, age, month of birth, interest
		int[] rights = { 2, 1, 3, 4, 2 };
		for (int i = 0; i < rights.length; i++) {
			phone.highlight(fields(phone).get(3 + i));
			for (int press = 0; press < rights[i]; press++) {
				phone.press(Phone.RIGHT);
			}
		}
		phone.press(Phone.LEFT);
		assertEquals(SHOWN, shown(phone));

		// an SMS that cannot be sent: the fail page, whose back returns to the typed values
		System.setProperty("sms.outbox", phone.home.getPath());
		phone.select(msg("label.update")).waitShows(msg("fail.to.send.sms"));
		assertTrue(Phone.records("MYPPersonalInformation").isEmpty());
		phone.select(msg("label.back"));
		assertEquals(SHOWN, shown(phone));

		System.setProperty("sms.outbox", phone.outbox.getPath());
		phone.select(msg("label.update")).waitScene(PreferencesScene.class).waitShows(msg("personal.information.updated"));
		// The outbox's first line is the registration SMS from registerAndLogIn, so this is the
		// second; the typed & and $ appear as %038 and %036.
		assertEquals("sms://+85200000000000\tYI1S&988123456789&li@mail.hk$Li %038 Co$1 Rd %0365$2$1$3$4$1$0",
				phone.sent().get(1));
		// The lists are stored as the indexes chosen above.
		assertEquals(Arrays.asList("li@mail.hk", "Li & Co", "1 Rd $5", "2", "1", "3", "4", "1", "0"),
				Phone.records("MYPPersonalInformation"));

		phone.select(msg("preferences.personal.details.update.title")).waitScene(PersonalDetailUpdateScene.class);
		assertEquals(SHOWN, shown(phone));
	}

	/** The email, name and address boxes, then the district, gender, age, month and interest lists. */
	static List<CanvasItem> fields(Phone phone) {
		List<CanvasItem> result = new ArrayList<CanvasItem>();
		for (CanvasItem item : phone.items()) {
			if (item instanceof TextInputCanvasItem || item instanceof PushDownListCanvasItem) {
				result.add(item);
			}
		}
		return result;
	}

	static List<String> shown(Phone phone) {
		List<String> result = new ArrayList<String>();
		for (CanvasItem item : fields(phone)) {
			result.add(Phone.text(item));
		}
		return result;
	}

	static void type(Phone phone, int field, int constraints, int maxSize, String value) {
		// Each box opens the phone's text form, whose constraints and maximum length are checked
		// before typing.
		phone.selectItem(fields(phone).get(field));
		assertEquals(constraints, phone.formField().getConstraints());
		assertEquals(maxSize, phone.formField().getMaxSize());
		phone.fillForm(value);
	}
}
