/*
 * Models the snake as a head plus a ring of body segments: move sends the oldest segment to the
 * head's old spot and then advances the head, so the body trails it without shifting every
 * segment. grow adds a segment and counts it in length; clear drops the body and resets length but
 * keeps the head.
 */
import java.util.Vector;

class Snake {

	private SnakeHead head;
	private SnakeBody body;
	private int length;

	public Snake(Coord startPos){
		head = new SnakeHead(startPos);
		
		clear();
		
	}

	public int getLength(){
		return length;
	}
	
	public void clear(){
		
		body = new SnakeBody();
		length = 0;
		
	}
	
	public void move(Coord direction){
		// Must run first, while the head still reports its old position.
		body.move(head.getPos());
		head.setPos(head.getPos().add(direction));
	}
	
	public void grow(Coord pos){
		body.addElement(pos);
		length +=1;
	}
	
	public void setHeadTexture(int texture){
		head.setTexture(texture);
	}
	
	public int getHeadTexture(){
		return head.getTexture();
	}
	
	public void setHeadPos(Coord pos){
		head.setPos(pos);
	}
	
	public Coord getHeadPos(){
		return head.getPos();
	}
	
	public Coord getBodyPos(){
		return body.getPos();
	}
	
	public Coord getPrevBodyPos(){
		return body.getPrevPos();
	}
	
	public Coord getPrevPrevBodyPos(){
		return body.getPrevPrevPos();
	}
	
	public Coord getNextBodyPos(){
		return body.getNextPos();
	}
	
	public void setBodyTexture(int texture){
		body.setTexture(texture);
	}
	
	public void setPrevBodyTexture(int texture){
		body.setPrevTexture(texture);
	}
	
	public Vector<SnakeElement> getBodyElements(){
		return body.getSnakeElements();
	}
	
}
