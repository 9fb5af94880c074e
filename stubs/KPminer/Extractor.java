/*
 * Stand-in for the KP-Miner keyphrase extractor, which no package registry serves. It holds only the
 * members this project calls. Candidates are runs of one to three words between punctuation and
 * stopwords, ranked by how often they occur, longer phrases weighted above single words.
 */
package KPminer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Extractor {
	private static final Set<String> STOPWORDS = new HashSet<String>(Arrays.asList((
			"a about above after again all also am an and any are as at be because been before being "
			+ "between both but by can could did do does doing down during each few for from further "
			+ "had has have having he her here hers him his how i if in into is it its just me more "
			+ "most my no nor not now of off on once only or other our ours out over own same she "
			+ "should so some such than that the their theirs them then there these they this those "
			+ "through to too under until up very was we were what when where which while who whom "
			+ "why will with would you your yours").split(" ")));
	private static final Pattern TOKEN = Pattern.compile("([\\p{L}\\p{N}]+(?:['-][\\p{L}\\p{N}]+)*)|\\S");

	private boolean refine;
	private int cutOff = Integer.MAX_VALUE;

	public void refinePhrases(boolean refine) {
		this.refine = refine;
	}

	/** Phrases first seen at or past this many words into the text are left out. */
	public void setCutOff(int cutOff) {
		this.cutOff = cutOff;
	}

	/** At most n phrases of the text, lowercased, best first. The last argument has no meaning here. */
	public String[] getTopN(int n, String text, boolean unused) {
		// phrase -> {count, index of the first word of its first occurrence, number of words}
		Map<String, int[]> found = new HashMap<String, int[]>();
		List<String> run = new ArrayList<String>();
		Matcher m = TOKEN.matcher(text.toLowerCase());
		for (int words = 0; m.find();) {
			String word = m.group(1);
			if (word == null || STOPWORDS.contains(word)) {
				run.clear();
			} else {
				run.add(word);
				for (int len = 1; len <= Math.min(3, run.size()); len++) {
					String phrase = String.join(" ", run.subList(run.size() - len, run.size()));
					int[] seen = found.get(phrase);
					if (seen == null) {
						found.put(phrase, new int[] {1, words - len + 1, len});
					} else {
						seen[0]++;
					}
				}
			}
			if (word != null) {
				words++;
			}
		}
		Set<String> dropped = new HashSet<String>();
		if (refine) {
			// A shorter phrase seen as often as a longer one that holds it occurs only inside it.
			for (Map.Entry<String, int[]> e : found.entrySet()) {
				String[] w = e.getKey().split(" ");
				for (int len = 1; len < w.length; len++) {
					for (int i = 0; i + len <= w.length; i++) {
						String part = String.join(" ", Arrays.asList(w).subList(i, i + len));
						if (found.get(part)[0] == e.getValue()[0]) {
							dropped.add(part);
						}
					}
				}
			}
		}
		List<String> ranked = new ArrayList<String>();
		for (Map.Entry<String, int[]> e : found.entrySet()) {
			if (e.getValue()[1] < cutOff && !dropped.contains(e.getKey())) {
				ranked.add(e.getKey());
			}
		}
		// Score is count times number of words; ties go to the phrase seen first.
		ranked.sort((a, b) -> {
			int[] x = found.get(a), y = found.get(b);
			return x[0] * x[2] != y[0] * y[2] ? y[0] * y[2] - x[0] * x[2] : x[1] != y[1] ? x[1] - y[1] : a.compareTo(b);
		});
		return ranked.subList(0, Math.min(n, ranked.size())).toArray(new String[0]);
	}
}
