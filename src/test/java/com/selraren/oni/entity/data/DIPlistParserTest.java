/*
 * Checks that DIPlistParser turns an XML plist into a tree of DIDataObj values and that malformed
 * input yields null instead of a tree. The helper wraps each body in the plist header and root
 * element, encodes it as UTF-8 bytes and parses it against the test application's context. The
 * tests then walk the tree by casting each node to its concrete dictionary, array or integer type,
 * and read leaves through DIPlistUtil.
 */
package com.selraren.oni.entity.data;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selraren.oni.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DIPlistParserTest {
	/**
	 * Each body must be one plist value, usually a dict; the XML declaration and the plist element
	 * are added here, so each test writes only the content.
	 */
	private DIDataObj parse(String body) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>";
		return new DIPlistParser(RuntimeEnvironment.getApplication())
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readsMainMenuTree() {
		DIDataObj root = parse("<dict><key>contents</key><dict><key>list</key><array>"
				+ "<dict><key>itemName</key><string>s01</string><key>isVideoSituation</key><true/>"
				+ "<key>footer</key><false/><key>unlockfrequency</key><dict><key>number</key><integer>3</integer></dict>"
				+ "<key>volume</key><real>0.5</real></dict></array></dict></dict>");
		// The root is a dict whose "contents" entry is itself a dict, so two dictionary casts are
		// needed before its "list" key can be reached.
		Map<String, DIDataObj> contents = ((DIDictionaryDataObj) ((DIDictionaryDataObj) root).getDictionaryValue().get("contents")).getDictionaryValue();
		// The array's first element is the item dict; getArrayValue keeps document order, so index
		// 0 is the first item written.
		Map<String, DIDataObj> item = ((DIDictionaryDataObj) ((DIArrayDataObj) contents.get("list")).getArrayValue().get(0)).getDictionaryValue();
		assertEquals("s01", DIPlistUtil.getStrNonnull("itemName", item));
		assertTrue(DIPlistUtil.getBoolValue("isVideoSituation", item));
		assertFalse(DIPlistUtil.getBoolValue("footer", item));
		// An integer element nested in a dict comes back as a DIIntDataObj, not as text.
		DIDataObj number = ((DIDictionaryDataObj) item.get("unlockfrequency")).getDictionaryValue().get("number");
		assertEquals(3, ((DIIntDataObj) number).getIntValue());
		// A real element is read back through getStrNonnull as its text, so 0.5 compares as the
		// string "0.5".
		assertEquals("0.5", DIPlistUtil.getStrNonnull("volume", item));
	}

	@Test
	public void malformedPlistGivesNull() {
		// An integer element holding non-numeric text, and a dict value with no key before it,
		// each make parse return null.
		assertNull(parse("<dict><key>n</key><integer>x</integer></dict>"));
		assertNull(parse("<dict><string>no key</string></dict>"));
	}
}
