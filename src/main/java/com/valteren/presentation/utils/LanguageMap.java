/*
 * Builds a two-way lookup between fixed wine-tasting keys and their localized labels, read once
 * from Android string resources when the object is built. The load step fills a key-to-label map
 * and a label-to-key map together, with one pair of puts per term. The category getters return
 * fresh lists of labels in a fixed display order, each led by the unknown label. getKey turns a
 * label picked from such a list back into its key, and getValue goes the other way.
 */
package com.valteren.presentation.utils;

import android.content.res.Resources;

import com.valteren.presentation.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the two String maps are instance state; the Resources object is just a constructor argument
 * and is never stored, so it is not part of what gets serialized.
 */
public class LanguageMap implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps a key to its localized label. Keys are the fixed identifiers used throughout load, such
	 * as "dont_know" or "re_ruby"; every list getter and getValue read from this map.
	 */
	Map<String,String> messages = new HashMap<String,String>();
	/**
	 * Inverse of messages, mapping a localized label to its key. If two keys ever resolve to the
	 * same label text, the later put wins here, so getKey would return only the later key for that
	 * text.
	 */
	Map<String,String> keys = new HashMap<String,String>();
	
	/**
	 * All labels are resolved here in the locale of res and never refreshed, so an instance built
	 * before a language change keeps the old texts.
	 */
	public LanguageMap(Resources res) {
		load(res);
	}
	
	/**
	 * Each term gets two puts built from the same resource id: one into messages and its mirror
	 * into keys. Adding a term needs both puts plus an entry in the matching getter. A key missing
	 * from messages makes that getter add null, and a label missing from keys makes getKey return
	 * null for it.
	 */
	private void load(Resources res) {
		// UNKNOWN
		messages.put("dont_know", res.getString(R.string.dont_know));
		// The reverse entry for the unknown label lets a "don't know" choice be turned back into
		// "dont_know" like any real term.
		keys.put(res.getString(R.string.dont_know), "dont_know");
		
		// DEPTH
		messages.put("watery", res.getString(R.string.watery));
		keys.put(res.getString(R.string.watery), "watery");
		
		messages.put("pale", res.getString(R.string.pale));
		keys.put(res.getString(R.string.pale), "pale");
		
		messages.put("medium", res.getString(R.string.medium));
		keys.put(res.getString(R.string.medium), "medium");
		
		messages.put("deep", res.getString(R.string.deep));
		keys.put(res.getString(R.string.deep), "deep");
		
		messages.put("dark", res.getString(R.string.dark));
		keys.put(res.getString(R.string.dark), "dark");
		
		// HUES WHITE
		messages.put("wh_greenish", res.getString(R.string.wh_greenish));
		keys.put(res.getString(R.string.wh_greenish), "wh_greenish");
		
		messages.put("wh_yellow", res.getString(R.string.wh_yellow));
		keys.put(res.getString(R.string.wh_yellow), "wh_yellow");
		
		messages.put("wh_straw_yellow", res.getString(R.string.wh_straw_yellow));
		keys.put(res.getString(R.string.wh_straw_yellow), "wh_straw_yellow");
		
		messages.put("wh_gold", res.getString(R.string.wh_gold));
		keys.put(res.getString(R.string.wh_gold), "wh_gold");
		
		messages.put("wh_amber", res.getString(R.string.wh_amber));
		keys.put(res.getString(R.string.wh_amber), "wh_amber");
		
		// HUES ROSE
		messages.put("ro_pink", res.getString(R.string.ro_pink));
		keys.put(res.getString(R.string.ro_pink), "ro_pink");
		
		messages.put("ro_salmon", res.getString(R.string.ro_salmon));
		keys.put(res.getString(R.string.ro_salmon), "ro_salmon");
		
		messages.put("ro_pink_orange", res.getString(R.string.ro_pink_orange));
		keys.put(res.getString(R.string.ro_pink_orange), "ro_pink_orange");
		
		// HUES RED
		messages.put("re_redpurple", res.getString(R.string.re_redpurple));
		keys.put(res.getString(R.string.re_redpurple), "re_redpurple");
		
		messages.put("re_ruby", res.getString(R.string.re_ruby));
		keys.put(res.getString(R.string.re_ruby), "re_ruby");
		
		messages.put("re_garnet", res.getString(R.string.re_garnet));
		keys.put(res.getString(R.string.re_garnet), "re_garnet");
		
		messages.put("re_brick", res.getString(R.string.re_brick));
		keys.put(res.getString(R.string.re_brick), "re_brick");
		
		messages.put("re_marron", res.getString(R.string.re_marron));
		keys.put(res.getString(R.string.re_marron), "re_marron");
		
		// CLARITY
		messages.put("bright", res.getString(R.string.bright));
		keys.put(res.getString(R.string.bright), "bright");
		
		messages.put("crystalline", res.getString(R.string.crystalline));
		keys.put(res.getString(R.string.crystalline), "crystalline");
		
		messages.put("clean", res.getString(R.string.clean));
		keys.put(res.getString(R.string.clean), "clean");
		
		messages.put("dull", res.getString(R.string.dull));
		keys.put(res.getString(R.string.dull), "dull");
		
		messages.put("shady", res.getString(R.string.shady));
		keys.put(res.getString(R.string.shady), "shady");
		
		messages.put("cloudy", res.getString(R.string.cloudy));
		keys.put(res.getString(R.string.cloudy), "cloudy");
		
		// INTENSITY
		messages.put("weak", res.getString(R.string.weak));
		keys.put(res.getString(R.string.weak), "weak");
		
		messages.put("moderate", res.getString(R.string.moderate));
		keys.put(res.getString(R.string.moderate), "moderate");
		
		messages.put("aroamtic", res.getString(R.string.aroamtic));
		keys.put(res.getString(R.string.aroamtic), "aroamtic");
		
		messages.put("powerful", res.getString(R.string.powerful));
		keys.put(res.getString(R.string.powerful), "powerful");
		
		// DRY/FRESH
		messages.put("very_dry", res.getString(R.string.very_dry));
		keys.put(res.getString(R.string.very_dry), "very_dry");
		
		messages.put("dry", res.getString(R.string.dry));
		keys.put(res.getString(R.string.dry), "dry");
		
		messages.put("semi_dry", res.getString(R.string.semi_dry));
		keys.put(res.getString(R.string.semi_dry), "semi_dry");
		
		messages.put("doomed", res.getString(R.string.doomed));
		keys.put(res.getString(R.string.doomed), "doomed");
		
		messages.put("fresh", res.getString(R.string.fresh));
		// "fresh" is a single key shared by the dry/fresh and acidity lists, so getKey yields
		// "fresh" whichever list the label came from.
		keys.put(res.getString(R.string.fresh), "fresh");
		
		// BODY
		messages.put("very_light", res.getString(R.string.very_light));
		keys.put(res.getString(R.string.very_light), "very_light");
		
		messages.put("light", res.getString(R.string.light));
		keys.put(res.getString(R.string.light), "light");
		
		messages.put("means", res.getString(R.string.means));
		keys.put(res.getString(R.string.means), "means");
		
		messages.put("bodied", res.getString(R.string.bodied));
		keys.put(res.getString(R.string.bodied), "bodied");
		
		// ACIDITY ("fresh" is shared with DRY/FRESH above)
		messages.put("excessive", res.getString(R.string.excessive));
		keys.put(res.getString(R.string.excessive), "excessive");
		
		messages.put("acid", res.getString(R.string.acid));
		keys.put(res.getString(R.string.acid), "acid");
		
		messages.put("alive", res.getString(R.string.alive));
		keys.put(res.getString(R.string.alive), "alive");
		
		messages.put("smooth", res.getString(R.string.smooth));
		keys.put(res.getString(R.string.smooth), "smooth");
		
		messages.put("feeble", res.getString(R.string.feeble));
		keys.put(res.getString(R.string.feeble), "feeble");
		
		// TANNINS LEVEL ("weak" and "medium" are shared with entries above)
		messages.put("none", res.getString(R.string.none));
		keys.put(res.getString(R.string.none), "none");
		
		messages.put("high", res.getString(R.string.high));
		keys.put(res.getString(R.string.high), "high");
		
		// TANNINS TYPE
		messages.put("soft", res.getString(R.string.soft));
		keys.put(res.getString(R.string.soft), "soft");
		
		messages.put("astringent", res.getString(R.string.astringent));
		keys.put(res.getString(R.string.astringent), "astringent");
		
		messages.put("hard", res.getString(R.string.hard));
		keys.put(res.getString(R.string.hard), "hard");
		
		// FLAVOR INTENSITY
		messages.put("weak", res.getString(R.string.weak));
		// These are the same keys and resource ids as the INTENSITY puts above, so the repeated
		// puts for weak and moderate overwrite each entry with an equal value and neither map
		// grows; this block adds only "strong".
		keys.put(res.getString(R.string.weak), "weak");
		
		messages.put("moderate", res.getString(R.string.moderate));
		keys.put(res.getString(R.string.moderate), "moderate");
		
		messages.put("strong", res.getString(R.string.strong));
		keys.put(res.getString(R.string.strong), "strong");
		
		// FINAL
		messages.put("final_short", res.getString(R.string.final_short));
		keys.put(res.getString(R.string.final_short), "final_short");
		
		messages.put("final_medium", res.getString(R.string.final_medium));
		keys.put(res.getString(R.string.final_medium), "final_medium");
		
		messages.put("final_long", res.getString(R.string.final_long));
		keys.put(res.getString(R.string.final_long), "final_long");
		
		messages.put("final_very_long", res.getString(R.string.final_very_long));
		keys.put(res.getString(R.string.final_very_long), "final_very_long");
	}
	
	/**
	 * Every call returns a new list, so a caller may change it without touching the maps. The
	 * order is unknown, then short through very long, for five labels. Index 0 is always the
	 * unknown label, so real choices start at index 1 here and in every other getter.
	 */
	public List<String> getFinalsArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("final_short"));
		array.add(this.messages.get("final_medium"));
		array.add(this.messages.get("final_long"));
		array.add(this.messages.get("final_very_long"));
		
		return array;
	}
	
	/**
	 * Four labels. The weak and moderate texts are the very entries getIntensitysArray returns,
	 * because both getters read the same keys.
	 */
	public List<String> getFlavorIntensitysArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("weak"));
		array.add(this.messages.get("moderate"));
		array.add(this.messages.get("strong"));
		
		return array;
	}
	
	public List<String> getTanninsTypesArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("soft"));
		array.add(this.messages.get("astringent"));
		array.add(this.messages.get("hard"));
		
		return array;
	}
	
	/**
	 * Five labels. "weak" is shared with the intensity lists and "medium" with getDepthsArray, so
	 * a label chosen here maps back through getKey to the same key as there.
	 */
	public List<String> getTanninsLevelsArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("none"));
		array.add(this.messages.get("weak"));
		array.add(this.messages.get("medium"));
		array.add(this.messages.get("high"));
		
		return array;
	}
	
	/**
	 * Seven labels. "fresh" sits between "alive" and "smooth" and is the same label that
	 * getDryfreshArray ends with.
	 */
	public List<String> getAciditysArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("excessive"));
		array.add(this.messages.get("acid"));
		array.add(this.messages.get("alive"));
		array.add(this.messages.get("fresh"));
		array.add(this.messages.get("smooth"));
		array.add(this.messages.get("feeble"));
		
		return array;
	}
	
	public List<String> getBodysArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("very_light"));
		array.add(this.messages.get("light"));
		array.add(this.messages.get("means"));
		array.add(this.messages.get("bodied"));
		
		return array;
	}
	
	
	/**
	 * Six labels. The last entry, "fresh", is the same key and text used in getAciditysArray.
	 */
	public List<String> getDryfreshArray(){
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("very_dry"));
		array.add(this.messages.get("dry"));
		array.add(this.messages.get("semi_dry"));
		array.add(this.messages.get("doomed"));
		array.add(this.messages.get("fresh"));
		
		return array;
	}
	
	/**
	 * Five labels: unknown, then weak through powerful in the order the terms were put in load.
	 */
	public List<String> getIntensitysArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("weak"));
		array.add(this.messages.get("moderate"));
		array.add(this.messages.get("aroamtic"));
		array.add(this.messages.get("powerful"));
		
		return array;
	}
	
	/**
	 * Seven labels: unknown, then the six clarity terms in the order they were loaded.
	 */
	public List<String> getClaritysArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("bright"));
		array.add(this.messages.get("crystalline"));
		array.add(this.messages.get("clean"));
		array.add(this.messages.get("dull"));
		array.add(this.messages.get("shady"));
		array.add(this.messages.get("cloudy"));
		
		return array;
	}
	
	/**
	 * Six labels. "medium" is the same entry getTanninsLevelsArray returns, so both lists show
	 * identical text for it.
	 */
	public List<String> getDepthsArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("watery"));
		array.add(this.messages.get("pale"));
		array.add(this.messages.get("medium"));
		array.add(this.messages.get("deep"));
		array.add(this.messages.get("dark"));
		
		return array;
	}
	
	/**
	 * Fourteen labels: unknown, then five white hues, three rose and five red, in that order. The
	 * groups are not separated in the list, so the key prefix wh_, ro_ or re_ that getKey returns
	 * is the only mark of a hue's group.
	 */
	public List<String> getHuesArray() {
		List<String> array = new ArrayList<String>();
		
		array.add(this.messages.get("dont_know"));
		
		array.add(this.messages.get("wh_greenish"));
		array.add(this.messages.get("wh_yellow"));
		array.add(this.messages.get("wh_straw_yellow"));
		array.add(this.messages.get("wh_gold"));
		array.add(this.messages.get("wh_amber"));
		
		array.add(this.messages.get("ro_pink"));
		array.add(this.messages.get("ro_salmon"));
		array.add(this.messages.get("ro_pink_orange"));
		
		array.add(this.messages.get("re_redpurple"));
		array.add(this.messages.get("re_ruby"));
		array.add(this.messages.get("re_garnet"));
		array.add(this.messages.get("re_brick"));
		array.add(this.messages.get("re_marron"));
		
		return array;
	}
	
	/**
	 * Get the KEY of the message, if not found return null
	 * @param value the message to look for
	 * @return the key of the message or null
	 */
	public String getKey(String value) {
		// The match is exact and case-sensitive on the label text built at construction, so a
		// label from another locale or with extra spaces gives null.
		return this.keys.get(value);
	}
	
	/**
	 * Get the VALUE for this KEY of the message, if not found return null
	 * @param key the key of the message
	 * @return the message or null
	 */
	public String getValue(String key) {
		// The returned label is in the locale captured at construction, not necessarily the
		// device's current one.
		return this.messages.get(key);
	}
}
