/*
 * Turns named arithmetic expressions into FuncTree trees and evaluates them with three integer
 * inputs: prev, apples and rnd. add parses the text through generateTree, which grows the tree
 * upward from a seed node. It then climbs to the top, strips grouping nodes and checks symbols in
 * optimizeTree before storing the tree. calc finds a tree by name, and workTree evaluates it
 * bottom-up through applyFunc.
 */
import java.util.Iterator;
import java.util.Vector;

class Functions {
    private Vector<FuncTree> fTrees = null;

    private final boolean DEBUG = false;


    // Public Methods

    public Functions() {
        fTrees = new Vector<FuncTree>();
    }

    private FuncTree getFunction(String name) {
        Iterator<FuncTree> it = fTrees.iterator();
        FuncTree ft = null;
        FuncTree found = null;
        while (it.hasNext()) {
            ft = it.next();
            if (ft.getName().equals(name)) found = ft;
        }
        return found;
    }

    /**
     * A second add with an existing name is ignored, so the first definition stays.
     */
    public void add(String name, String input) {
        FuncTree ft = null;

        // Prüfen, ob die Funktion schon existiert
        if (getFunction(name) != null) return;

        // Baum erstellen
        ft = new FuncTree(null, true, name);
        generateTree(name, input, ft);
        
        // Neueste Root-Position finden
        while (ft.root() != null) ft = ft.root();
        // A fully bracketed input leaves grouping nodes labelled id on top. Each one is cut off,
        // so its single left child becomes the stored root.
        while (ft.getFunc().equals("id")) {
            ft = ft.left();
            ft.setRoot(null, true);
        }

        optimizeTree(ft);

        fTrees.add(ft);
    }


    /**
     * Operators have no precedence and bind left to right. Each operator node takes everything
     * parsed so far as its left child and a fresh right node for the next operand, so "1+2*3"
     * becomes (1+2)*3 = 9. A bracket labels its prefix node (id if the prefix is empty) and parses
     * the inside as that node's left child. j then skips the ')' and the character after it.
     */
    private void generateTree(String name, String input, FuncTree ft) {
        FuncTree skipRoot = ft;
        FuncTree workRoot = ft;
        FuncTree left = null;
        FuncTree right = null;
        String tmp = "";
        int i, j = 0;

        for (i = 0; i < input.length(); i++) {
            // Prüfen, ob eine Funktion (runde Klammern) gefunden wurde
            if (input.charAt(i) == '(') {
                if ((tmp = input.substring(j, i)).equals("")) tmp = "id";
                workRoot.setFunc(tmp);

                tmp = "";

                // Funktion noch einmal aufrufen für die Funktion innerhalb der Klammer
                int end = posFuncEnd(input, i + 1);
                right = new FuncTree(workRoot, true, name);
                generateTree(name, input.substring(i + 1, end), right);
                i = end;

                j = i + 2;
            } else {
                // In einer Funktion
                if ("+-*/<=".indexOf(input.charAt(i)) != -1) {
                    if (workRoot.getFunc().equals("")) workRoot.setFunc(input.substring(j, i));

                    // Neuen Unterbaum an den Hauptbaum anhängen
                    left = new FuncTree(skipRoot.root(), true, name);
                    right = new FuncTree(left, false, name);
                    skipRoot.setRoot(left, true);
                    skipRoot = left;
                    workRoot = right;

                    skipRoot.setFunc(input.substring(i, i + 1));

                    j = i + 1;
                }
            }
        }
        if (workRoot.getFunc().equals("")) workRoot.setFunc(input.substring(j, i));
    }

    /**
     * Returns the index of the ')' that matches the opening bracket just before pos. Without one,
     * charAt runs past the end and throws StringIndexOutOfBoundsException.
     */
    private int posFuncEnd(String input, int pos) {
        int openBrackets = 0;
        int i = pos;
        if (input.charAt(i) == '(') openBrackets++;
        while (openBrackets >= 0) {
            i++;
            if (input.charAt(i) == '(') openBrackets++;
            if (input.charAt(i) == ')') openBrackets--;
        }
        return i;
    }

    private void optimizeTree(FuncTree ft) {
        // Nicht benötigte Id-Blätter entfernen
        while (ft.left() != null && ft.left().getFunc().equals("id")) ft.left().left().setRoot(ft, true);
        while (ft.right() != null && ft.right().getFunc().equals("id")) ft.right().left().setRoot(ft, false);
        if (ft.left() != null) optimizeTree(ft.left());
        if (ft.right() != null) optimizeTree(ft.right());


        // Syntaxcheck
        int ret;
        // applyFunc with 2 and 1 is non-zero for every known operator and variable, but 0 for <, =
        // and the number 0, so those labels are accepted here first. An unknown symbol is only
        // printed; the tree is still stored.
        if ("<=".indexOf(ft.getFunc()) != -1 || ft.getFunc().matches("\\d+")) ret = 1;
        else ret = applyFunc(ft.getFunc(), 2, 1);
        if (ret == 0) System.out.println("Unknown Symbol: " + ft.getFunc());
    }


    // Functions

    public int calc(String name, int prev, int apples, int rnd) {
        FuncTree ft = getFunction(name);
        if (ft == null) return 0;
        int ret = workTree(ft, prev, apples, rnd);
        if (ret < 0) return 0;
        return ret;
    }

    /**
     * Evaluates both children before the node. int arithmetic wraps on overflow, division
     * truncates, x/0 gives 0, and < and = yield 1 or 0.
     */
    private int workTree(FuncTree ft, int prev, int apples, int rnd) {
        int t1 = 0, t2 = 0;
        if (ft.left() != null) t1 = workTree(ft.left(), prev, apples, rnd);
        if (ft.right() != null) t2 = workTree(ft.right(), prev, apples, rnd);
        if (ft.getFunc().equals("prev")) return prev;
        else if (ft.getFunc().equals("apples")) return apples;
        else if (ft.getFunc().equals("rnd")) return rnd;
        return applyFunc(ft.getFunc(), t1, t2);
    }

    private int applyFunc(String function, int operand1, int operand2) {
        int erg;
        try {
            erg = Integer.parseInt(function);
        } catch (Exception e) {
            if (function.equals("prev")) erg = operand1;
            else if (function.equals("apples")) erg = operand1;
            else if (function.equals("rnd")) erg = operand1;

            else if (function.equals("+")) erg = operand1 + operand2;
            else if (function.equals("-")) erg = operand1 - operand2;
            else if (function.equals("*")) erg = operand1 * operand2;
            else if (function.equals("/")) {
                if (operand2 == 0) erg = 0;
                else erg = operand1 / operand2;
            } else if (function.equals("<")) {
                if (operand1 < operand2) erg = 1;
                else erg = 0;
            } else if (function.equals("=")) {
                if (operand1 == operand2) erg = 1;
                else erg = 0;
            } else erg = 0;
        }
        return erg;
    }
}
