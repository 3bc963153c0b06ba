//SnakeBodyElement
//===================================
//Ein Element eines Snake-Körpers

class SnakeElement{
	
	private Coord pos;
	private int texture;
	private SnakeElement next;
	private SnakeElement prev;
	
	/**
	 * Starts a one-element ring whose next and prev point to itself.
	 */
	public SnakeElement(Coord coord, int tex){
		pos = coord;
		next = this;
		prev = this;
		texture = tex;
	}
	
	/**
	 * Inserts this element just before el, reading el's old prev before relinking both neighbours.
	 */
	public SnakeElement(Coord coord, SnakeElement el, int tex){
		pos = coord;
		next = el;
		prev = next.prev;
		prev.next = this;
		next.prev = this;
		texture = tex;
	}
	
	/**
	 * Inserts this element just after el in the same way.
	 */
	public SnakeElement(Coord coord, int tex, SnakeElement el){
		pos = coord;
		prev = el;
		next = prev.next;
		prev.next = this;
		next.prev = this;
		texture = tex;
	}
	
	public void setPos(Coord coord){
		pos = coord;
	}
	
	public Coord getPos(){
		return pos;
	}
	
	public SnakeElement getNext(){
		return next;
	}
	public SnakeElement getPrev(){
		return prev;
	}
	
	public void setTexture(int tex){
		texture = tex;
	}
	
	public int getTexture(){
		return texture;
	}
}
