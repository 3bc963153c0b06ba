/*
 * Orders level infos by name ignoring case; equals holds only for the same comparator instance.
 */
import java.util.Comparator;

public class LIComparator implements Comparator<LevelInfo> {

	@Override
	public int compare(LevelInfo first, LevelInfo second) {
		return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
	}

	@Override
	public boolean equals(Object other) {
		return other == this;
	}

}
