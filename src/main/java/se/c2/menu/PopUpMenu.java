/*
 * Builds JavaScript text for a pop-up menu from one option's subtree. The setters store statements
 * that assign properties to a script variable named menu. createPopUp walks the subtree
 * depth-first, emitting a subMenu creation and those property statements for each node with
 * children, then one addItems call per child the user has rights to.
 */
package se.c2.menu;

import org.w3c.dom.Node;

import se.c2.util.resources.RM;
import se.c2.web.util.WebRightsMap;

public class PopUpMenu {

  private String htmlBefore = "";
  private String htmlAfter = "";
  private String border = "";

  public PopUpMenu() { htmlBefore = ""; htmlAfter = ""; border = ""; }

  public void setHtmlBefore(String hBefore) {
    // Stored as a statement that getPopUpProperties appends after each subMenu creation.
    htmlBefore = "menu.htmlBefore = '" + hBefore + "';";
  }

  public void setHtmlAfter(String hAfter) {
    htmlAfter = "menu.htmlAfter = '" + hAfter + "';";
  }

  public void setBorder(String size, String weigth, String color) {
    // An empty size leaves the border unset; "1", "solid", "#000" gives menu.menuborder = '1px
    // solid #000';
    if (!size.isEmpty()) {
      border = "menu.menuborder = '" + size + "px " + weigth + " " + color + "';";
    }
  }

  public String createPopUp(Option option, String i) {
    String subMenu = "";
    // Without a right to the option's own action, the whole pop-up is "".
    if (WebRightsMap.hasRightTo(option.getActionDo())) {
      Node node = option.getNode();
      subMenu = dfs(node, i);
    }
    return subMenu;
  }


  private String dfs(Node node, String level) {
    int idx = 0;
    String subMenu = "";

    if (node != null) {
      subMenu += addChild(node, level);
      if (node.hasChildNodes()) {
        Node child = node.getFirstChild();
        while (child != null) {
          if (child.getNodeType() == Node.ELEMENT_NODE) {
            // Only element children are counted, so with level "m" the second element child gets
            // id "mi2" and its first element child gets "mi2i1".
            idx++;
            subMenu += dfs(child, level + "i" + idx);
          }
          child = child.getNextSibling();
        }
      }
    }
    return subMenu;
  }

  private String addChild(Node node, String level) {
    String subMenu = "";
    // A node with no child nodes emits nothing.
    if (node.hasChildNodes()) {
      subMenu += "menu = new subMenu('" + level + "');";
      subMenu += getPopUpProperties();
      Node child = node.getFirstChild();
      while (child != null) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          Option option = new Option(child);
          if (WebRightsMap.hasRightTo(option.getActionDo())) {
            // Link text comes from GUI_MenuSettings under "<optionId>.LinkText".
            String item =
                RM.getString("GUI_MenuSettings", option.getValue() + ".LinkText");
            subMenu +=
                " menu.addItems('" + item + "','" + option.getAction() + "'); ";
          }
        }
        child = child.getNextSibling();
      }
    }
    return subMenu;
  }

  private String getPopUpProperties() {
    return htmlBefore + htmlAfter + border;
  }
}
