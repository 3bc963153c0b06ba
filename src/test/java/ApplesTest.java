/*
 * Checks how a level hands out apples in rounds and how Functions works out apple terms. The
 * helpers scan the board from (0,0,0) to (24,15,4), both to count apples and to eat the first
 * apple they find.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ApplesTest {

    private static int applesOnBoard(JS8Level level) {
        int n = 0;
        for (Coord c : Coord.range(new Coord(0, 0, 0), new Coord(24, 15, 4)))
            if (level.isAppleAt(c)) n++;
        return n;
    }

    private static void eatOne(JS8Level level) {
        for (Coord c : Coord.range(new Coord(0, 0, 0), new Coord(24, 15, 4)))
            if (level.isAppleAt(c)) {
                // The assert makes sure removeApple reports that an apple was there, so the next
                // count reflects a real eat.
                assertTrue(level.removeApple(c));
                return;
            }
    }

    @Test
    public void startValuesAndTermsDecideHowManyApplesComeAndWhen() {
        // startNewApples 2, funcNewApples rnd+prev, startApplesTillNew 1, funcApplesTillNew prev+1
        JS8Level level = new JS8Level(TestSupport.level("rounds.js8l"));
        assertEquals(2, applesOnBoard(level));
        eatOne(level);
        // One apple is left of the first two, plus three new ones.
        assertEquals(1 + 3, applesOnBoard(level));
        eatOne(level);
        assertEquals(3, applesOnBoard(level));
        eatOne(level);
        assertEquals(2 + 5, applesOnBoard(level));
    }

    @Test
    public void termsAreEvaluatedFromLeftToRightAndNeverBelowZero() {
        Functions f = new Functions();
        String[] terms = {"(prev+1)*2", "prev+apples*rnd", "8-2-2", "prev/0", "apples<3", "rnd=2", "1-5", "unknown"};
        int[] results = {12, 14, 4, 0, 1, 1, 0, 0};
        for (int i = 0; i < terms.length; i++) {
            f.add("t" + i, terms[i]);
            // calc gets prev 5 and apples and rnd both 2, so prev+apples*rnd gives (5+2)*2 = 14,
            // not 5+4, and 1-5 stops at 0.
            assertEquals(terms[i], results[i], f.calc("t" + i, 5, 2, 2));
        }
        // A name that was never added also gives 0.
        assertEquals(0, f.calc("missing", 5, 2, 2));
    }
}
