// Stand-in for the SimMetrics Jaro-Winkler metric, which no registry here serves: it hands on to
// commons-text's JaroWinklerSimilarity.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;

public class JaroWinkler {

	private final JaroWinklerSimilarity similarity = new JaroWinklerSimilarity();

	/**
	 * Returns double here; SimMetrics' getSimilarity returns float.
	 */
	public double getSimilarity(String first, String second) {
		return similarity.apply(first, second);
	}
}
