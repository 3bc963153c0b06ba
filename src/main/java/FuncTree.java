/**
 * Binary expression-tree node used by Functions, where func holds an operator, number or variable
 * and root links to the parent that setRoot keeps paired with the parent's child slot.
 */
class FuncTree {
    private String func = "";
    private String name = "";
    protected FuncTree left = null;
    protected FuncTree right = null;
    protected FuncTree root;

    public FuncTree(FuncTree root, boolean leftChild, String name) {
        this.name = name;
        setRoot(root, leftChild);
    }

    public void setFunc(String func) { this.func = func; }

    public String getFunc() { return func; }

    public String getName() { return name; }

    public FuncTree left() { return left; }

    public FuncTree right() { return right; }

    public FuncTree root() { return root; }

    /**
     * Overwrites the chosen child slot of the new parent but leaves any old parent's pointer in
     * place.
     */
    public void setRoot(FuncTree root, boolean leftChild) {
        this.root = root;
        if (this.root != null) {
            if (leftChild) this.root.left = this;
            else this.root.right = this;
        }
    }

    public void print(int tabs) {
        if (right != null) right.print(tabs + 1);
        for (int i = 0; i < tabs; i++) System.out.print("\t");
        System.out.println(func);
        if (left != null) left.print(tabs + 1);
    }
}
