/*
 * Loads key-to-text pairs from the XML file named by lang under the language folder of the game
 * root and looks texts up by key. Any read or parse error, or a root element other than
 * js8language, prints a message and ends the process.
 */
import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Language {
	
	private HashMap<String, String> translations = new HashMap<String, String>();
	
	public Language(String lang) {
		try {
			File f = new File(Globals.GAMEROOT + "language/" + lang + ".xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = dbf.newDocumentBuilder().parse(f);
			if(doc.getDocumentElement().getTagName().equals("js8language")) {
				NodeList lst = doc.getElementsByTagName("text");
				for(int i = 0; i < lst.getLength(); i++) {
					Node no = lst.item(i);
					if(no.getNodeType() == Node.ELEMENT_NODE) {
						Element elem = (Element)no;
						// A repeated key keeps the last text; a missing attribute gives an empty
						// string.
						translations.put(elem.getAttribute("key"), elem.getAttribute("text"));
					}
				}
			} else {
				System.out.println("given LanguageFile is not a language file!");
				System.exit(1);
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	public String translate(String key) {
		String val = translations.get(key);
		// An untranslated key is returned as it is.
		if(val == null) return key;
		return val;
	}

}
