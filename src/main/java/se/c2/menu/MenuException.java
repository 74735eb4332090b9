package se.c2.menu;

import se.c2.exceptions.EngineException;

public class MenuException extends EngineException {

  /**
   * Message prefix.
   */
  public static final String PREFIX = "menu.";

  /**
   * Status code for the case menu file is not founded.
   */
  public static final String FILE_NOT_FOUND = "fileNotFound";


  MenuException(String status) {
    // The status is prefixed, e.g. FILE_NOT_FOUND gives "menu.fileNotFound".
    super(MenuException.PREFIX + status);
  }
}
