/*
 * Reads only the name and author of a js8level XML file, so a level can be described without
 * loading its tiles. Any parse error or a different root tag leaves correct() false, the name and
 * author empty and the file null.
 */
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LevelInfo {
	
	private File 
			lvlFile;
	
	private String
			lvlName,
			lvlAuthor;
	
	private boolean
			lvlCorrect;
	
	public LevelInfo(File file) {
		
		int
				i;
		
		lvlCorrect = false;
		
		lvlName = "";
		lvlAuthor = "";
		
		try {
			
			DocumentBuilderFactory
					factory = DocumentBuilderFactory.newInstance();
			
			// Turns off external general and parameter entities and external DTD loading for this
			// parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			Document 
					doc = factory.newDocumentBuilder().parse(file);
			
			NodeList 
					info;
			
			Element
					tmp;
			
			if (doc.getDocumentElement().getTagName().equals("js8level")) {
				
				info = doc.getElementsByTagName("info");
				
				// If several info elements give a name or author, the last one in document order
				// wins.
				for (i = 0; i < info.getLength(); i++) {
					if (info.item(i).getNodeType() == Node.ELEMENT_NODE) {
						tmp = (Element) info.item(i);
						if (tmp.getAttribute("type").equals("author")) {
							lvlAuthor = tmp.getAttribute("content");
						} 
						if (tmp.getAttribute("type").equals("name")) {
							lvlName = tmp.getAttribute("content");
						}

					}
				}

				lvlCorrect = true;
				lvlFile = file;
			}
		} catch (Throwable t) {
		}
	}
	
	public File getFile() {
		
		return lvlFile;
	}
	
	public boolean correct() {

		return lvlCorrect;
	}
	
	public String getName() {
		
		return lvlName;
	}
	
	public String getAuthor() {
		
		return lvlAuthor;
	}

}
