/*
 * Keeps a player's save file as an in-memory XML DOM and reads and writes progress, key bindings
 * and display settings in it. Every accessor finds its entry through getElement, which matches
 * elements by tag (the category) and name attribute and, when none matches, appends an element
 * with default values, so even plain reads can grow the document. The level and campaign setters
 * write the file at once through saveSavegame. The key, resolution, language and fullscreen
 * setters change only the DOM and need a later saveSavegame call to persist.
 */
import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Player {

	/**
	 * Parsed save document that every accessor reads and changes.
	 */
	Document savegame;
	String playerFile;

	public Player(String pFile){
		try{
			playerFile = pFile;
			// external entities and DTDs are not resolved
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			// A parse or setup failure is only printed below, leaving savegame null.
			savegame = dbf.newDocumentBuilder().parse(new File(playerFile));


		} catch (Throwable t) {t.printStackTrace();}
	}

	public int getLevelRecord(String level){
		Element elem = getElement("level", level);
		if(elem == null) return -1;
		// A level absent from the file is created by getElement with record "-1", so it reports
		// -1.
		return Integer.parseInt(elem.getAttribute("record"));
	}

	public boolean getLevelFilled(String level){
		Element elem = getElement("level", level);
		if(elem == null) return false;
		if(elem.getAttribute("filled").equals("true")) return true;
		return false;
	}

	public int getCampaignLevel(){
		Element elem = getElement("info", "campaignLevel");
		if(elem == null) return 0;
		// A fresh save reports 0, the content of the created default.
		return Integer.parseInt(elem.getAttribute("content"));
	}

	public boolean getCampaignDone(){
		Element elem = getElement("info", "campaignDone");
		if(elem == null) return false;
		if (elem.getAttribute("content").equals("true")) return true;
		return false;
		
	}

	public String getKey(String keyName){
		Element elem = getElement("control", keyName);
		if(elem == null){
			System.out.println("Player: Unkown keyname: " + keyName);
			// Only up, down, left, right and menu get default bindings; any other name finds
			// nothing and yields an empty string.
			return "";
		}
		return elem.getAttribute("key");
	}

	public int getScreenRes(){
		Element elem = getElement("config", "resolution");
		if(elem == null) return 960;
		return Integer.parseInt(elem.getAttribute("value"));
	}

	public String getLanguage(){
		Element elem = getElement("config", "language");
		if(elem == null) return "de";
		return elem.getAttribute("value");
	}
	
	public boolean getFullscreen(){
		Element elem = getElement("config", "fullscreen");
		if(elem == null){
			return true;
		}
		else if(elem.getAttribute("value").equals("true")){
			return true;
		}
		else{
			return false;
		}
	}

	public void setLevelRecord(String level, int record, boolean filled){
		// Filled can only go from false to true: a stored true plus a call passing false stays
		// true.
		filled = getLevelFilled(level) || filled;
		Element elem = getElement("level", level);
		elem.setAttribute("filled", Boolean.toString(filled));

		// The record is only raised: a stored 12 stays 12 for 10 and becomes 15 for 15.
		if (record > this.getLevelRecord(level))
			elem.setAttribute("record", "" + record);
		this.saveSavegame();
	}

	public void setCampaignLevel(int level){
		Element elem = getElement("info", "campaignLevel");
		// The lookup runs before this check, so a rejected negative level still leaves a newly
		// created default entry in the DOM.
		if(level < 0) return;
		elem.setAttribute("content", "" + level);
		this.saveSavegame();
	}

	public void setCampaignDone(boolean done){
		Element elem = getElement("info", "campaignDone");
		elem.setAttribute("content", Boolean.toString(done));
		this.saveSavegame();
	}

	public void setKey(String keyName, String key) {
		Element elem = getElement("control", keyName);
		elem.setAttribute("key", key);
	}


	public void setScreenRes(int resolution){
		Element elem = getElement("config", "resolution");
		// Accepts 960 through 1920 inclusive; other values are dropped without notice.
		if(resolution < 960) return;
		if(resolution > 1920) return;
		elem.setAttribute("value", "" + resolution);
	}

	public void setLanguage(String language){
		Element elem = getElement("config", "language");
		if(!language.equals("de") && !language.equals("en")) return;
		elem.setAttribute("value", language);
	}
	
	public void setFullscreen(boolean fullscreen){
		Element elem = getElement("config", "fullscreen");
		if(elem == null) return;
		elem.setAttribute("value", ""+fullscreen);
	}

	private Element getElement(String category, String name){

		NodeList categoryList = savegame.getElementsByTagName(category);
		Element elem = null;
		Node node;
		Element tmpElem;
		for(int i=0; i < categoryList.getLength(); i++){
			node = categoryList.item(i);
			tmpElem = null;
			if(node.getNodeType() == Node.ELEMENT_NODE) tmpElem = (Element) node;
			// The loop never breaks, so among duplicate names the last matching element in
			// document order wins.
			if(tmpElem != null && tmpElem.getAttribute("name").equals(name)) elem = tmpElem;
		}

		if(elem != null) return elem;

		Element newElem = null;

		// Defaults exist only for the names handled below; any other control, info or config name,
		// or an unknown category, leaves newElem null and returns null.
		if(category.equals("control")){
			if(name.equals("up")) {
				newElem = savegame.createElement("control");
				newElem.setAttribute("key", "UP");
			}
			if(name.equals("down")) {
				newElem = savegame.createElement("control");
				newElem.setAttribute("key", "DOWN");
			}
			if(name.equals("left")) {
				newElem = savegame.createElement("control");
				newElem.setAttribute("key", "LEFT");
			}
			if(name.equals("right")) {
				newElem = savegame.createElement("control");
				newElem.setAttribute("key", "RIGHT");
			}
			if(name.equals("menu")) {
				newElem = savegame.createElement("control");
				newElem.setAttribute("key", "ESCAPE");
			}
		}
		if(category.equals("info")){
			if(name.equals("campaignLevel")) {
				newElem = savegame.createElement("info");
				newElem.setAttribute("content", "0");
			}
			if(name.equals("campaignDone")) {
				newElem = savegame.createElement("info");
				newElem.setAttribute("content", "false");
			}
		}

		if(category.equals("config")){
			if(name.equals("resolution")) {
				newElem = savegame.createElement("config");
				newElem.setAttribute("value", "960");
			}
			if(name.equals("language")) {
				newElem = savegame.createElement("config");
				newElem.setAttribute("value", "de");
			}
			if(name.equals("fullscreen")) {
				newElem = savegame.createElement("config");
				newElem.setAttribute("value", "true");
			}
		}
		
		// Any level name is accepted, so level lookups always return an element, starting at
		// record -1 and not filled.
		if(category.equals("level")){
			newElem = savegame.createElement("level");
			newElem.setAttribute("record", "-1");
			newElem.setAttribute("filled", "false");
		}

		if(newElem == null) return null;
		newElem.setAttribute("name", name);
		savegame.getDocumentElement().appendChild(newElem);
		savegame.normalize();
		return newElem;

	}

	public void saveSavegame(){
		try{
			// A default Transformer writes the whole DOM to playerFile, replacing its contents;
			// errors are printed, not rethrown.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource domSource = new DOMSource(savegame);
			FileOutputStream fos = new FileOutputStream(new File(playerFile));
			StreamResult streamResult = new StreamResult(fos);
			transformer.transform(domSource, streamResult);
			fos.close();
		}
		catch(Exception e){System.out.println("On Player: "); e.printStackTrace();}
	}

}
