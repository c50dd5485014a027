/*
 * Checks two helpers by their results: the splitter returns each delimiter as its own item, trims
 * text pieces and drops blank ones, and the language cache matches only the exact stored request.
 */
package syveto.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class RulesTest {
	@Test public void splitterKeepsEachDelimiterAndDropsBlankText() {
		TextSplitter splitter = new TextSplitter("~*#");
		assertEquals(List.of("a", "~", "~", "b"), splitter.split(" a ~~b"));
		assertEquals(List.of("#", "x y", "*"), splitter.split("# x y *  "));
		assertTrue(splitter.split("  ").isEmpty());
	}

	@Test public void cacheMatchesOnlyTheStoredRequest() {
		LanguageCache cache = new LanguageCache();
		assertFalse(cache.matches(null, null, null));
		cache.store("eng", null, null, -2);
		assertTrue(cache.matches("eng", null, null));
		assertEquals(-2, cache.getStatus());
		// An empty country does not match a stored null one.
		assertFalse(cache.matches("eng", "", null));
		assertFalse(cache.matches("eng", "USA", null));
	}
}
