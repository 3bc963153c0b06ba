/**
 * Holds the head's position and texture number; the texture starts at 1000 until set.
 */
class SnakeHead {
	
	private Coord pos;
	private int texture;
	
	public SnakeHead(Coord coord){
		pos = coord;
		texture = 1000;
	}
	
	public int getTexture(){
		return texture;
	}
	
	public void setTexture(int tex){
		texture = tex;
	}
	
	public Coord getPos(){
		return pos;
	}
	
	public void setPos(Coord coord){
		pos = coord;
	}
	
}
