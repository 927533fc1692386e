/*
 * Contract for any type that supplies its data as a list of JsonPair entries.
 */
package com.obnonex.report;

import java.util.List;

public interface PairSource {

	public List<JsonPair> getPairs();
}
