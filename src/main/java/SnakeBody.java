/*
 * Keeps the body as a circular doubly linked ring of SnakeElement objects, with curElem marking
 * the segment to move next, the one holding the oldest position. move puts that segment at the
 * given position and advances curElem, so the segment just moved becomes curElem's prev, nearest
 * the head.
 */
import java.util.Vector;

class SnakeBody{
	private Vector<SnakeElement> elements;
	private SnakeElement curElem;
	
	public SnakeBody(){
		elements = new Vector<SnakeElement>();
		curElem = null;
	}
	
	//Verschiebt den letzten Body-Punkt an den neuen Ort
	public void move(Coord pos){
		if(curElem == null) return;
		curElem.setPos(pos);
		curElem = curElem.getNext();
	}
	
	public void addElement(Coord c){
		if(curElem == null){
			elements.add(new SnakeElement(c, 1));
			curElem = elements.elementAt(0);
		}
		else{
			elements.add(new SnakeElement(c, curElem, 1));
			// The new segment is linked just before curElem and becomes curElem, so it moves
			// first.
			curElem = curElem.getPrev();
		}
	}
	
	public void setTexture(int tex){
		if(curElem == null) return;
		curElem.setTexture(tex);
	}
	
	//Setzt prevbody.texture auf tex
	public void setPrevTexture(int tex){
		if(curElem == null) return;
		curElem.getPrev().setTexture(tex);
	}
	
	public Coord getPos(){
		if(curElem != null)
			return curElem.getPos();
		return null;
	}
	
	public Coord getPrevPos(){
		if(curElem != null)
			return curElem.getPrev().getPos();
		return null;
	}
	
	public Coord getPrevPrevPos(){
		if(curElem != null)
			return curElem.getPrev().getPrev().getPos();
		return null;
	}
	
	public Coord getNextPos(){
		if(curElem != null)
			return curElem.getNext().getPos();
		return null;
	}
	
	public Vector<SnakeElement> getSnakeElements(){
		return elements;
	}
}
