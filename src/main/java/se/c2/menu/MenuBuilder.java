package se.c2.menu;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MenuBuilder {

  /**
   * Loads the menu from the given xml file which contains all the options of
   * the menu.
   *
   * @return the loaded menu.
   * @exception MenuException
   *              if the menu file could not be found or parsed.
   */
  public static Menu createMenu(String file) throws MenuException {
    Document doc = parserXML(file);
    if (doc != null) { return new Menu(doc); } else {
      System.out
          .println("The menu configuration file was not found. The "
              + "system looks for it in "
              + file
              + " path. Check the"
              + " settings of the xml file's location in "
              + "the MenuSetting properties file.");
      throw new MenuException(MenuException.FILE_NOT_FOUND);
    }
  }

  /**
   * Creates a new dom builder, and parses the gived file.
   *
   * @param fName
   * @return DOM document build from the gived file.
   */
  private static Document parserXML(String fName) {
    try {
      File file = new File(fName);
      // A missing file returns null, which createMenu reports as FILE_NOT_FOUND, as it does any
      // parse error.
      if (!file.exists()) { return null; }

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

      // Document is namespace aware
      dbf.setNamespaceAware(true);

      // no external entities are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      DocumentBuilder db = dbf.newDocumentBuilder();
      return db.parse(file);

    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

}
