/*
 * Holds an integer grid point with an optional height axis and builds new points from it:
 * neighbours, sums, scaled copies, random points and whole boxes of points. Only the two setPos
 * methods change a Coord; the other methods return new objects or plain values.
 */
import java.util.LinkedList;

class Coord {
    private int posX;
    private int posY;
    private int posZ;


    public Coord(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        posZ = 0;
    }

    public Coord(int posX, int posY, int posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }


    public void setPos(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        posZ = 0;
    }

    public void setPos(int posX, int posY, int posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }

    public int getX() { return posX; }

    public int getY() { return posY; }

    public int getZ() { return posZ; }


    /**
     * Overloads rather than overrides Object.equals, so collections and calls through an Object
     * reference still compare identity.
     */
    public boolean equals(Coord co) {
        if (co == null) { return false; }
        return ((posX == co.getX()) && (posY == co.getY()) && (posZ == co.getZ()));
    }

    /**
     * Compares only the axes whose lowercase letter appears in filter: "xy" ignores height, and a
     * filter without x, y or z matches any non-null point.
     */
    public boolean equals(Coord co, String filter) {
        if (co == null) { return false; }
        boolean equalsX = true, equalsY = true, equalsZ = true;
        if (filter.contains("x")) { equalsX = posX == co.getX(); }
        if (filter.contains("y")) { equalsY = posY == co.getY(); }
        if (filter.contains("z")) { equalsZ = posZ == co.getZ(); }
        return (equalsX && equalsY && equalsZ);
    }


    public String toString() {
        return "(" + posX + " " + posY + " " + posZ + ")";
    }


    /**
     * The four flat neighbours use the two-argument constructor, so they drop to z = 0 whatever
     * this point's height. y grows downward, matching isUpOf.
     */
    public Coord getLeft() { return new Coord(posX - 1, posY); }

    public Coord getRight() { return new Coord(posX + 1, posY); }

    public Coord getUp() { return new Coord(posX, posY - 1); }

    public Coord getDown() { return new Coord(posX, posY + 1); }

    public Coord getHigh() { return new Coord(posX, posY, posZ + 1); }

    public Coord getLow() { return new Coord(posX, posY, posZ - 1); }

    public Coord add(Coord co) { return new Coord(posX + co.getX(), posY + co.getY(), posZ + co.getZ()); }

    public Coord sub(Coord co) { return new Coord(posX - co.getX(), posY - co.getY(), posZ - co.getZ()); }

    public boolean isLeftOf(Coord co) { return posX < co.posX; }

    public boolean isRightOf(Coord co) { return posX > co.posX; }

    public boolean isUpOf(Coord co) { return posY < co.posY; }

    public boolean isDownOf(Coord co) { return posY > co.posY; }

    public int scaleProd(Coord co) { return posX * co.getX() + posY * co.getY() + posZ * co.getZ(); }

    public Coord scaleMult(int i) { return new Coord(posX * i, posY * i, posZ * i); }


    public static Coord getZeroCoord() {
        return new Coord(0, 0, 0);
    }

    /**
     * Each axis runs from c1 up to but excluding c2, because Math.random stays below 1 and the
     * cast truncates; c1 = (0,0,0) and c2 = (10,5,0) give x 0..9, y 0..4, z 0.
     */
    public static Coord randCoord(Coord c1, Coord c2) {
        return new Coord((int)(Math.random() * (c2.getX() - c1.getX())) + c1.getX(), (int)(Math.random() * (c2.getY() - c1.getY())) + c1.getY(), (int)(Math.random() * (c2.getZ() - c1.getZ())) + c1.getZ());
    }

    public Coord clone() {
        return new Coord(posX, posY, posZ);
    }

    /**
     * Bounds are inclusive and x varies fastest, then y, then z. (0,0,0) to (1,1,0) gives (0,0,0),
     * (1,0,0), (0,1,0), (1,1,0); a lower bound above its upper bound gives an empty list.
     */
    public static LinkedList<Coord> range(Coord c1, Coord c2) {
        LinkedList<Coord> list = new LinkedList<Coord>();
        for (int z = c1.getZ(); z <= c2.getZ(); z++) {
            for (int y = c1.getY(); y <= c2.getY(); y++) {
                for (int x = c1.getX(); x <= c2.getX(); x++) {
                    list.add(new Coord(x, y, z));
                }
            }
        }
        return list;
    }
}
